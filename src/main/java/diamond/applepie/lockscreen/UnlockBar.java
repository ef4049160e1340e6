package diamond.applepie.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-unlock control: its handle rests in the middle of the track. Dragged to the right end
 * and let go, it calls the right listener; to the left end, the left one; let go anywhere short
 * of an end, the handle goes back to the middle and nothing is called.
 */
public class UnlockBar extends View {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private OnUnlockListener listenerRight;
    private OnUnlockListener listenerLeft;

    private final Drawable track;
    private final Drawable handle;

    /** Where the finger first touched the handle. */
    private float downX;
    /** How far the handle is dragged from the middle: negative to the left, 0 at rest. */
    private float offset;

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track = context.getDrawable(R.drawable.unlock_track);
        handle = context.getDrawable(R.drawable.unlock_handle);
    }

    public void setOnUnlockListenerRight(OnUnlockListener listener) {
        listenerRight = listener;
    }

    public void setOnUnlockListenerLeft(OnUnlockListener listener) {
        listenerLeft = listener;
    }

    /** How far the handle, as wide as the bar is high, can go from the middle to either end. */
    private float travel() {
        // The handle is as wide as the bar is high, so it can travel half of what is left over on
        // each side. A 400 x 80 bar gives (400 - 80) / 2 = 160 px of travel either way.
        return (getWidth() - getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.setBounds(0, 0, getWidth(), getHeight());
        track.draw(canvas);
        // At rest the left edge sits at travel(), which centres the handle. In the 400 x 80
        // example it spans 160..240, and at offset -160 or +160 it is flush with an end.
        int left = Math.round(travel() + offset);
        handle.setBounds(left, 0, left + getHeight(), getHeight());
        handle.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle picks it up.
                downX = event.getX();
                // Returning false here means this view gets none of the gesture's later events. A
                // touch outside width / 2 ± height / 2 therefore can never drag the handle.
                return Math.abs(downX - getWidth() / 2f) <= getHeight() / 2f;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamping keeps the handle inside the track. It also lets a finger that
                // overshoots an end land exactly on ±travel, which is what the end check below
                // needs.
                offset = Math.max(-travel(), Math.min(travel(), event.getX() - downX));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Which end was reached is read before offset is reset. The reset comes before
                    // the call, so the handle is back in the middle whatever the listener does.
                    OnUnlockListener listener = offset >= travel() ? listenerRight
                            : offset <= -travel() ? listenerLeft : null;
                    offset = 0;
                    if (listener != null) {
                        listener.onUnlock();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag returns the handle and unlocks nothing, even if the handle was
                // at an end.
                offset = 0;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
