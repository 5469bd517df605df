// Stand-in for com.yarolegovich.lovelydialog.LovelyStandardDialog of the LovelyDialog library, which
// is not served by any reachable repository.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Dialog with a positive and a negative button. A button runs its listener, if any, and closes
 * the dialog.
 */
public class LovelyStandardDialog extends AbstractDialog<LovelyStandardDialog> {

    // AlertDialog stacks its buttons itself when they do not fit side by side.
    public enum ButtonLayout {
        VERTICAL
    }

    private Integer buttonsColor;
    private Integer positiveButtonColor;

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        // The layout argument is ignored in this stub, whereas the library stacks the buttons when
        // given VERTICAL.
        super(context);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButtonColor(int color) {
        positiveButtonColor = color;
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, new ClickForwarder(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, new ClickForwarder(listener));
        return this;
    }

    @Override
    public Dialog show() {
        super.show();
        if (buttonsColor != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonsColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonsColor);
        }
        if (positiveButtonColor != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveButtonColor);
        }
        return dialog;
    }

    // Hands the pressed button to the caller's listener; AlertDialog closes itself afterwards.
    private class ClickForwarder implements DialogInterface.OnClickListener {
        private final View.OnClickListener listener;

        ClickForwarder(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            if (listener != null) {
                listener.onClick(dialog.getButton(which));
            }
        }
    }
}
