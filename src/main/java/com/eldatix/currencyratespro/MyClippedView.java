package com.eldatix.currencyratespro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout the layouts use as a bordered container.
 */
public class MyClippedView extends LinearLayout {

	public MyClippedView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public MyClippedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
