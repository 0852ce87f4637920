/*
 * Holds one chart series as an array of points plus a line style, and tells each registered
 * ChartView when the points are replaced so it can redraw.
 */
package com.net.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    private final List<ChartView> listeners = new ArrayList<ChartView>();

    ChartView.Point points[];

    final String label = null;

    final LineStyle style = new LineStyle();

    public static class LineStyle {
        public int color = Color.parseColor("#127FFF");
        public int strokeWidth = 2;
    }

    public ChartData(ChartView.Point points[]) {
        this.points = points;
    }

    public void addListener(ChartView listener) {
        listeners.add(listener);
    }

    public void setPoints(ChartView.Point points[]) {
        this.points = points;
        // Listeners are told in the order they were added, and a listener added twice is told
        // twice.
        for (ChartView listener : listeners) {
            listener.onDataChanged();
        }
    }
}
