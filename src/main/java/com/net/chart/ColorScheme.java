/*
 * Holds fixed chart colors, black for lines and yellow for highlights, which callers can read but
 * not change.
 */
package com.net.chart;

import android.graphics.Color;

public class ColorScheme {
    private int lineColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int highlightColor = Color.YELLOW;

    public int getLineColor() {
        return lineColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

}
