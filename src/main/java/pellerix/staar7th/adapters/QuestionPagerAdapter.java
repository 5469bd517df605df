/*
 * Supplies one card page per Question to a ViewPager, showing the question's number and a bookmark
 * icon whose colour depends on the answer score. Callers fill the adapter with addCardItem and may
 * attach the pager with setViewPager, so that tapping a page scrolls the pager to it. mData and
 * mViews stay index-aligned: each added question gets a null card slot, instantiateItem fills that
 * slot with the inflated CardView, and destroyItem clears it again. The first card inflated fixes
 * the base elevation, and every later card uses it to set its maximum elevation.
 */
package pellerix.staar7th.adapters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pellerix.staar7th.R;
import pellerix.staar7th.interfaces.QuestionPagerInterface;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.models.Quiz;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter implements QuestionPagerInterface {

    /**
     * Questions in page order; a list index is the page position.
     */
    private List<Question> mData;
    /**
     * Card for each position while its page exists, null otherwise; it grows only together with
     * mData, so both lists keep the same length.
     */
    private List<CardView> mViews;
    /**
     * Zero until the first page is built, then the resting card elevation read from that page's
     * layout.
     */
    private float mBaseElevation;
    private Quiz quiz;
    private ViewPager viewPager;


    public QuestionPagerAdapter(Quiz quiz) {
        this.quiz = quiz;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * A null card slot is added with each item so that getCardViewAt works for any position, even
     * before its page exists.
     */
    public void addCardItem(Question item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a position whose page has not been instantiated yet or has already been
        // destroyed.
        return  mViews.get(position);
    }

    public Question getDataAt(int position) {
        return mData.get(position);
    }

    /**
     * Only the stored score changes; a page already on screen shows the new icon only after it is
     * instantiated again.
     */
    public void updateStatus(int position, Integer itemStatus){
        Question question = mData.get(position);
        question.setAnswerPoint(itemStatus);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Question question = mData.get(position);
        if(position < 5 && quiz.getOrigin().equals("test")) {
        }
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.question_pager_item, container, false);
        // The click listener is added only if a pager was set before this page was built; setting
        // one later leaves existing pages without it.
        if (viewPager != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });

        }
        container.addView(view);
        bind(mData.get(position), position, view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means "not read yet", so the elevation is taken from the first inflated card and
        // reused for every later page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum elevation is the base scaled by the shared factor, which leaves the card
        // room to be raised above its resting elevation.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        // Removal is posted to the main looper rather than done here, so the view leaves the
        // container on a later pass of the main thread.
        Handler h = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg) {
                // Remove the page on the main thread.
                container.removeView((View) object);
            }
        };
        h.sendEmptyMessage(1);

        // The card slot is cleared at once, even though the view itself is removed later by the
        // posted message.
        mViews.set(position, null);
    }

    private void bind(Question question, int position, View view) {
        TextView numberTv = (TextView) view.findViewById(R.id.questionNumberTv);
        // Displayed numbers start at 1, so position 0 shows "1".
        numberTv.setText(String.valueOf(position + 1));
        ImageView questionIndicatorImg = (ImageView) view.findViewById(R.id.questionIndicator);
        // Scores below -1 match no branch and keep the layout's own icon; for example, a score of
        // 3 shows green and a score of 0 shows red.
        if (question.getAnswePoint() == -1) {
            //its due to be default status
            questionIndicatorImg.setImageResource(R.drawable.ic_bookmark_grey_24dp);
        } else if (question.getAnswePoint() > 0) {
            //its Correct Answered
            questionIndicatorImg.setImageResource(R.drawable.ic_bookmark_green_24dp);
        } else if (question.getAnswePoint() == 0) {
            questionIndicatorImg.setImageResource(R.drawable.ic_bookmark_red_24dp);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by the inflated view itself, which instantiateItem returns as the page
        // object.
        return view == o;
    }


}
