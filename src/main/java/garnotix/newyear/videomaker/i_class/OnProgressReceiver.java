package garnotix.newyear.videomaker.i_class;

/**
 * Callback that receives progress as floats and status text as messages.
 */
public interface OnProgressReceiver {
    void onProgress(float progress);
    void onMessage(String message);
    void onPercent(float percent);
}
