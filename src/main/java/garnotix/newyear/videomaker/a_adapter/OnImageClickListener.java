/*
 * Callback for a tap on an image item, with its view, data and list position.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.view.View;

import garnotix.newyear.videomaker.k_class.ImageData;

public interface OnImageClickListener {
    void onImageClick(View view, ImageData imageData, int position);
}
