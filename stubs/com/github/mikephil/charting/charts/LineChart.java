/*
 * Draws a simple line chart by hand: axes, y labels at the left axis's granularity, each set's
 * points, values and line, and x labels. animateX reveals the points from left to right.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Small stand-in for the chart library's line chart, which no registry serves: draws each data
 * set's points joined by a line in its colour, the value at each point, the x labels that the x
 * axis's formatter gives at the points' x values, and the y labels on the left and right axes at
 * their granularity. animateX reveals the points from left to right.
 */
public class LineChart extends View {
    private static final int MAX_Y_LABELS = 10;
    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float phase = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike the chart library, which writes its no-data
        // text.
        if (data == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // Unlike the chart library, the y range is rounded out to the left axis's granularity. The
        // step then doubles until at most ten labels fit, e.g. granularity 1 over 0..25 gives step
        // 4.
        float step = Math.max(axisLeft.getGranularity(), Float.MIN_NORMAL);
        yMin = (float) Math.floor(yMin / step) * step;
        yMax = Math.max((float) Math.ceil(yMax / step) * step, yMin + step);
        while ((yMax - yMin) / step > MAX_Y_LABELS) {
            step *= 2;
        }

        float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        float left = textSize * 4, right = getWidth() - textSize * 4;
        float top = textSize * 3, bottom = getHeight() - textSize * 3;
        paint.setTextSize(textSize);

        // Axes and the y labels on both sides.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(right, top, right, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        for (float y = yMin; y <= yMax + step / 2; y += step) {
            float py = mapY(y, yMin, yMax, top, bottom);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getFormattedLabel(y), left - textSize / 2, py, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axisRight.getFormattedLabel(y), right + textSize / 2, py, paint);
        }

        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - textSize : bottom + textSize * 2;
        paint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(phase * set.getEntries().size());
            Path path = new Path();
            for (int i = 0; i < shown; i++) {
                Entry entry = set.getEntries().get(i);
                float px = mapX(entry.getX(), xMin, xMax, left, right);
                float py = mapY(entry.getY(), yMin, yMax, top, bottom);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(xAxis.getFormattedLabel(entry.getX()), px, labelY, paint);
                paint.setColor(set.getColor());
                canvas.drawCircle(px, py, textSize / 3, paint);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(entry.getY()), px, py - textSize / 2, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), left, getHeight() - textSize / 2, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private static float mapX(float x, float xMin, float xMax, float left, float right) {
        return xMax == xMin ? (left + right) / 2 : left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private static float mapY(float y, float yMin, float yMax, float top, float bottom) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }
}
