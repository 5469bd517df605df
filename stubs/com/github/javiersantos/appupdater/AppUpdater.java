// Stand-in for com.github.javiersantos.appupdater.AppUpdater (AppUpdater library), which is not
// served by any reachable repository. The app store it asks for the latest version cannot be
// reached, so it always answers that no update is available.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the "update not available" dialog with the texts given to it. The update-available texts
 * and buttons are accepted but never shown, since no newer version is ever found.
 */
public class AppUpdater {

    private Context context;
    private int titleUpdateNotAvailable;
    private int contentUpdateNotAvailable;
    private int buttonDismiss;
    private boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setTitleOnUpdateAvailable(int title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int content) {
        return this;
    }

    public AppUpdater setTitleOnUpdateNotAvailable(int title) {
        titleUpdateNotAvailable = title;
        return this;
    }

    public AppUpdater setContentOnUpdateNotAvailable(int content) {
        contentUpdateNotAvailable = content;
        return this;
    }

    public AppUpdater setButtonUpdate(int text) {
        return this;
    }

    public AppUpdater setButtonDismiss(int text) {
        buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(int text) {
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Shows at once, whereas the library checks the store first and by default stays silent when
     * no update exists.
     */
    public void start() {
        new AlertDialog.Builder(context)
                .setTitle(titleUpdateNotAvailable)
                .setMessage(contentUpdateNotAvailable)
                .setPositiveButton(buttonDismiss, null)
                .setCancelable(cancelable)
                .show();
    }
}
