/*
 * Sorts clicks by timing: a click under 300 ms after the previous one is a double, any other a
 * single.
 */
package com.eldatix.currencyratespro;

import android.view.View;

public abstract class DoubleTapListener implements View.OnClickListener {
    long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if(clickTime - lastClickTime < 300)
        {
            onDoubleClick(v);
            // Zeroing it makes a third quick tap count as single, not another double.
            clickTime = 0;
        }
        else{
            onSingleClick(v);
        }

        lastClickTime = clickTime;

    }

    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);
}
