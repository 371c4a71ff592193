// Stand-in for MPAndroidChart's LineData: the chart's data sets and the x/y range over all their entries.
package com.github.mikephil.charting.data;

import c.b.a.a.f.b.e_2;

import java.util.List;

public class LineData {
    private final List<e_2> sets;
    public float xMin, xMax, yMin, yMax;

    public LineData(List<e_2> sets) {
        this.sets = sets;
        q();
    }

    public int e() {
        return sets.size();
    }

    public e_2 d(int index) {
        return sets.get(index);
    }

    public void q() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (e_2 set : sets) {
            for (Entry e : ((LineDataSet) set).values) {
                xMin = Math.min(xMin, e.e());
                xMax = Math.max(xMax, e.e());
                yMin = Math.min(yMin, e.b());
                yMax = Math.max(yMax, e.b());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0;
        }
    }
}
