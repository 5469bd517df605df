package pellerix.staar7th.helpers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.interfaces.ChapterPagerInterface;

/**
 * Raises the current card of a card pager to MAX_ELEVATION_FACTOR times the base elevation and,
 * with scaling on, makes it a tenth bigger; while scrolling, the card coming in takes over as the
 * card going out goes back. The other card pagers' transformers reuse this one.
 */
public class ChaptersShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    private ChapterPagerInterface adapter;
    private float lastOffset;
    private boolean scalingEnabled;

    public ChaptersShadowTransformer(ViewPager viewPager, ChapterPagerInterface adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        // The scrolling work happens in onPageScrolled, so this listener is what makes the
        // transformer act at all.
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        scalingEnabled = enable;
        // Guards the empty pager, where the current item is 0 and the count is 0.
        if (viewPager.getCurrentItem() < adapter.getCount()) {
            CardView currentCard = adapter.getCardViewAt(viewPager.getCurrentItem());
            if (currentCard != null) {
                // Same size as a fully raised card in raise(): 1 + 0.1 × 1.
                currentCard.animate().scaleX(enable ? 1.1f : 1f).scaleY(enable ? 1.1f : 1f);
            }
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Both cards are known only in onPageScrolled, so the work is done there.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Going back, the position given is the card coming in, not the one going out.
        boolean goingLeft = lastOffset > positionOffset;
        // Example: from card 3 back to card 2, position is 2 and the offset falls to 0.7, so
        // current is 3, next is 2 and offset is 0.3. Going right from card 2 at 0.3 gives the same
        // numbers with the cards swapped.
        int currentPosition = goingLeft ? position + 1 : position;
        int nextPosition = goingLeft ? position : position + 1;
        float offset = goingLeft ? 1 - positionOffset : positionOffset;
        lastOffset = positionOffset;

        // On the last card there is no next card to raise.
        if (nextPosition > adapter.getCount() - 1 || currentPosition > adapter.getCount() - 1) {
            return;
        }
        raise(adapter.getCardViewAt(currentPosition), 1 - offset);
        raise(adapter.getCardViewAt(nextPosition), offset);
    }

    private void raise(CardView card, float amount) {
        // The card is null while its page is not instantiated.
        if (card == null) {
            return;
        }
        if (scalingEnabled) {
            card.setScaleX(1 + 0.1f * amount);
            card.setScaleY(1 + 0.1f * amount);
        }
        float baseElevation = adapter.getBaseElevation();
        // The amount runs from 0 to 1: 0 leaves the base elevation, 1 gives base ×
        // MAX_ELEVATION_FACTOR, and 0.5 gives the point halfway between.
        card.setCardElevation(baseElevation + baseElevation * (ChapterPagerInterface.MAX_ELEVATION_FACTOR - 1) * amount);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
