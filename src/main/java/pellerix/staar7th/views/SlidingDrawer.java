/*
 * Controls its own height through its layout params. Open and close animate with a single
 * ValueAnimator, while drags set the height directly on each move. The three height setters should
 * be called before open or close, since those only slide to values already stored. status decides
 * whether touches drag the panel or go to the default LinearLayout handling.
 */
package pellerix.staar7th.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Panel of the quiz that holds the hint or the explanation. It is shown by sliding its height from
 * the closed height to the partly open height; an open panel can be dragged taller or shorter, and
 * let go below the auto-rewind height it slides closed. getStatus() is 0 closed, 1 open.
 */
public class SlidingDrawer extends LinearLayout {

    /**
     * Besides being the slide target on close, this is also the lowest height a drag can reach.
     */
    private int closedPositionHeight;
    private int partlyPositionHeight;
    private int autoRewindHeight;
    private int status = 0;
    private float lastY;
    private ValueAnimator animator;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While closed, the new height is applied at once. While open, it is only stored and takes
     * effect on the next close.
     */
    public void setClosedPostionHeight(int height) {
        closedPositionHeight = height;
        if (status == 0) {
            setHeight(height);
        }
    }

    public void setPartlyPositionHeight(int height) {
        partlyPositionHeight = height;
    }

    public void setAutoRewindHeight(int height) {
        autoRewindHeight = height;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is set before the slide starts, so touches during the opening animation are already
     * handled as drags.
     */
    public void open() {
        status = 1;
        slideTo(partlyPositionHeight);
    }

    public void close() {
        status = 0;
        slideTo(closedPositionHeight);
    }

    /**
     * Cancelling first keeps at most one animation running. For example, a close during an open,
     * at 150 px, slides down from 150 rather than jumping.
     */
    private void slideTo(int height) {
        if (animator != null) {
            animator.cancel();
        }
        // A negative layout height is a MATCH_PARENT or WRAP_CONTENT marker, not a size in pixels,
        // so the measured height is used as the start instead.
        animator = ValueAnimator.ofInt(getLayoutParams().height < 0 ? getHeight() : getLayoutParams().height, height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Setting the params again, rather than only changing the field, asks for a new layout pass,
     * so the new height takes effect on screen.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While closed, touches go to LinearLayout's own handling, so a closed panel cannot be
        // dragged open.
        if (status == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops any slide in progress, so the drag starts from the height
                // shown at that moment.
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes the panel taller, up to its parent's height.
                int height = getLayoutParams().height - (int) (event.getRawY() - lastY);
                // The height is clamped between the closed height and the parent's height. For
                // example, at 400 px a finger moving up 50 px gives 450, and with a 420 px parent
                // it stops at 420.
                setHeight(Math.max(closedPositionHeight, Math.min(height, ((View) getParent()).getHeight())));
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // Letting go at or above the rewind height leaves the panel at the dragged height,
                // and it stays open.
                if (getLayoutParams().height < autoRewindHeight) {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
