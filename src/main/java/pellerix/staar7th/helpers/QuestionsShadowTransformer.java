/*
 * Lets ChaptersShadowTransformer drive a pager of question cards. It wraps QuestionPagerInterface
 * as a ChapterPagerInterface that passes each call straight through. The superclass constructor
 * registers it on the pager as a page change listener.
 */
package pellerix.staar7th.helpers;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.interfaces.ChapterPagerInterface;
import pellerix.staar7th.interfaces.QuestionPagerInterface;

/**
 * The chapter cards' shadow and scale behaviour for the question card pager.
 */
public class QuestionsShadowTransformer extends ChaptersShadowTransformer {

    public QuestionsShadowTransformer(ViewPager viewPager, final QuestionPagerInterface adapter) {
        // The wrapper keeps no values of its own; it reads count, elevation and cards from the
        // question adapter each time, so later changes to the adapter are picked up.
        super(viewPager, new ChapterPagerInterface() {
            @Override
            public float getBaseElevation() { return adapter.getBaseElevation(); }

            @Override
            public int getCount() { return adapter.getCount(); }

            @Override
            public CardView getCardViewAt(int position) { return adapter.getCardViewAt(position); }
        });
    }
}
