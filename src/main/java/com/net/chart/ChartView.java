package com.net.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with a title, axes and value labels. Each added series is scaled to the area right of
 * the labels and below the title, and handed to drawSeries.
 */
public abstract class ChartView extends View {

    public static class Point {
        public final double x;
        public final double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorScheme colorScheme = new ColorScheme();
    private final List<ChartData> series = new ArrayList<ChartData>();
    private final String title;

    public ChartView(Context context, String title) {
        super(context);
        this.title = title;
        textPaint.setColor(colorScheme.getLineColor());
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void addSeries(ChartData data) {
        series.add(data);
        data.addListener(this);
        invalidate();
    }

    public void onDataChanged() {
        postInvalidate();
    }

    public abstract void drawSeries(Canvas canvas, Point[] points, float maxWidth, float maxHeight, float graphBottom, double minX, double minY, double xRange,
                                    double yRange, float labelWidth, ChartData.LineStyle style);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The title takes two text lines at the top; the graph's top edge lies below it.
        float border = textPaint.getTextSize() * 2;
        float labelWidth = textPaint.measureText("00000.0");
        float maxWidth = getWidth() - labelWidth - 2;
        float maxHeight = getHeight() - 2 * border;

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ChartData data : series) {
            for (Point point : data.points) {
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
        }
        if (minX > maxX) {
            minX = maxX = minY = maxY = 0;
        }
        // drawSeries divides by both ranges, so a flat series still gets a range of 1.
        double xRange = maxX > minX ? maxX - minX : 1;
        double yRange = maxY > minY ? maxY - minY : 1;

        canvas.drawText(title, (getWidth() - textPaint.measureText(title)) / 2, border * 0.75f, textPaint);

        linePaint.setColor(colorScheme.getLineColor());
        linePaint.setStrokeWidth(2);
        canvas.drawLine(labelWidth, border, labelWidth, border + maxHeight, linePaint);
        canvas.drawLine(labelWidth, border + maxHeight, labelWidth + maxWidth, border + maxHeight, linePaint);
        for (int i = 0; i <= 2; i++) {
            String label = String.format("%.1f", minY + yRange * i / 2);
            canvas.drawText(label, labelWidth - textPaint.measureText(label) - 4, border + maxHeight - maxHeight * i / 2, textPaint);
        }

        for (ChartData data : series) {
            drawSeries(canvas, data.points, maxWidth, maxHeight, border, minX, minY, xRange, yRange, labelWidth, data.style);
        }
    }
}
