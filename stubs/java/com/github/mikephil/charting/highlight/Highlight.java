// Stand-in for MPAndroidChart's Highlight: which entry of which data set is picked.
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final float x, y;
    public final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
