/*
 * Holds one row's round thumbnail and the layout that takes its taps.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

class ViewHolder {
    CircleImageView thumbImage;
    LinearLayout clickableView;

}
