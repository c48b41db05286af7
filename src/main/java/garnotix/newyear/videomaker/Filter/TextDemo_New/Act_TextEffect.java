/*
 * Builds styled text in a preview TextView and renders it to a bitmap. Typing, gradient picks and
 * the shadow toggle all go through update, which rebuilds the preview's text from the plain
 * string, with a gradient span when shader is set and a shadow span when shadow is on. Fonts and
 * plain colours are set on the preview itself, so they stay across these rebuilds. Done draws the
 * preview as it then is into finalBitmapText.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.newyear.videomaker.R;

import java.util.ArrayList;

/**
 * Makes a styled text into a picture for the photo editor: the typed text in the chosen font, in a
 * colour or a gradient, with or without a shadow. Done leaves it in finalBitmapText, on a
 * transparent background and as large as the text.
 */
public class Act_TextEffect extends AppCompatActivity {
    /**
     * Static and set only by done with non-empty text, so otherwise it keeps whatever an earlier
     * screen left in it.
     */
    public static Bitmap finalBitmapText;

    // Plain colours, then gradients (top to bottom).
    private static final int[][] SWATCHES = {{Color.WHITE}, {Color.BLACK}, {Color.RED}, {Color.YELLOW},
            {Color.GREEN}, {Color.CYAN}, {Color.BLUE}, {Color.MAGENTA}, {Color.RED, Color.YELLOW},
            {Color.BLUE, Color.CYAN}, {Color.MAGENTA, Color.BLUE}, {Color.GREEN, Color.YELLOW}};

    private EditText edTextEffect;
    private TextView txtPreview, txtShadow;
    /**
     * Null means the plain text colour shows; otherwise update covers the whole text with a span
     * of this shader.
     */
    private Shader shader;
    private boolean shadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_effect);
        txtPreview = findViewById(R.id.txtPreview);
        edTextEffect = findViewById(R.id.edTextEffect);
        edTextEffect.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                update();
            }
        });

        // The list position picks the font by index, so its order must match what the adapter
        // shows from this same list.
        final ArrayList<Typeface> fonts = new ArrayList<>();
        fonts.add(FontFace.f1(this));
        fonts.add(FontFace.f2(this));
        fonts.add(FontFace.f3(this));
        fonts.add(FontFace.f4(this));
        fonts.add(FontFace.f5(this));
        fonts.add(FontFace.f6(this));
        fonts.add(FontFace.f7(this));
        fonts.add(FontFace.f8(this));
        fonts.add(FontFace.f9(this));
        fonts.add(FontFace.f10(this));
        fonts.add(FontFace.f11(this));
        fonts.add(FontFace.f12(this));
        fonts.add(FontFace.f13(this));
        fonts.add(FontFace.f14(this));
        fonts.add(FontFace.f15(this));
        fonts.add(FontFace.f16(this));
        fonts.add(FontFace.f17(this));
        fonts.add(FontFace.f18(this));
        ListView lvFonts = findViewById(R.id.lvFonts);
        lvFonts.setAdapter(new FontList_Adapter(this, fonts, "Abc 123"));
        lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set on the view, not as a span, so update's rebuilds keep it.
                txtPreview.setTypeface(fonts.get(position));
            }
        });

        LinearLayout llTextColors = findViewById(R.id.llTextColors);
        // Swatches are 40 dp square with an eighth as gap: at density 3, 120 pixels and 15.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int[] colors : SWATCHES) {
            View swatch = new View(this);
            swatch.setBackground(colors.length == 1 ? new ColorDrawable(colors[0])
                    : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colors.length == 1) {
                        txtPreview.setTextColor(colors[0]);
                        // Clearing the shader makes update drop the gradient span so this colour
                        // shows.
                        shader = null;
                    } else {
                        // Over one line's height, mirrored on the next lines.
                        shader = new LinearGradient(0, 0, 0, txtPreview.getLineHeight(), colors[0], colors[1], Shader.TileMode.MIRROR);
                    }
                    update();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            llTextColors.addView(swatch, lp);
        }

        txtShadow = findViewById(R.id.txtShadow);
        txtShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadow = !shadow;
                txtShadow.setText(shadow ? "Shadow: on" : "Shadow: off");
                update();
            }
        });
        findViewById(R.id.ivTextBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivTextDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the screen closes without a result and finalBitmapText is left
                // unchanged.
                if (edTextEffect.length() > 0) {
                    // The preview wraps the text (its padding leaves room for the shadow).
                    finalBitmapText = Bitmap.createBitmap(txtPreview.getWidth(), txtPreview.getHeight(), Bitmap.Config.ARGB_8888);
                    txtPreview.draw(new Canvas(finalBitmapText));
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private void update() {
        // Starting from the plain string drops the previous update's spans; each new span then
        // covers the whole text.
        SpannableString text = new SpannableString(edTextEffect.getText().toString());
        if (shader != null) {
            text.setSpan(new CustomShaderSpan(shader), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (shadow) {
            // Shadow sizes are in dp, scaled by density, so the shadow looks alike on any screen.
            float d = getResources().getDisplayMetrics().density;
            text.setSpan(new CustomShadowSpan(4 * d, 2 * d, 2 * d, Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtPreview.setText(text);
    }
}
