// Stand-in for com.yarolegovich.lovelydialog.ViewConfigurator of the LovelyDialog library, which is
// not served by any reachable repository.
package com.yarolegovich.lovelydialog;

import android.view.View;

/**
 * Sets up the custom view of a LovelyCustomDialog.
 */
public interface ViewConfigurator<T extends View> {
    void configureView(T v);
}
