// Stand-in for MPAndroidChart's chart axes: a component whose grid lines can be switched off.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    public boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
