/*
 * Supplies list rows for the credits, each with an image, a text and a looping Lottie animation,
 * read from a list held as given by the caller.
 */
package pellerix.staar7th.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import pellerix.staar7th.R;
import pellerix.staar7th.models.Credit;

import java.util.ArrayList;

/**
 * Rows of the credits screen, each playing the Lottie animation it credits.
 */
public class CreditAdapter extends BaseAdapter {

    /**
     * Used as passed in, with no copy, so later changes to it show after the list refreshes.
     */
    private ArrayList<Credit> credits;
    private Context context;

    public CreditAdapter(ArrayList<Credit> credits, Context context) {
        this.credits = credits;
        this.context = context;
    }

    @Override
    public int getCount() {
        return credits.size();
    }

    @Override
    public Object getItem(int position) {
        return credits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Every field below is set again so no earlier credit shows
        // through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.credit_item, parent, false);
        }
        Credit credit = credits.get(position);
        ((ImageView) convertView.findViewById(R.id.creditIv)).setImageResource(credit.getImage());
        ((TextView) convertView.findViewById(R.id.creditTv)).setText(credit.getText());
        LottieAnimationView animationView = convertView.findViewById(R.id.creditAnimation);
        // Binding a recycled row replaces its animation. The new one loops without end and starts
        // again on each bind.
        animationView.setAnimation(credit.getAnimationFile());
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
        return convertView;
    }
}
