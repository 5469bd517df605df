/*
 * A Slidr slider set up to pick a question count from 10 to 100, starting at 48. Its bubble shows
 * the value with " Question" after it, and region labels show the bare whole number.
 */
package pellerix.staar7th.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.github.florent37.androidslidr.Slidr;

public class QuestionsSlider extends Slidr {
    public QuestionsSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Min is set before max and current value, so 48 falls inside the 10 to 100 range.
        super.setMin(10);
        super.setMax(100);
        super.setCurrentValue(48);
        super.setTextFormatter(new Slidr.TextFormatter() {
            @Override
            public String format(float progress) {

                // The cast truncates, so a progress of 48.7 shows as "48 Question", and the label
                // stays singular for every value.
                return String.valueOf((int) progress) + " Question";
            }
        });

        super.setRegionTextFormatter(new Slidr.RegionTextFormatter(){
            @Override
            public String format(int position, float progress) {
                // Region labels show only the truncated integer, for example 100.0 becomes "100".
                return String.format("%d", (int) progress);
            }
        });
    }
}
