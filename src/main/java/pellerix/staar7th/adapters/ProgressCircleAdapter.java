/*
 * Formats a circular progress indicator's label as the whole progress over a fixed count, followed
 * by a word chosen by kind.
 */
package pellerix.staar7th.adapters;

import androidx.annotation.NonNull;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

/**
 * Text inside a progress circle: the progress out of the count, followed by what is counted.
 */
public class ProgressCircleAdapter implements CircularProgressIndicator.ProgressTextAdapter {

    private String kind;
    private int count;

    public ProgressCircleAdapter(String kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    @NonNull
    @Override
    public String formatText(double currentProgress) {
        // The cast drops the fraction: progress 3.7 with count 10 and kind "parts" gives "3/10
        // parts". Kind "practices" is labelled chapters, any other kind gets no word, and a null
        // kind throws at the switch.
        String text = (int) currentProgress + "/" + count;
        switch (kind) {
            case "parts":
                return text + " parts";
            case "practices":
                return text + " chapters";
            case "answeredStat":
                return text + " correct";
            case "wrongAnsweredStat":
                return text + " wrong";
            case "notAnsweredStat":
                return text + " skipped";
            default:
                return text;
        }
    }
}
