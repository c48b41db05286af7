/*
 * Provides a movable, rotatable frame that wraps a subclass-supplied content view, a stroked
 * border and four corner handle images. One touch listener serves the frame and all four handles.
 * A press on any of them hides the border and handles and notifies the OnStickerTouchListener, and
 * a release shows them again. A move on the frame drags it by the finger's raw-coordinate change,
 * while a move on a handle turns the frame by the change in the finger's angle around a center
 * captured in screen coordinates at that handle's press. onTransformChanged lets subclasses react
 * after each turn.
 */
package garnotix.newyear.videomaker.f_class;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayTextActivity;

public abstract class StickerView2 extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private ImageView bottomLeftHandle;
    private ImageView bottomRightHandle;
    private BorderView borderView;
    /**
     * Screen-space center of the frame, captured on a handle's ACTION_DOWN and used as the
     * rotation pivot until the next handle press.
     */
    private double centerX;
    private double centerY;
    /**
     * Last raw finger position for dragging the frame; it starts at -1 and is reseeded on every
     * ACTION_DOWN.
     */
    private float lastDragX;
    private float lastDragY;
    OnStickerTouchListener listener;
    private double originalHeight;
    private double originalWidth;
    private float originalX;
    private float originalY;
    /**
     * Last raw finger point during a handle gesture; each move measures its angle against this
     * point and then replaces it.
     */
    private float previousTouchX;
    private float previousTouchY;
    private ImageView topLeftHandle;
    private ImageView topRightHandle;
    private float touchRawX;
    private float touchRawY;
    private View.OnTouchListener touchListener;

    public interface OnStickerTouchListener {
        void onStickerTouched();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    protected void onTransformChanged() {
    }

    protected abstract View getMainView();

    public StickerView2(Context context, OnStickerTouchListener onStickerTouchListener) {
        super(context);
        // Shared by the frame and all four handles; the view argument tells which one was touched.
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The root is tagged "DraggableViewGroup" and the handles "iv_scale", so only
                // handles take this branch.
                if (!view.getTag().equals("DraggableViewGroup") && view.getTag().equals("iv_scale")) {
                    int action = motionEvent.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                Log.v("com.stickerViewText", "iv_scale action move");
                                StickerView2.this.touchRawX = motionEvent.getRawX();
                                StickerView2.this.touchRawY = motionEvent.getRawY();
                                double rawY = motionEvent.getRawY();
                                double stickerCenterY = StickerView2.this.centerY;
                                double rawX = motionEvent.getRawX();
                                double stickerCenterX = StickerView2.this.centerX;
                                // Angle from the sticker center to the finger, in -180..180. With
                                // the finger straight below the center, dx = 0 and dy > 0, giving
                                // 90. The sticker turns by how far that angle moved since the last
                                // point, so it does not jump to the handle's own angle.
                                double degrees = Math.atan2(rawY - stickerCenterY, rawX - stickerCenterX) * 180.0 / Math.PI;
                                Log.v("com.stickerViewText", "log angle: " + degrees);
                                double previousDegrees = Math.atan2(StickerView2.this.previousTouchY - stickerCenterY, StickerView2.this.previousTouchX - stickerCenterX) * 180.0 / Math.PI;
                                // Adds the angle change, not the absolute angle. For example, a
                                // previous angle of 80 and a current one of 90 add 10 degrees.
                                // Crossing from 179 to -179 adds -358, which looks the same on
                                // screen as +2.
                                StickerView2.this.setRotation(StickerView2.this.getRotation() + (float) (degrees - previousDegrees));
                                Log.v("com.stickerViewText", "getRotation(): " + StickerView2.this.getRotation());
                                // Hook for subclasses after each rotation step; the base version
                                // does nothing.
                                StickerView2.this.onTransformChanged();
                                StickerView2.this.previousTouchX = StickerView2.this.touchRawX;
                                StickerView2.this.previousTouchY = StickerView2.this.touchRawY;
                                StickerView2.this.postInvalidate();
                                StickerView2.this.requestLayout();
                            }
                        } else {
                            Log.v("com.stickerViewText", "iv_scale action up");
                        }
                    } else {
                        Log.v("com.stickerViewText", "iv_scale action down");
                        // A press on a handle records the first finger point, so the first move
                        // turns the frame only by that move's angle change.
                        StickerView2.this.originalX = StickerView2.this.getX();
                        StickerView2.this.originalY = StickerView2.this.getY();
                        StickerView2.this.originalWidth = StickerView2.this.getLayoutParams().width;
                        StickerView2.this.originalHeight = StickerView2.this.getLayoutParams().height;
                        StickerView2.this.previousTouchX = motionEvent.getRawX();
                        StickerView2.this.previousTouchY = motionEvent.getRawY();
                        // The parent's x plus the frame's own x gives the frame's left edge one
                        // level further up, and adding half the width gives its horizontal middle.
                        StickerView2.this.centerX = ((View) StickerView2.this.getParent()).getX() + StickerView2.this.getX()
                                + StickerView2.this.getWidth() / 2.0f;
                        // Raw touch coordinates are measured from the screen top, so the status
                        // bar height is added to the vertical center; it is 0 when the system
                        // dimen lookup returns no id.
                        int identifier = StickerView2.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
                        double statusBarHeight = identifier > 0 ? StickerView2.this.getResources().getDimensionPixelSize(identifier) : 0;
                        double y = ((View) StickerView2.this.getParent()).getY() + StickerView2.this.getY();
                        double height = StickerView2.this.getHeight() / 2.0f;
                        StickerView2.this.centerY = statusBarHeight + y + height;
                    }
                }
                // Records the id of whichever view was touched, frame or handle, for every event
                // type.
                bdayTextActivity.selectedTextId = view.getId();
                // Runs for handle touches too; only a move on the sticker itself translates it,
                // so the center taken on a handle's down stays put while turning.
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        // Adds the finger's movement since the last event to the current position.
                        // With lastDragX 200, rawX 215 and getX() 50, the new x is 215 - 200 + 50
                        // = 65.
                        if (action == MotionEvent.ACTION_MOVE && view == StickerView2.this) {
                            float deltaY = motionEvent.getRawY() - StickerView2.this.lastDragY;
                            StickerView2.this.setX(motionEvent.getRawX() - StickerView2.this.lastDragX + StickerView2.this.getX());
                            StickerView2.this.setY(deltaY + StickerView2.this.getY());
                            StickerView2.this.lastDragX = motionEvent.getRawX();
                            StickerView2.this.lastDragY = motionEvent.getRawY();
                        }
                    } else {
                        // A release brings the border and handles back.
                        StickerView2.this.setControlItemsHidden(false);
                    }
                } else {
                    // A press hides the controls for the length of the gesture and seeds the drag
                    // point. It also calls the listener with no null check, so the constructor
                    // must have been given a non-null one.
                    StickerView2.this.setControlItemsHidden(true);
                    StickerView2.this.listener.onStickerTouched();
                    StickerView2.this.lastDragX = motionEvent.getRawX();
                    StickerView2.this.lastDragY = motionEvent.getRawY();
                }
                // Returning true consumes every event, so the touched view keeps receiving the
                // rest of each gesture.
                return true;
            }
        };
        // A value of -1 marks points not yet set; a gesture always begins with ACTION_DOWN, which
        // overwrites the ones its moves read.
        this.lastDragX = -1.0f;
        this.lastDragY = -1.0f;
        this.touchRawX = -1.0f;
        this.touchRawY = -1.0f;
        this.previousTouchX = -1.0f;
        this.previousTouchY = -1.0f;
        this.originalHeight = -1.0d;
        this.originalWidth = -1.0d;
        this.originalX = -1.0f;
        this.originalY = -1.0f;
        // initViews calls getMainView, so subclasses are asked for their content here, before
        // their own constructor body runs.
        initViews(context);
        this.listener = onStickerTouchListener;
    }

    /**
     * Adds the children in drawing order: content first, then the border, then the four handles on
     * top, each placed in a corner by gravity.
     */
    private void initViews(Context context) {
        this.borderView = new BorderView(this, context);
        this.bottomRightHandle = new ImageView(context);
        this.topRightHandle = new ImageView(context);
        this.topLeftHandle = new ImageView(context);
        this.bottomLeftHandle = new ImageView(context);
        this.bottomRightHandle.setImageResource(R.mipmap.rotate4);
        this.topRightHandle.setImageResource(R.mipmap.rotate2);
        this.topLeftHandle.setImageResource(R.mipmap.rotate3);
        this.bottomLeftHandle.setImageResource(R.mipmap.rotate1);
        // The touch listener chooses between dragging and rotating by these tags, so changing them
        // changes which views rotate the sticker.
        setTag("DraggableViewGroup");
        this.borderView.setTag("iv_border");
        this.bottomRightHandle.setTag("iv_scale");
        this.topRightHandle.setTag("iv_scale");
        this.topLeftHandle.setTag("iv_scale");
        this.bottomLeftHandle.setTag("iv_scale");
        // Half of 10 dp; at 480 dpi, 30 px halved gives a 15 px margin on each side of the border.
        int borderInset = dpToPx(10.0f, getContext()) / 2;
        // Starting size is 100x70 dp.
        LayoutParams stickerParams = new LayoutParams(dpToPx(100.0f, getContext()), dpToPx(70.0f, getContext()));
        stickerParams.gravity = Gravity.CENTER;
        LayoutParams mainViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainViewParams.gravity = Gravity.CENTER;
        LayoutParams borderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        borderParams.gravity = Gravity.CENTER;
        borderParams.setMargins(borderInset, borderInset, borderInset, borderInset);
        LayoutParams bottomRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        LayoutParams topRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topRightParams.gravity = Gravity.TOP | Gravity.RIGHT;
        LayoutParams topLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLeftParams.gravity = Gravity.TOP | Gravity.LEFT;
        LayoutParams bottomLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The frame starts centered in its parent by gravity; dragging then offsets it through
        // setX and setY.
        setLayoutParams(stickerParams);
        addView(getMainView(), mainViewParams);
        addView(this.borderView, borderParams);
        addView(this.bottomRightHandle, bottomRightParams);
        addView(this.topRightHandle, topRightParams);
        addView(this.topLeftHandle, topLeftParams);
        addView(this.bottomLeftHandle, bottomLeftParams);
        // The handles get the same listener as the frame; the border and the content view get
        // none.
        setOnTouchListener(this.touchListener);
        setOnClickListener(this);
        this.bottomRightHandle.setOnTouchListener(this.touchListener);
        this.topRightHandle.setOnTouchListener(this.touchListener);
        this.topLeftHandle.setOnTouchListener(this.touchListener);
        this.bottomLeftHandle.setOnTouchListener(this.touchListener);
    }

    @Override
    public void onClick(View view) {
        setControlItemsHidden(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Toggles the border and all four handles together; the content view is never hidden.
     */
    public void setControlItemsHidden(boolean hidden) {
        if (hidden) {
            // INVISIBLE keeps layout space, so hiding does not resize the sticker.
            this.borderView.setVisibility(View.INVISIBLE);
            this.bottomRightHandle.setVisibility(View.INVISIBLE);
            this.topRightHandle.setVisibility(View.INVISIBLE);
            this.topLeftHandle.setVisibility(View.INVISIBLE);
            this.bottomLeftHandle.setVisibility(View.INVISIBLE);
            return;
        }
        this.borderView.setVisibility(View.VISIBLE);
        this.bottomRightHandle.setVisibility(View.VISIBLE);
        this.topRightHandle.setVisibility(View.VISIBLE);
        this.topLeftHandle.setVisibility(View.VISIBLE);
        this.bottomLeftHandle.setVisibility(View.VISIBLE);
    }

    private static int dpToPx(float dp, Context context) {
        // densityDpi / 160 is the dp scale; at 480 dpi, 100 dp becomes 3.0 × 100 = 300 px,
        // truncated to an int.
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0f * dp);
    }

    /**
     * Draws the sticker's outline as a 7 px stroked rectangle in a translucent white.
     */
    private class BorderView extends View {
        final StickerView2 owner;

        public BorderView(StickerView2 stickerView2, Context context) {
            super(context);
            this.owner = stickerView2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            Log.v("com.stickerViewText", "params.leftMargin: " + layoutParams.leftMargin);
            Rect rect = new Rect();
            // Each edge is the view's position in the frame minus its margin; for example, a left
            // edge at 15 px with a 15 px margin gives 0.
            rect.left = getLeft() - layoutParams.leftMargin;
            rect.top = getTop() - layoutParams.topMargin;
            rect.right = getRight() - layoutParams.rightMargin;
            rect.bottom = getBottom() - layoutParams.bottomMargin;
            Paint paint = new Paint();
            paint.setStrokeWidth(7.0f);
            paint.setColor(getResources().getColor(R.color.white_trans));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
        }
    }
}
