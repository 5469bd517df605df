/*
 * Wraps a Context for two jobs: checking connectivity through ConnectivityManager, and showing one
 * shared dialog style for three failure cases. Each case is just a title and message resource pair
 * handed to showDialog.
 */
package pellerix.staar7th.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import pellerix.staar7th.R;

/**
 * Network state and the dialogs shown when the network or the store cannot do what was asked.
 */
public class Internet {
    /**
     * Used both to look up the connectivity service and as the parent of every dialog, so it must
     * be able to show dialogs.
     */
    Context context;

    public Internet(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Both no active network (null) and a known but unconnected network count as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showConnectionProblemDialog() {
        showDialog(R.string.connection_problem, R.string.connection_problem_message);
    }

    public void showNoInternetDialog() {
        showDialog(R.string.no_internet, R.string.no_internet_message);
    }

    public void showOneTimePurchaseProblemDialog() {
        showDialog(R.string.one_time_purchase_problem, R.string.one_time_purchase_problem_message);
    }

    private void showDialog(int title, int message) {
        // There are vertical buttons, a single OK button with no listener, and colours from the
        // primary dark resource, so every dialog looks alike.
        new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimaryDark)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
