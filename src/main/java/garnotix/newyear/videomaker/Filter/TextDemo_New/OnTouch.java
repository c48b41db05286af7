/*
 * A one-method callback; implementers decide what removeBorder does when it is called.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

public interface OnTouch {
    void removeBorder();
}
