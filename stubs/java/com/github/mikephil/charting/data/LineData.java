// Stand-in for MPAndroidChart's LineData: the chart's data sets and the x/y range over all their entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> sets;
    public float xMin, xMax, yMin, yMax;

    public LineData(List<ILineDataSet> sets) {
        this.sets = sets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : sets) {
            // The cast means any other ILineDataSet implementation throws here; the library reads
            // entries through the interface.
            for (Entry e : ((LineDataSet) set).values) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0;
        }
    }
}
