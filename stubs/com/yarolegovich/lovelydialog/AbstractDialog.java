// Stand-in for com.yarolegovich.lovelydialog.AbstractDialog of the LovelyDialog library, which is
// not served by any reachable repository. Built on android.app.AlertDialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Title, message, icon and top colour shared by the dialogs. The setters only collect; show()
 * builds the dialog, with the title and icon in the top colour.
 */
public abstract class AbstractDialog<T extends AbstractDialog<T>> {

    protected Context context;
    protected AlertDialog.Builder builder;
    protected AlertDialog dialog;
    private Integer topColor;
    private CharSequence title;
    private Drawable icon;

    public AbstractDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        topColor = ContextCompat.getColor(context, colorRes);
        return self();
    }

    public T setIcon(int iconRes) {
        icon = ContextCompat.getDrawable(context, iconRes);
        return self();
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public T setMessage(String message) {
        builder.setMessage(message);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return self();
    }

    /**
     * The top colour only tints the title text and the icon here, unlike the library, which paints
     * a coloured header area behind the icon and title.
     */
    public Dialog show() {
        if (title != null && topColor != null) {
            SpannableString colored = new SpannableString(title);
            colored.setSpan(new ForegroundColorSpan(topColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(colored);
        } else {
            builder.setTitle(title);
        }
        if (icon != null) {
            if (topColor != null) {
                icon = icon.mutate();
                icon.setTint(topColor);
            }
            builder.setIcon(icon);
        }
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
