// Stand-in for MPAndroidChart's LineChart (renderer): keeps data and settings, draws each data set as a plain line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import c.b.a.a.c.h_2;
import c.b.a.a.g.b_2;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private LineData data;
    private c.b.a.a.g.c_2 gestureListener;
    private c.b.a.a.g.d_2 selectionListener;
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final AxisBase xAxis = new AxisBase(), axisLeft = new AxisBase(), axisRight = new AxisBase();
    private h_2 marker;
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

    public void u() {
        if (data != null) {
            data.q();
        }
        invalidate();
    }

    public void setOnChartGestureListener(c.b.a.a.g.c_2 listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(c.b.a.a.g.d_2 listener) {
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

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void Q(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void f(int millis) {
        animationMillis = millis;
        invalidate();
    }

    public void setMarker(h_2 marker) {
        this.marker = marker;
    }

    public void o(c.b.a.a.e.c_2 h) {
        highlighted = null;
        if (h != null && data != null && h.dataSetIndex < data.e()) {
            for (Entry e : ((LineDataSet) data.d(h.dataSetIndex)).values) {
                if (e.e() == h.x) {
                    highlighted = e;
                    break;
                }
            }
        }
        if (highlighted != null && marker != null) {
            marker.a(highlighted, h);
        }
        invalidate();
    }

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
                gestureListener.r(ev, b_2.a_2.DRAG);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.a(ev, b_2.a_2.DRAG);
        }
        Entry nearest = null;
        int setIndex = 0;
        for (int s = 0; s < data.e(); s++) {
            for (Entry e : ((LineDataSet) data.d(s)).values) {
                if (nearest == null || Math.abs(pixelX(e.e()) - ev.getX()) < Math.abs(pixelX(nearest.e()) - ev.getX())) {
                    nearest = e;
                    setIndex = s;
                }
            }
        }
        if (nearest != null) {
            c.b.a.a.e.c_2 h = new c.b.a.a.e.c_2(nearest.e(), nearest.b(), setIndex);
            o(h);
            if (selectionListener != null) {
                selectionListener.b(nearest, h);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        for (int s = 0; s < data.e(); s++) {
            LineDataSet set = (LineDataSet) data.d(s);
            List<Entry> values = set.values;
            paint.setColor(set.color);
            if (values.size() == 1) {
                canvas.drawPoint(pixelX(values.get(0).e()), pixelY(values.get(0).b()), paint);
            }
            float[] points = new float[Math.max(0, values.size() - 1) * 4];
            for (int i = 1; i < values.size(); i++) {
                points[(i - 1) * 4] = pixelX(values.get(i - 1).e());
                points[(i - 1) * 4 + 1] = pixelY(values.get(i - 1).b());
                points[(i - 1) * 4 + 2] = pixelX(values.get(i).e());
                points[(i - 1) * 4 + 3] = pixelY(values.get(i).b());
            }
            canvas.drawLines(points, paint);
        }
        if (highlighted != null && marker != null) {
            c.b.a.a.i.d_2 offset = marker.getOffset();
            float left = Math.max(0, Math.min(pixelX(highlighted.e()) + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0, Math.min(pixelY(highlighted.b()) + offset.y, getHeight() - marker.getHeight()));
            canvas.save();
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
