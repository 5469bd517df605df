/*
 * Starts the one-time purchase of the "premium" product through the given BillingProcessor. It
 * first checks that the in-app billing service is available and that it supports one-time
 * purchases, and shows a toast for each outcome.
 */
package pellerix.staar7th.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;

public class Purchases {

    Context context;
    BillingProcessor bp;

    public Purchases(Context context, BillingProcessor billingProcessor) {
        this.context = context;
        bp = billingProcessor;
    }

    public void purchasePremiumProcess() {
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            Toast.makeText(context, "Google play is not available on this device", Toast.LENGTH_LONG).show();
        }else {
            if (!bp.isOneTimePurchaseSupported()) {
                Toast.makeText(context, "One time purchase is not available", Toast.LENGTH_LONG).show();
                new Internet(context).showOneTimePurchaseProblemDialog();
            } else {
                Toast.makeText(context, "Loading google payment...", Toast.LENGTH_LONG).show();
                // The cast requires context to be an Activity, which hosts the payment screen.
                bp.purchase((Activity) context, "premium");
            }
        }
    }
}
