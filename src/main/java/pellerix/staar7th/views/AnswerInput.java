/*
 * An edit text that swallows the Enter key so that pressing it does not insert a newline or reach
 * the base class handling.
 */
package pellerix.staar7th.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class AnswerInput extends AppCompatEditText {
    public AnswerInput(Context context) {
        super(context);
    }

    public AnswerInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only KEYCODE_ENTER key-down events are consumed by returning true; every other key falls
     * through to the normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Prevent the key event from being passed on
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
