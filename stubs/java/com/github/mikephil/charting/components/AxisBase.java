// Stand-in for MPAndroidChart's chart axes: a component with the B() switch the app sets.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    public boolean b = true;

    public void B(boolean b) {
        this.b = b;
    }
}
