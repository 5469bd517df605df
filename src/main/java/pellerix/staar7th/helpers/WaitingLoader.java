/*
 * Shows a modal "please wait" dialog with a message above a small spinner. The constructor builds
 * the layout once. display() and hide() post their work to the main looper, so they can be called
 * from any thread, and each posted step runs in the order it was posted. A call to display()
 * should come before hide().
 */
package pellerix.staar7th.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitingLoader extends AlertDialog.Builder {
    Context context;
    private AlertDialog alertDialog;
    public LinearLayout layout;
    public WaitingLoader(Context context, String message) {
        super(context);
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are in pixels, not density-independent units.
        layout.setPadding(50, 40, 50, 20);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(0, 0, 0, 20);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        progressBar.setPadding(0, 0, 0, 20);
        layout.addView(progressBar);

        // Back presses and outside touches cannot close the dialog, so only hide() dismisses it.
        setCancelable(false);
    }
    public void display() {
        // The builder is captured here because inside the Runnable "this" refers to the Runnable.
        AlertDialog.Builder builder = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once, so a second display() shows it again.
                if (alertDialog == null) {
                    // A view can have only one parent, so the layout is attached only when the
                    // single dialog is first created.
                    setView(layout);
                    alertDialog = builder.create();
                }
                alertDialog.show();
            }
        });
    }
    /**
     * Posted to the main thread after display()'s runnable, so the dialog exists by then.
     */
    public void hide() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        });
    }
}
