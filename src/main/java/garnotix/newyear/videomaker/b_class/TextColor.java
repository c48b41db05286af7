/*
 * Offers a row of preset colours for text and forwards the chosen one to the hosting text
 * activity. onCreateView first casts the host to bdayTextActivity. setInit then finds the preview
 * circle and the picker and configures the palette. After that, each change in the picker tints
 * the preview and calls setTextColor with the same colour.
 */
package garnotix.newyear.videomaker.b_class;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayTextActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class TextColor extends Fragment {
    /**
     * Set before setInit runs, so it is ready by the time the listener can fire.
     */
    private bdayTextActivity textActivity;
   private CircleImageView selColor;
    private LineColorPicker mColorPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textcolor, container, false);
        textActivity = (bdayTextActivity) getActivity();
        setInit(view);
        return view;
    }


    private void setInit(View view) {
        selColor = (CircleImageView) view.findViewById(R.id.ivTextSelColor);
        mColorPicker = (LineColorPicker) view.findViewById(R.id.textColorPicker);
        setColorPickerPallate();
    }

    /**
     * Loads 23 fixed ARGB colours into the picker and pre-selects the value that also ends the
     * palette. It then tints the preview circle with that colour.
     */
    private void setColorPickerPallate() {
        int[] pallete = {Color.parseColor("#DBFF0000"), Color.parseColor("#DBD22929"), Color.parseColor("#DBC64747"), Color.parseColor("#E0CCBABA"), Color.parseColor("#DBFFFFFF"), Color.parseColor("#DB464444"),
                Color.parseColor("#DB050505"), Color.parseColor("#DB813C26"), Color.parseColor("#DBFF3300"), Color.parseColor("#DB9B732E"),
                Color.parseColor("#DBFAC800"), Color.parseColor("#DB618429"), Color.parseColor("#DB41FF07"), Color.parseColor("#DB297149"),
                Color.parseColor("#DB00FFC4"),  Color.parseColor("#DB06A6EA"),  Color.parseColor("#DB025BFF"),
                Color.parseColor("#DB0008F7"), Color.parseColor("#DB4D2499"), Color.parseColor("#DBE100FF"),
                Color.parseColor("#DBD71A6C"), Color.parseColor("#FFFF023D"),Color.parseColor("#000000")};
        mColorPicker.setColors(pallete);
        // The selection happens before the listener is attached, so this starting colour only
        // appears in the preview. The activity's text colour stays unchanged until the user picks.
        mColorPicker.setSelectedColor(Color.parseColor("#000000"));
        selColor.setColorFilter(Color.parseColor("#000000"));

        mColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // The same int goes to both the preview and the text, keeping them in step.
                selColor.setColorFilter(c);
                textActivity.setTextColor(c);
            }
        });
    }
}
