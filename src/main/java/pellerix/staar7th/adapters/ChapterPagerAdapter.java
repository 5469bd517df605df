/*
 * Feeds a ViewPager one card per chapter; cards are inflated when the pager asks and removed when
 * it lets them go. Chapters are appended with addCardItem. A parallel list holds the live CardView
 * for each position, or null while that page is not built, and callers read it through
 * getCardViewAt and getBaseElevation. Each card's button opens ChapterActivity for its chapter.
 * Tapping a side card scrolls the pager to it when a ViewPager was set before the card was built.
 */
package pellerix.staar7th.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.ChapterActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.interfaces.ChapterPagerInterface;
import pellerix.staar7th.models.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of chapter cards of one practice. Each card shows how many of its parts are done and opens
 * the chapter's parts.
 */
public class ChapterPagerAdapter extends PagerAdapter implements ChapterPagerInterface {

    private List<Chapter> mData;
    /**
     * Always the same length as mData. A slot is non-null only while its page is instantiated.
     */
    private List<CardView> mViews;
    /**
     * Elevation of the first card built, 0 until then.
     */
    private float mBaseElevation;
    /**
     * When null, taps on a card body do nothing.
     */
    private ViewPager viewPager;


    public ChapterPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(Chapter item) {
        // The null placeholder keeps mViews aligned with mData, so instantiateItem has a slot to
        // set at every position.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page the pager has not built yet or has destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final Chapter chapter = mData.get(position);
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.chapter_pager_item, container, false);
        // Only cards built after setViewPager get this listener. A tap on a neighbour card scrolls
        // the pager to it.
        if (viewPager != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });

        }
        container.addView(view);
        bind(chapter, view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Taken from the first card. If the layout's elevation is 0, this check runs again for
        // each card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Max elevation is the base times the interface's factor, so the card keeps room for its
        // shadow when raised above the base.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        Button goButton = (Button) cardView.findViewById(R.id.go);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChapterActivity loads the chapter and its parts by the token under "token".
                Intent intent = new Intent(container.getContext(), ChapterActivity.class);
                intent.putExtra("token", chapter.getToken());
                container.getContext().startActivity(intent);
            }
        });

        // The view itself is the page key, which isViewFromObject matches by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt stops returning the removed card.
        mViews.set(position, null);
    }

    private void bind(Chapter chapter, View view) {
        TextView nameTextView = (TextView) view.findViewById(R.id.chapterNameTv);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.chapterDescriptionTv);
        TextView progressTextView = (TextView) view.findViewById(R.id.chapterProgressTv);
        nameTextView.setText(chapter.getName());
        descriptionTextView.setText(chapter.getDescription());
        // For example 3 completed of 5 reads "3/5 parts done".
        progressTextView.setText(chapter.getChild_completed() + "/" + chapter.getChild_count() + " parts done");
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


}
