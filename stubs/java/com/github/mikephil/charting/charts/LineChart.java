// Stand-in for MPAndroidChart's LineChart (renderer): keeps data and settings, draws each data set as a plain line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineChart extends View {
    private LineData data;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final AxisBase xAxis = new AxisBase(), axisLeft = new AxisBase(), axisRight = new AxisBase();
    private MarkerView marker;
    private Entry highlighted;
    private boolean touchEnabled = true, scaleEnabled = true, drawGridBackground, drawBorders;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private int animationMillis;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        paint.setStrokeWidth(3f);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Stored but never read: this stub neither zooms nor pans, unlike the library's LineChart.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Grid background and borders are stored but never drawn here, unlike the library.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /**
     * No animation here: the value is only stored and the chart redraws at once, where the library
     * reveals the lines along x over that many milliseconds.
     */
    public void animateX(int millis) {
        animationMillis = millis;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void highlightValue(Highlight h) {
        highlighted = null;
        if (h != null && data != null && h.dataSetIndex < data.getDataSetCount()) {
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(h.dataSetIndex)).values) {
                if (e.getX() == h.x) {
                    highlighted = e;
                    break;
                }
            }
        }
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, h);
        }
        invalidate();
    }

    /**
     * Always the whole data range here, since nothing zooms or scrolls; the library gives the x
     * range currently on screen.
     */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    public float getXChartMin() {
        return data == null ? 0 : data.xMin;
    }

    public float getXChartMax() {
        return data == null ? 0 : data.xMax;
    }

    public float getYChartMin() {
        return data == null ? 0 : data.yMin;
    }

    public float getYChartMax() {
        return data == null ? 0 : data.yMax;
    }

    private float pixelX(float x) {
        float range = data.xMax - data.xMin;
        float width = getWidth() - offsetLeft - offsetRight;
        return offsetLeft + (range == 0 ? width / 2 : (x - data.xMin) / range * width);
    }

    private float pixelY(float y) {
        float range = data.yMax - data.yMin;
        float height = getHeight() - offsetTop - offsetBottom;
        return offsetTop + (range == 0 ? height / 2 : height - (y - data.yMin) / range * height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || data == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(ev, ChartTouchListener.ChartGesture.DRAG);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(ev, ChartTouchListener.ChartGesture.DRAG);
        }
        // Each down or move highlights and reports the entry whose x pixel is nearest the touch,
        // ignoring y.
        Entry nearest = null;
        int setIndex = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(s)).values) {
                if (nearest == null || Math.abs(pixelX(e.getX()) - ev.getX()) < Math.abs(pixelX(nearest.getX()) - ev.getX())) {
                    nearest = e;
                    setIndex = s;
                }
            }
        }
        if (nearest != null) {
            Highlight h = new Highlight(nearest.getX(), nearest.getY(), setIndex);
            highlightValue(h);
            if (selectionListener != null) {
                selectionListener.onValueSelected(nearest, h);
            }
        }
        return true;
    }

    /**
     * Draws straight segments in each set's color only; mode, fill, circles, value labels, axes,
     * grid lines, legend and description, which the library draws, are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(s);
            List<Entry> values = set.values;
            paint.setColor(set.color);
            if (values.size() == 1) {
                canvas.drawPoint(pixelX(values.get(0).getX()), pixelY(values.get(0).getY()), paint);
            }
            float[] points = new float[Math.max(0, values.size() - 1) * 4];
            for (int i = 1; i < values.size(); i++) {
                points[(i - 1) * 4] = pixelX(values.get(i - 1).getX());
                points[(i - 1) * 4 + 1] = pixelY(values.get(i - 1).getY());
                points[(i - 1) * 4 + 2] = pixelX(values.get(i).getX());
                points[(i - 1) * 4 + 3] = pixelY(values.get(i).getY());
            }
            canvas.drawLines(points, paint);
        }
        if (highlighted != null && marker != null) {
            MPPointF offset = marker.getOffset();
            float left = Math.max(0, Math.min(pixelX(highlighted.getX()) + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0, Math.min(pixelY(highlighted.getY()) + offset.y, getHeight() - marker.getHeight()));
            canvas.save();
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
