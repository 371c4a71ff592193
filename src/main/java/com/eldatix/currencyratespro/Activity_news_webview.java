package com.eldatix.currencyratespro;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.Themes.ThemeItem;

public class Activity_news_webview extends Activity implements View.OnClickListener, View.OnTouchListener {
	Typeface typeface;
	private Typeface boldTypeface;
	LinearLayout mainBg, border;
	WebView webView;
	String title, url;
	TextView titleView;
	
	RelativeLayout backButton;
	LinearLayout outerCircleBack, innerCircleBack;
	ImageView backImage;
	
	/**
	 * Holds a default theme only until onCreate replaces it with CurrencyUtils.getCurrentTheme;
	 * applyTheme reads its colours and filters.
	 */
	ThemeItem themeItem = new ThemeItem();
	private LinearLayout copyrightBorder;
	private TextView copyrightLabel;
	private LinearLayout containerBottom;


	/**
	 * Must run after setContentView, because every lookup searches the inflated layout. The back
	 * button gets both a click listener, to close the screen, and a touch listener, for press
	 * feedback.
	 */
	private void initViews() {
		// Font
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        typeface = Typeface.createFromAsset(this.getAssets(),
                "fonts/myfont.ttf");

        // Views
		mainBg = (LinearLayout) findViewById(R.id.main_bg);
		border = (LinearLayout) findViewById(R.id.border);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TextView) findViewById(R.id.lbl_title);
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
		innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
		backImage = (ImageView) findViewById(R.id.img_back);

        titleView.setTypeface(boldTypeface);

        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(typeface);
        copyrightLabel.setText(getString(R.string.copyright)+" "+CurrencyUtils.parseDateTime(Activity_news_webview.this, CurrencyUtils.nowMillis()).year);


        // Interactions
		backButton.setOnTouchListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The no-title request has to come before setContentView, since Android only accepts
	    // window features before content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_news_webview);

	    // Analytics
	    CurrencyUtils.logEvent(this, "Android_NewsViewer");

	    // Theme
	    themeItem = CurrencyUtils.getCurrentTheme(this);

	    // Initializations and variables
	    initViews();
	    // applyTheme dereferences the views that initViews found, so it cannot move above that
	    // call.
	    applyTheme();

	    // Intent extras
	    url = getIntent().getExtras().getString("url");
	    title = getIntent().getExtras().getString("title");
	    
	    titleView.setText(title);
	    

	    // Load
	    webView.setWebViewClient(new WebViewClient());
	    webView.getSettings().setJavaScriptEnabled(false);
	    webView.loadUrl(url);
	}
	
	@Override
    public void onClick(View v) {
    	if(v.getId() == R.id.btn_back){
    		CurrencyUtils.playSound("tab");
    		finish();
    	} 
    }
	
	private void applyTheme() {
		mainBg.setBackgroundColor(themeItem.firstBgColor);
		border.getBackground().setColorFilter(themeItem.activeButtonBorderColor_filter);
		titleView.setTextColor(themeItem.screenNameTitleColor);
		
		innerCircleBack.getBackground().setColorFilter(themeItem.firstBgColor_filter);
		outerCircleBack.getBackground().setColorFilter(themeItem.buttonBorderColor_filter);
		backImage.setColorFilter(themeItem.buttonImgColor_filter);


		//Footer
		containerBottom.getBackground().setColorFilter(themeItem.secondBgColor_filter);
		copyrightBorder.getBackground().setColorFilter(themeItem.fourthBgColor_filter);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Alpha drops to half on press and returns to full on release or cancel, so dragging off
		// the button also restores it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	v.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        	v.setAlpha(1f);
        }
		// Returning false leaves the event unconsumed, so the same tap still reaches onClick.
		return false;
	}

}
