/*
 * Supplies one card page per Test to a ViewPager, showing the test's name and description and a
 * button that either opens the quiz for that test or asks the user to buy premium. Callers add
 * tests with addCardItem, attach the pager with setViewPager and set the purchase helper with
 * setPurchases. The helper must be set before a locked test's dialog button is tapped. mData and
 * mViews are index-aligned: a card slot is filled in instantiateItem and nulled in destroyItem.
 * The first inflated card's elevation becomes the base elevation for all pages.
 */
package pellerix.staar7th.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import pellerix.staar7th.QuizActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.interfaces.TestPagerInterface;
import pellerix.staar7th.models.Test;

import java.util.ArrayList;
import java.util.List;

public class TestPagerAdapter extends PagerAdapter implements TestPagerInterface {

    /**
     * Tests in page order; a list index is the page position.
     */
    private List<Test> mData;
    /**
     * Card for each position while its page exists, null otherwise; kept the same length as mData.
     */
    private List<CardView> mViews;
    /**
     * Read only by the premium dialog's positive button, so it must be set before that button is
     * tapped.
     */
    private Purchases purchases;
    private float mBaseElevation;
    private ViewPager viewPager;
    /**
     * Most recently built premium dialog; it is null until a locked test's button is first pressed
     * and is replaced on each later press.
     */
    LovelyStandardDialog buyPremiumAlert;


    public TestPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();

    }

    public void setPurchases(Purchases purchases) {
        this.purchases = purchases;
    }

    private Purchases getPurchases() { return this.purchases; }

    /**
     * Reserves a null card slot so the two lists stay aligned before the page is built.
     */
    public void addCardItem(Test item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Gives callers the last dialog shown, or null if none has been built.
     */
    public LovelyStandardDialog getBuyPremiumAlert() { return buyPremiumAlert; }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Declared final so that the button listener below can read this page's test when it is
        // tapped.
        final Test test = mData.get(position);
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.test_pager_item, container, false);
        // The listener is attached only if a pager was set before this page was built.
        if (viewPager != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });

        }
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means "not read yet", so only the first inflated card sets the base elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        Button testButton = (Button) cardView.findViewById(R.id.go);

        testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A test is locked only when all three hold: a price above zero, no premium
                    // flag in the stored preferences, and premium tests not made free by the
                    // config; for example, a price-0 test always opens the quiz, and a price-2
                    // test opens it for a premium user.
                    if(test.getPrice()>0
                            && !(new OurPreferences(container.getContext()).checkIfPremium())
                            && !(new Config().isPremiumTestsForFree())
                    ){
                        // The dialog is built and shown fresh on each tap of a locked test, and
                        // setCancelable(false) makes the user choose one of its buttons.
                        buyPremiumAlert = new LovelyStandardDialog(container.getContext(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.colorPrimaryDark)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setTitle("You must have a premium account to start this test.")
                                .setIcon(R.drawable.ic_star_filled_white)
                                .setMessage("We have more questions and features ready for you. you just need a premium account.")
                                .setCancelable(false)
                                .setPositiveButton("Go premium!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts the purchase flow through the helper passed to
                                        // setPurchases.
                                        getPurchases().purchasePremiumProcess();
                                    }
                                })
                                .setPositiveButtonColor(Color.RED)
                                .setNegativeButton("No, thanks", null);
                        buyPremiumAlert.show();
                    } else {
                        // The quiz screen receives the test's token under the "testToken" extra.
                        Intent intent = new Intent(container.getContext(), QuizActivity.class);
                        intent.putExtra("testToken", test.getToken());
                        container.getContext().startActivity(intent);
                    }
                }
            });

        return view;
    }



    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed at once, and the slot is cleared so that getCardViewAt returns null
        // for this position.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(Test test, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        // Title and description come straight from the test; no other fields are shown.
        titleTextView.setText(test.getName());
        contentTextView.setText(test.getDescription());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by the inflated view, which instantiateItem returns as the page object.
        return view == o;
    }


}
