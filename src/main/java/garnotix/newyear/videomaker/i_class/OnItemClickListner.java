package garnotix.newyear.videomaker.i_class;

import android.view.View;

/**
 * Common Item Click Callback Listener
 */
public interface OnItemClickListner<T> {
	// For common click listener
	void onItemClick(View v, T data);

}
