/*
 * Callback for an editing run, reporting success, failure, and progress as a float value.
 */
package garnotix.newyear.videomaker.mergevideodata;

public interface OnEditorListener {
	void onSuccess();

	void onFailure();

	void onProgress(float percent);
}
