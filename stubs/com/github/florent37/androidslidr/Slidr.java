// Stand-in for com.github.florent37.androidslidr.Slidr (AndroidSlidr library), which is not served
// by any reachable repository.
package com.github.florent37.androidslidr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider between min and max that the user drags. The current value is written above
 * the thumb with the text formatter; min and max are written under the track ends with the region
 * formatter (region 0 is the left end, region 1 the right end).
 */
public class Slidr extends View {

    public interface TextFormatter {
        String format(float value);
    }

    public interface RegionTextFormatter {
        String format(int region, float value);
    }

    private float min = 0;
    private float max = 100;
    private float currentValue = 0;
    private TextFormatter textFormatter;
    private RegionTextFormatter regionTextFormatter;

    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * attrs reach only View, and the library's own XML attributes are ignored. Range, colours and
     * text size therefore come from the field defaults and this constructor, unlike the library,
     * which reads them from the layout.
     */
    public Slidr(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.rgb(0x30, 0x3F, 0x9F));
        fillPaint.setStrokeWidth(4 * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMin(float min) {
        this.min = min;
        setCurrentValue(currentValue);
    }

    public void setMax(float max) {
        this.max = max;
        setCurrentValue(currentValue);
    }

    public void setCurrentValue(float value) {
        currentValue = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
        invalidate();
    }

    public void setRegionTextFormatter(RegionTextFormatter regionTextFormatter) {
        this.regionTextFormatter = regionTextFormatter;
        invalidate();
    }

    private float trackStart() {
        return getPaddingLeft() + 24 * density;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - 24 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (72 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        float y = getPaddingTop() + 36 * density;
        float thumbX = max > min ? start + (end - start) * (currentValue - min) / (max - min) : start;

        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(start, y, thumbX, y, fillPaint);
        canvas.drawCircle(thumbX, y, 10 * density, fillPaint);

        String valueText = textFormatter != null ? textFormatter.format(currentValue) : String.valueOf((int) currentValue);
        canvas.drawText(valueText, thumbX, y - 18 * density, textPaint);

        if (regionTextFormatter != null) {
            canvas.drawText(regionTextFormatter.format(0, min), start, y + 30 * density, textPaint);
            canvas.drawText(regionTextFormatter.format(1, max), end, y + 30 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float start = trackStart();
                float end = trackEnd();
                if (end > start) {
                    setCurrentValue(min + (max - min) * (event.getX() - start) / (end - start));
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
