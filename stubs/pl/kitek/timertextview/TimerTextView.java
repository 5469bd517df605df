// Stand-in for pl.kitek.timertextview.TimerTextView (TimerTextView library), which is not served by
// any reachable repository.
package pl.kitek.timertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until the end time as mm:ss (h:mm:ss from an hour up), ticking each second
 * and stopping at 00:00.
 */
public class TimerTextView extends TextView {

    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        removeCallbacks(tick);
        update();
    }

    private void update() {
        long left = Math.max(0, endTime - System.currentTimeMillis());
        long seconds = (left + 999) / 1000;
        if (seconds >= 3600) {
            setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
        if (left > 0) {
            // Next tick when the shown second changes.
            postDelayed(tick, left % 1000 == 0 ? 1000 : left % 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
