package pellerix.staar7th.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of an app, in the store app when one is installed, else in the browser.
 */
public class PlayStoreLink {

    public void rateApp(Context context, String packageName) {
        try {
            // The market: scheme opens only when a store app handles it. Otherwise
            // ActivityNotFoundException falls through to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second start can also throw if nothing handles https.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
