// Stand-in for MPAndroidChart's LineDataSet: keeps the entries and the styling the app sets (j0 is the line colour).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import c.b.a.a.f.b.e_2;

import java.util.List;

public class LineDataSet implements e_2 {
    public enum Mode { CUBIC_BEZIER, HORIZONTAL_BEZIER }

    public List<Entry> values;
    public final String label;
    public Mode mode;
    public Drawable fillDrawable;
    public int color = Color.BLUE, fillColor, r0;
    public boolean t0, k0, s0, w0;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void p0(List<Entry> values) {
        this.values = values;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void j0(int color) {
        this.color = color;
    }

    public void u0(int color) {
        fillColor = color;
    }

    public void r0(int color) {
        r0 = color;
    }

    public void t0(boolean value) {
        t0 = value;
    }

    public void k0(boolean value) {
        k0 = value;
    }

    public void s0(boolean value) {
        s0 = value;
    }

    public void w0(boolean value) {
        w0 = value;
    }
}
