/*
 * Opens the speed graph from the main screen's preference and checks that the chart copies the
 * monitor's speed array each second while the screen is resumed, and stops after pause. A second
 * test draws one series on a recording canvas to check where the fill lines end. The chart's
 * private series list and point arrays are read through reflection.
 */
package com.net.monitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.net.chart.ChartData;
import com.net.chart.ChartView;
import com.net.chart.LineChart;
import com.net.network.TrafficMonitor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The speed graph opened from the main screen, redrawn each second while it shows. */
public class GraphScreenTest extends AppTestBase {

    /**
     * Reads a private field declared on the given class; a null owner reads a static one.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static ChartView.Point[] points(LineChart chart) throws Exception {
        // The first series' points live on the series object's own runtime class, hence
        // data.getClass().
        Object data = ((List<?>) field(chart, ChartView.class, "series")).get(0);
        return (ChartView.Point[]) field(data, data.getClass(), "points");
    }

    @Test
    public void graphRedrawsSpeedEachSecondWhileResumed() throws Exception {
        NetworkMainActivity main = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        MainScreenTest.pref(main, "PREF_SHOW_GRAPH").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(main, NetworkGraphActivity.class), intent.getComponent());

        ActivityController<NetworkGraphActivity> controller = Robolectric.buildActivity(NetworkGraphActivity.class, intent).setup();
        LineChart chart = (LineChart) ((ViewGroup) controller.get().findViewById(R.id.chart_container)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After one second the chart holds the whole speed array, and 3072 plots as 3.0 in its
        // last point.
        TrafficMonitor.getInstance().addToSpeedArray(3072);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChartView.Point[] shown = points(chart);
        assertEquals(TrafficMonitor.getInstance().getSpeedArray().length, shown.length);
        assertEquals(3.0, shown[shown.length - 1].y, 0);

        controller.pause();
        TrafficMonitor.getInstance().addToSpeedArray(1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same array instance means no redraw copied new points while paused, although 1024
        // was added and two seconds passed.
        assertSame(shown, points(chart));

        // Measuring, laying out and drawing into a 480 by 320 bitmap runs the full drawing path;
        // the test passes if none of it throws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fillLinesStayUnderTheSegment() {
        final List<float[]> fills = new ArrayList<float[]>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Only vertical lines are kept, as x and their end y; these are the background
                // fill strokes.
                if (startX == stopX) fills.add(new float[] {startX, stopY});
            }
        };
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication(), "t");
        chart.setDrawBackground(true);
        // One segment from (1, 100) to (101, 0) on screen; the fill lines stand 2 px below it.
        chart.drawSeries(canvas, new ChartView.Point[] {new ChartView.Point(0, 0), new ChartView.Point(1, 10)},
                100, 100, 0, 0, 0, 1, 10, 0, new ChartData.LineStyle());
        float[] last = fills.get(fills.size() - 1);
        // The last fill stroke sits at the segment's right end, x 101, and ends at y 2 where the
        // line itself is at y 0.
        assertEquals(101, last[0], 0.001);
        assertEquals(2, last[1], 0.001);
    }
}
