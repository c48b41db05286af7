/*
 * Style controls for the host's text: bold, italic and shadow toggles, delete, bring-to-front, two
 * flips and an opacity slider. onCreateView casts the host to bdayTextActivity and then wires
 * every control in findId. Each button tap lands in onClick, which flips a local flag where there
 * is one and calls the matching activity method. Slider moves become an alpha from 0.1 upward,
 * which goes to setTextAlpha while the percentage label updates.
 */
package garnotix.newyear.videomaker.b_class;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayTextActivity;

public class TextSetting extends Fragment implements View.OnClickListener {
    private bdayTextActivity textActivity;

    private ImageView ivBold, ivItalic, ivDelete, ivShadow, ivFilp, ivFilpV, ivFilpH;
    private LinearLayout lloutter;
    private TextView tvOpacity;
    /**
     * These toggle states live only in this fragment and start false. They are not read back from
     * the text, so they reflect only the taps made since the fragment was created.
     */
    private boolean isbold = false;
    private boolean isitalic = false;
    private boolean isshadow = false;

    /**
     * The last alpha sent: progress / 10, never below 0.1.
     */
    private float opacity;
    private SeekBar sbOpacity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textsetting, container, false);
        textActivity = (bdayTextActivity) getActivity();
        findId(view);
        return view;
    }

    private void findId(View view) {
        lloutter = (LinearLayout) view.findViewById(R.id.lltextS);
        lloutter.setVisibility(View.GONE);


        sbOpacity = (SeekBar) view.findViewById(R.id.sbOpacity);
        tvOpacity = (TextView) view.findViewById(R.id.tvOpacity);
        ivBold = (ImageView) view.findViewById(R.id.ivBold);
        ivBold.setOnClickListener(this);

        ivItalic = (ImageView) view.findViewById(R.id.ivItalic);
        ivItalic.setOnClickListener(this);

        ivShadow = (ImageView) view.findViewById(R.id.ivShadow);
        ivShadow.setOnClickListener(this);

        ivDelete = (ImageView) view.findViewById(R.id.ivDeleteT);
        ivDelete.setOnClickListener(this);

        ivFilpH = (ImageView) view.findViewById(R.id.ivFlipHorizontal);
        ivFilpH.setOnClickListener(this);

        ivFilpV = (ImageView) view.findViewById(R.id.ivFlipVertical);
        ivFilpV.setOnClickListener(this);

        ivFilp = (ImageView) view.findViewById(R.id.ivFlipFront);
        ivFilp.setOnClickListener(this);



        // A start of 5 shows the label "50". It is set before the listener is attached, so the
        // activity receives no alpha for this starting value.
        sbOpacity.setProgress(5);
        tvOpacity.setText(String.valueOf(sbOpacity.getProgress() * 10));
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int mProgress = progress;
                // The clamp keeps the alpha sent from reaching 0, so the text never becomes fully
                // transparent. For example, progress 0 sends 0.1 while the label, which uses the
                // raw progress, reads "0".
                if (mProgress <= 1) {
                    mProgress = 1;
                }
                // For example, progress 7 gives an alpha of 0.7 and the label "70".
                opacity = mProgress / 10f;
                textActivity.setTextAlpha(opacity);
                tvOpacity.setText(String.valueOf(sbOpacity.getProgress() * 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case handles one button. The three style buttons flip a flag and push the new
        // state, and the others forward a single action.
        switch (v.getId()) {
            case R.id.ivBold:

                if (isbold) {
                    isbold = false;
                } else {
                    isbold = true;

                }
                // Sends both flags so that turning bold on or off keeps the current italic state.
                textActivity.setTextTypeStyle(isbold, isitalic);

                break;
            case R.id.ivItalic:

                if (isitalic) {
                    isitalic = false;
                } else {
                    isitalic = true;

                }
                // Here the order is italic first and bold second, the reverse of the bold branch,
                // because this calls a different activity method.
                textActivity.setTextItalicBold(isitalic, isbold);
                break;
            case R.id.ivShadow:
                if (isshadow) {
                    isshadow = false;
                } else {
                    isshadow = true;
                }
                // The new shadow state is pushed right after each flip, so a second tap turns it
                // off again.
                textActivity.setTextShadow(isshadow);
                break;
            case R.id.ivDeleteT:
                // Delete, bring-to-front and the flips keep no state here; the activity acts on
                // its own current text.
                textActivity.deleteText();
                break;
            case R.id.ivFlipFront:
                textActivity.bringTextToFront();
                break;
            case R.id.ivFlipHorizontal:
                textActivity.setTextFlipH();
                break;
            case R.id.ivFlipVertical:
                textActivity.setTextFlipV();
                break;

        }
    }
}
