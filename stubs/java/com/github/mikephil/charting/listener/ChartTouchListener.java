// Stand-in for MPAndroidChart's chart touch listener; ChartGesture names the gesture.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    /**
     * Only DRAG here; the library also names zoom, tap, fling and other gestures.
     */
    public enum ChartGesture { DRAG }
}
