// Stand-in for antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
// (CircularProgressIndicator library), which is not served by any reachable repository.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top by current of max, with the text adapter's text (by
 * default the current value) in the middle.
 */
public class CircularProgressIndicator extends View {

    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double maxProgress = 100;
    private double currentProgress = 0;
    private ProgressTextAdapter progressTextAdapter;

    private final float density;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * attrs reach only View; none of the library's own XML attributes are read. Colours, stroke
     * width and text style therefore stay at the fixed values set here, unlike the library, which
     * takes them from the layout.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x30, 0x3F, 0x9F));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setProgress(double currentProgress, double maxProgress) {
        this.currentProgress = currentProgress;
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressTextAdapter(ProgressTextAdapter progressTextAdapter) {
        this.progressTextAdapter = progressTextAdapter;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (96 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        float sweep = maxProgress > 0 ? (float) (360 * Math.min(currentProgress, maxProgress) / maxProgress) : 0;
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, -90, sweep, false, progressPaint);

        String text = progressTextAdapter != null ? progressTextAdapter.formatText(currentProgress) : String.valueOf((int) currentProgress);
        // Shrink the text until it fits inside the ring.
        textPaint.setTextSize(18 * density);
        float room = size - 2 * stroke;
        if (room > 0 && textPaint.measureText(text) > room) {
            textPaint.setTextSize(textPaint.getTextSize() * room / textPaint.measureText(text));
        }
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
