// Stand-in for MPAndroidChart's LineDataSet: keeps the entries and the styling the app sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Mode, fill, highlight colour, value labels and circles are only stored; LineChart here draws
 * plain straight lines in color, while the library renders them all.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER, HORIZONTAL_BEZIER }

    public List<Entry> values;
    public final String label;
    public Mode mode;
    public Drawable fillDrawable;
    public int color = Color.BLUE, fillColor, highLightColor;
    public boolean drawFilled, drawValues, drawHorizontalHighlightIndicator, drawCircles;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawFilled(boolean value) {
        drawFilled = value;
    }

    public void setDrawValues(boolean value) {
        drawValues = value;
    }

    public void setDrawHorizontalHighlightIndicator(boolean value) {
        drawHorizontalHighlightIndicator = value;
    }

    public void setDrawCircles(boolean value) {
        drawCircles = value;
    }
}
