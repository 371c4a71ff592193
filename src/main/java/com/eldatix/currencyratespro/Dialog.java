/*
 * Shows a message passed in by the screen that starts it; for example, AlertsTest checks its body
 * for the alert-entry errors. It keeps no state beyond the Intent that started it.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the "title" and "body" extras over the calling screen; the button closes it.
 */
public class Dialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		((TextView) findViewById(R.id.lbl_dialog_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.lbl_dialog_body)).setText(getIntent().getStringExtra("body"));
		findViewById(R.id.btn_dialog_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this listener, so every click that arrives here closes the
		// screen.
		finish();
	}
}
