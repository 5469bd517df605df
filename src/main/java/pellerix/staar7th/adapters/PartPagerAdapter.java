/*
 * Feeds a ViewPager one card per part of a chapter; cards are inflated when the pager asks and
 * removed when it lets them go. Parts are appended with addCardItem. A parallel list holds the
 * live CardView for each position, or null while that page is not built, and callers read it
 * through getCardViewAt and getBaseElevation. Each card's button starts QuizActivity for its part.
 * Tapping a side card scrolls the pager to it when a ViewPager was set before the card was built.
 */
package pellerix.staar7th.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.QuizActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.interfaces.PartPagerInterface;
import pellerix.staar7th.models.Part;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of part cards of one chapter. Each card marks a done part and starts the part's quiz.
 */
public class PartPagerAdapter extends PagerAdapter implements PartPagerInterface {

    private List<Part> mData;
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


    public PartPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(Part item) {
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

    public Part getDataAt(int position) {
        // Gives callers the part at a page position. The index must be below getCount.
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final Part part = mData.get(position);
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.part_pager_item, container, false);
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
        bind(part, view);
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
                // QuizActivity builds the part's quiz from the token under "partToken".
                Intent intent = new Intent(container.getContext(), QuizActivity.class);
                intent.putExtra("partToken", part.getToken());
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

    private void bind(Part part, View view) {
        TextView nameTextView = (TextView) view.findViewById(R.id.partNameTv);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.partDescriptionTv);
        ImageView doneImageView = (ImageView) view.findViewById(R.id.partDoneIv);
        nameTextView.setText(part.getName());
        descriptionTextView.setText(part.getDescription());
        // The icon shows only when completed equals 1. Any other value makes it INVISIBLE, which
        // keeps its space so the text does not shift.
        doneImageView.setVisibility(part.getCompleted() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


}
