// Stand-in for com.yarolegovich.lovelydialog.LovelyCustomDialog of the LovelyDialog library, which
// is not served by any reachable repository.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog that shows an inflated layout under its title and message.
 */
public class LovelyCustomDialog extends AbstractDialog<LovelyCustomDialog> {

    private View addedView;

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(int layoutRes) {
        addedView = LayoutInflater.from(context).inflate(layoutRes, null);
        builder.setView(addedView);
        return this;
    }

    public LovelyCustomDialog configureView(ViewConfigurator<View> configurator) {
        if (addedView != null) {
            configurator.configureView(addedView);
        }
        return this;
    }
}
