package garnotix.newyear.videomaker.i_class;

/**
 * Callback that receives progress as floats and status text as messages.
 */
public interface OnProgressReceiver {
    /** ImageCreatorService: the share of the slideshow's frames made, 0..1, after each frame. */
    void onProgress(float progress);
    /** ImageCreatorService sends no messages. */
    void onMessage(String message);
    /** ImageCreatorService: the same share in percent, 0..100. */
    void onPercent(float percent);
}
