/*
 * Draws one data series as a polyline, and can also fill the area under it with closely spaced
 * vertical lines. Each point is scaled into the plot box. Its x offset from minX is divided by
 * xRange, multiplied by maxWidth and moved right past the label column. Its y offset from minY is
 * divided by yRange, multiplied by maxHeight and flipped so that larger values sit higher. The
 * fill pass runs before the line pass, so the series line is painted over the fill.
 */
package com.net.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineChart extends ChartView {

    private final Paint gridPaint = new Paint();

    public LineChart(Context context, String title) {
        super(context, title);
        gridPaint.setARGB(255, 20, 40, 60);
        gridPaint.setStrokeWidth(4);
    }

    @Override
    public void drawSeries(Canvas canvas, Point[] points, float maxWidth, float maxHeight, float graphBottom, double minX, double minY, double xRange,
                           double yRange, float labelWidth, ChartData.LineStyle style) {
        // Screen y of the plot's baseline, where minY lands; every fill line starts here.
        float y1 = graphBottom + maxHeight;

        if (drawBackground) {
            double oldPx = 0, oldPy = 0;
            for (int kk = 0; kk < points.length; kk++) {
                double py = (points[kk].y - minY) / yRange * (maxHeight);
                double px = (points[kk].x - minX) / xRange * (maxWidth);

                // Example: with minY 0, yRange 10, maxHeight 100 and graphBottom 20, a y of 5
                // gives py 50 and oy 20 - 50 + 100 + 2 = 72.
                float oy = (float) (graphBottom - py) + (maxHeight) + 2;
                float ox = (float) px + (labelWidth + 1);
                if (kk > 0) {
                    int totalHorizontalDivisionsForFilling = 3;
                    double distance = ox - oldPx;
                    // This gives about one fill line every 3 px. A 30 px gap gives 11 lines, with
                    // i running 0..10 at 3 px apart; rounding up makes the last one the end point.
                    double divisions = Math.ceil(distance / totalHorizontalDivisionsForFilling) + 1;
                    for (int i = 0; i < divisions; i++) {
                        // Interpolates along the segment, so i of 0 lands on the previous point
                        // and i of divisions - 1 lands on the current one.
                        float curX = (float) (oldPx + (ox - oldPx) * i / (divisions - 1));
                        float curY = (float) (oldPy + (oy - oldPy) * i / (divisions - 1));

                        // Just to exclude vertical line at starting point of graph
                        if (curX - labelWidth > 1) {
                            canvas.drawLine(curX, y1, curX, curY, gridPaint);
                        }
                    }
                }
                oldPx = ox;
                oldPy = oy;
            }
        }

        linePaint.setStrokeWidth(style.strokeWidth);
        linePaint.setColor(style.color);
        // Fresh state for the line pass; the first point draws nothing and only seeds the previous
        // position.
        double oldPx = 0, oldPy = 0;
        for (int kk = 0; kk < points.length; kk++) {
            double py = (points[kk].y - minY) / yRange * (maxHeight);
            double px = (points[kk].x - minX) / xRange * (maxWidth);

            if (kk > 0) {
                canvas.drawLine((1 + labelWidth + (float) oldPx), ((float) (graphBottom - oldPy) + (maxHeight)),
                        (1 + labelWidth + (float) px), ((float) (graphBottom - py) + (maxHeight)), linePaint);
            }
            oldPx = px;
            oldPy = py;
        }
    }

    private boolean drawBackground;

    public boolean getDrawBackground() {
        return drawBackground;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

}
