/*
 * A ListView that measures itself tall enough for all of its rows and writes that height into its
 * layout params, so it does not scroll on its own.
 */
package pellerix.staar7th.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE shifted right by 2 is the largest size that fits in a MeasureSpec's 30-bit
        // size field, and AT_MOST lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // getLayoutParams is null until the view has a parent, so this line needs the view to be
        // attached first.
        params.height = getMeasuredHeight();
    }
}
