// Stand-in for MPAndroidChart's chart components (description, legend, axes): setEnabled() turns one on or off.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
