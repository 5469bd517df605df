/*
 * Question pager contract: number of cards, base elevation, and the CardView at each position.
 */
package pellerix.staar7th.interfaces;

import androidx.cardview.widget.CardView;

public interface QuestionPagerInterface {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    int getCount();

    CardView getCardViewAt(int position);
}
