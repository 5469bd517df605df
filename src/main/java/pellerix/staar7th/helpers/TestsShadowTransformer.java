/*
 * Lets ChaptersShadowTransformer drive a pager of test cards. It wraps TestPagerInterface as a
 * ChapterPagerInterface whose methods call straight through. The superclass constructor adds the
 * transformer to the pager as a page change listener.
 */
package pellerix.staar7th.helpers;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.interfaces.ChapterPagerInterface;
import pellerix.staar7th.interfaces.TestPagerInterface;

/**
 * The chapter cards' shadow and scale behaviour for the test card pager.
 */
public class TestsShadowTransformer extends ChaptersShadowTransformer {

    public TestsShadowTransformer(ViewPager viewPager, final TestPagerInterface adapter) {
        // Nothing is copied: count, base elevation and cards come from the test adapter on every
        // call, so they stay current while the user scrolls.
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
