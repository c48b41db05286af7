package garnotix.newyear.videomaker.g_class;

/**
 * Touch callbacks of the photo screens; each screen overrides the one it uses.
 */
public abstract class OnTouch {
    public void onTouch() {
    }

    public void clearEditMode() {
    }

    public void onTouched() {
    }
}
