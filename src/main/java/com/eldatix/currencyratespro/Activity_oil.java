/*
 * Shows Brent and NYMEX oil contract figures in two themed cards, each with price, open, last,
 * high, low, settle, change, volume and open-interest rows plus a last-update line. onCreate finds
 * and styles the views, fills them from values saved by an earlier load and may show an ad. When
 * the network is available it then starts one OilPriceLoader per market. Each loader reports
 * through onBrentLoaded or onNymexLoaded, which write the fresh key/value rows into that card and
 * save the shown text to preferences for the next visit. Without a network, both loading overlays
 * are hidden and a warning screen opens instead.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldatix.currencyratespro.Models.KeyValue;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.tasks.OilPriceLoader;
import com.eldatix.currencyratespro.tasks.OilPriceLoader.OilPriceListener;

import java.util.ArrayList;

/**
 * One instance serves as listener for both oil loaders and as click and touch handler for the back
 * button.
 */
public class Activity_oil extends Activity implements
        OilPriceListener,
        View.OnClickListener, View.OnTouchListener {
    private Typeface boldTypeface;

    LinearLayout mainBg;
    /**
     * Each card splits its rows into two label groups and two value groups. applyTheme gives
     * labels fifthBgColor and values the change-history alternate row colour.
     */
    LinearLayout brentLabels1, brentValues1, brentLabels2, brentValues2, nymexLabels1, nymexValues1, nymexLabels2, nymexValues2;
    /**
     * Brent title and value text views. Each value view is both filled by onBrentLoaded and saved
     * to, and restored from, its own BRENT_ preference key.
     */
    TextView brentOpeningTitle, brentClosingTitle, brentHighTitle, brentLowTitle, brentSettleTitle, brentChangeTitle, brentVolumeTitle, brentOpenInterestTitle, brentOpeningValue, brentClosingValue, brentHighValue, brentLowValue, brentSettleValue, brentChangeValue, brentVolumeValue, brentOpenInterestValue;
    /**
     * NYMEX title and value text views, paired with NYMEX_ preference keys in the same way as the
     * Brent set.
     */
    TextView nymexOpeningTitle, nymexClosingTitle, nymexHighTitle, nymexLowTitle, nymexSettleTitle, nymexChangeTitle, nymexVolumeTitle, nymexOpenInterestTitle, nymexOpeningValue, nymexClosingValue, nymexHighValue, nymexLowValue, nymexSettleValue, nymexChangeValue, nymexVolumeValue, nymexOpenInterestValue;
    TextView nymexLastUpdate, brentLastUpdate, titleView, nymexName, brentName, nymexPrice, brentPrice;
    /**
     * Loading overlays made visible by initViews. Only the matching load callback or the offline
     * branch of onCreate hides them again.
     */
    LinearLayout brentLoading, nymexLoading;
    LinearLayout brentBg, nymexBg;
    /**
     * Card borders are MyClippedView instances; their background drawables are tinted through
     * colour filters like the other views.
     */
    MyClippedView brentBorder, nymexBorder;

    RelativeLayout backButton;
    LinearLayout outerCircleBack, innerCircleBack;
    ImageView backImage;

    /**
     * Default theme, replaced in onCreate before applyTheme reads it.
     */
    ThemeItem themeItem = new ThemeItem();

    private LinearLayout copyrightBorder;
    private TextView copyrightLabel;
    private LinearLayout containerBottom;
    private Typeface typeface;


    /**
     * Depends on every view found by initViews. Solid colours replace the backgrounds of names,
     * rows and update lines. Card backgrounds, borders, the header circles and the footer keep
     * their drawables and are only tinted through colour filters.
     */
    private void applyTheme() {
        mainBg.setBackgroundColor(themeItem.firstBgColor);

        // Header
        outerCircleBack.getBackground().setColorFilter(themeItem.buttonBorderColor_filter);
        innerCircleBack.getBackground().setColorFilter(themeItem.firstBgColor_filter);
        backImage.setColorFilter(themeItem.buttonImgColor);

        // Brent
        brentName.setBackgroundColor(themeItem.fifthBgColor);
        brentLastUpdate.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        brentBg.getBackground().setColorFilter(themeItem.secondBgColor_filter);
        brentBorder.getBackground().setColorFilter(themeItem.activeButtonBorderColor_filter);
        brentLastUpdate.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        nymexLastUpdate.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        brentLabels1.setBackgroundColor(themeItem.fifthBgColor);
        brentValues1.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        brentLabels2.setBackgroundColor(themeItem.fifthBgColor);
        brentValues2.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);

        // Nymex
        nymexName.setBackgroundColor(themeItem.fifthBgColor);
        nymexLastUpdate.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        nymexBg.getBackground().setColorFilter(themeItem.secondBgColor_filter);
        nymexBorder.getBackground().setColorFilter(themeItem.activeButtonBorderColor_filter);
        nymexLabels1.setBackgroundColor(themeItem.fifthBgColor);
        nymexValues1.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);
        nymexLabels2.setBackgroundColor(themeItem.fifthBgColor);
        nymexValues2.setBackgroundColor(themeItem.changeHistoryAlternateRowBgColor);

        //Footer
        containerBottom.getBackground().setColorFilter(themeItem.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(themeItem.fourthBgColor_filter);
    }


    /**
     * Linear search that returns the value of the first item whose key matches exactly, so the
     * earliest entry wins when a key repeats. A missing key gives null, which the callers' string
     * concatenation shows as the text null. Example: for [Open=70.2, Settle=71.5] the key "Settle"
     * returns "71.5". items itself must not be null.
     */
    private String findValue(ArrayList<KeyValue> items, String key){
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).key.equals(key)){
                return items.get(i).value;
            }
        }
        return null;
    }

    /**
     * Called once from onCreate after setContentView. Table rows use the regular font and the
     * screen title the bold one. Both last-update lines start blank and both loading overlays
     * start visible, so each card reads as pending until data arrives.
     */
    private void initViews(){
        typeface = Typeface.createFromAsset(this.getAssets(),
                "fonts/myfont.ttf");
        boldTypeface = Typeface.createFromAsset(this.getAssets(),
                "fonts/bader.ttf");

        mainBg = (LinearLayout) findViewById(R.id.main_bg);

        // Brent labels and values
        brentLabels1 = (LinearLayout) findViewById(R.id.layout_brent_labels1);
        brentValues1 = (LinearLayout) findViewById(R.id.layout_brent_values1);
        brentLabels2 = (LinearLayout) findViewById(R.id.layout_brent_labels2);
        brentValues2 = (LinearLayout) findViewById(R.id.layout_brent_values2);

        // Nymex labels and values
        nymexLabels1 = (LinearLayout) findViewById(R.id.layout_nymex_labels1);
        nymexValues1 = (LinearLayout) findViewById(R.id.layout_nymex_values1);
        nymexLabels2 = (LinearLayout) findViewById(R.id.layout_nymex_labels2);
        nymexValues2 = (LinearLayout) findViewById(R.id.layout_nymex_values2);

        // Brent titles
        brentOpeningTitle = (TextView) findViewById(R.id.lbl_brent_opening_title);
        brentClosingTitle = (TextView) findViewById(R.id.lbl_brent_closing_title);
        brentHighTitle = (TextView) findViewById(R.id.lbl_brent_high_title);
        brentLowTitle = (TextView) findViewById(R.id.lbl_brent_low_title);
        brentSettleTitle = (TextView) findViewById(R.id.lbl_brent_settle_title);
        brentChangeTitle = (TextView) findViewById(R.id.lbl_brent_change_title);
        brentVolumeTitle = (TextView) findViewById(R.id.lbl_brent_volume_title);
        brentOpenInterestTitle = (TextView) findViewById(R.id.lbl_brent_open_interest_title);

        // Brent values
        brentOpeningValue = (TextView) findViewById(R.id.lbl_brent_opening_value);
        brentClosingValue = (TextView) findViewById(R.id.lbl_brent_closing_value);
        brentHighValue = (TextView) findViewById(R.id.lbl_brent_high_value);
        brentLowValue = (TextView) findViewById(R.id.lbl_brent_low_value);
        brentSettleValue = (TextView) findViewById(R.id.lbl_brent_settle_value);
        brentChangeValue = (TextView) findViewById(R.id.lbl_brent_change_value);
        brentVolumeValue = (TextView) findViewById(R.id.lbl_brent_volume_value);
        brentOpenInterestValue = (TextView) findViewById(R.id.lbl_brent_open_interest_value);

        // Nymex titles
        nymexOpeningTitle = (TextView) findViewById(R.id.lbl_nymex_opening_title);
        nymexClosingTitle = (TextView) findViewById(R.id.lbl_nymex_closing_title);
        nymexHighTitle = (TextView) findViewById(R.id.lbl_nymex_high_title);
        nymexLowTitle = (TextView) findViewById(R.id.lbl_nymex_low_title);
        nymexSettleTitle = (TextView) findViewById(R.id.lbl_nymex_settle_title);
        nymexChangeTitle = (TextView) findViewById(R.id.lbl_nymex_change_title);
        nymexVolumeTitle = (TextView) findViewById(R.id.lbl_nymex_volume_title);
        nymexOpenInterestTitle = (TextView) findViewById(R.id.lbl_nymex_open_interest_title);

        // Nymex values
        nymexOpeningValue = (TextView) findViewById(R.id.lbl_nymex_opening_value);
        nymexClosingValue = (TextView) findViewById(R.id.lbl_nymex_closing_value);
        nymexHighValue = (TextView) findViewById(R.id.lbl_nymex_high_value);
        nymexLowValue = (TextView) findViewById(R.id.lbl_nymex_low_value);
        nymexSettleValue = (TextView) findViewById(R.id.lbl_nymex_settle_value);
        nymexChangeValue = (TextView) findViewById(R.id.lbl_nymex_change_value);
        nymexVolumeValue = (TextView) findViewById(R.id.lbl_nymex_volume_value);
        nymexOpenInterestValue = (TextView) findViewById(R.id.lbl_nymex_open_interest_value);

        // Rest views
        nymexPrice = (TextView) findViewById(R.id.lbl_nymex_price);
        brentPrice = (TextView) findViewById(R.id.lbl_brent_price);
        brentLastUpdate = (TextView) findViewById(R.id.lbl_brent_last_update);
        nymexLastUpdate = (TextView) findViewById(R.id.lbl_nymex_last_update);
        brentName = (TextView) findViewById(R.id.lbl_brent_name);
        nymexName = (TextView) findViewById(R.id.lbl_nymex_name);
        titleView = (TextView) findViewById(R.id.lbl_title);
        brentLoading = (LinearLayout) findViewById(R.id.layout_brent_loading);
        nymexLoading = (LinearLayout) findViewById(R.id.layout_nymex_loading);
        brentBg = (LinearLayout) findViewById(R.id.layout_brent_bg);
        nymexBg = (LinearLayout) findViewById(R.id.layout_nymex_bg);
        brentBorder = (MyClippedView) findViewById(R.id.layout_brent_border);
        nymexBorder = (MyClippedView) findViewById(R.id.layout_nymex_border);

        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
        innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
        backImage = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        // Footer
        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(typeface);
        copyrightLabel.setText(getString(R.string.copyright)+" "+ CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year);

        brentOpeningTitle.setTypeface(typeface);
        brentClosingTitle.setTypeface(typeface);
        brentHighTitle.setTypeface(typeface);
        brentLowTitle.setTypeface(typeface);
        brentSettleTitle.setTypeface(typeface);
        brentChangeTitle.setTypeface(typeface);
        brentVolumeTitle.setTypeface(typeface);
        brentOpenInterestTitle.setTypeface(typeface);
        
        brentOpeningValue.setTypeface(typeface);
        brentClosingValue.setTypeface(typeface);
        brentHighValue.setTypeface(typeface);
        brentLowValue.setTypeface(typeface);
        brentSettleValue.setTypeface(typeface);
        brentChangeValue.setTypeface(typeface);
        brentVolumeValue.setTypeface(typeface);
        brentOpenInterestValue.setTypeface(typeface);
        
        nymexOpeningTitle.setTypeface(typeface);
        nymexClosingTitle.setTypeface(typeface);
        nymexHighTitle.setTypeface(typeface);
        nymexLowTitle.setTypeface(typeface);
        nymexSettleTitle.setTypeface(typeface);
        nymexChangeTitle.setTypeface(typeface);
        nymexVolumeTitle.setTypeface(typeface);
        nymexOpenInterestTitle.setTypeface(typeface);
        
        nymexOpeningValue.setTypeface(typeface);
        nymexClosingValue.setTypeface(typeface);
        nymexHighValue.setTypeface(typeface);
        nymexLowValue.setTypeface(typeface);
        nymexSettleValue.setTypeface(typeface);
        nymexChangeValue.setTypeface(typeface);
        nymexVolumeValue.setTypeface(typeface);
        nymexOpenInterestValue.setTypeface(typeface);
        
        nymexPrice.setTypeface(typeface);
        brentPrice.setTypeface(typeface);
        brentLastUpdate.setTypeface(typeface);
        nymexLastUpdate.setTypeface(typeface);
        brentName.setTypeface(typeface);
        nymexName.setTypeface(typeface);
        titleView.setTypeface(boldTypeface);
        
        // Cleared so the update lines stay blank unless restoreSavedValues or a load callback
        // fills them later.
        brentLastUpdate.setText("");
        nymexLastUpdate.setText("");

        // Restoring cached values does not hide these; they stay up until a callback or the
        // offline branch removes them.
        brentLoading.setVisibility(View.VISIBLE);
        nymexLoading.setVisibility(View.VISIBLE);

        // The touch listener only changes alpha and returns false, so the click listener set above
        // still receives taps.
        backButton.setOnTouchListener(this);
    }
    
    /**
     * Does nothing unless ApplicationDelegate.dataProvider.pending is true. In that case the ad
     * view is shown and given a fresh request when the PURCHASED_ADS_ID_KEY preference reads "-1",
     * and hidden for any other value. Any exception thrown in here is caught and ignored, so the
     * screen carries on without an ad.
     */
    private void loadAd() {
    	 try {
    		if(ApplicationDelegate.dataProvider.pending){
	    		AdView adView = (AdView) findViewById(R.id.adView);
	    		 if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
	    			 adView.setVisibility(View.VISIBLE);
	    		     AdRequest adRequest = new AdRequest.Builder()
	    		    		 .build();
	    		     adView.loadAd(adRequest);	
	    		 } else
	    			 adView.setVisibility(View.INVISIBLE);
    		}
		} catch (Exception e) {}
	}
    
    /**
     * An OIL_OFFLINE_KEY value of "-1" means no load has been saved yet, and the placeholders stay
     * as they are. Stored strings are the exact displayed text, prefixes such as "$ " included, so
     * they are shown without reformatting.
     */
    private void restoreSavedValues(){
    	 // Either load callback writes "1" to this flag. Both markets' keys are therefore read
    	 // here, even when only one market has been saved so far.
    	 if (!CurrencyUtils.getPref(this, PrefKeys.OIL_OFFLINE_KEY).equals("-1")) {
    		 brentPrice.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_PRICE_KEY));
    		 brentOpeningValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_OPENING_KEY));
    		 brentClosingValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_CLOSING_KEY));
    		 brentHighValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_HIGHEST_KEY));
    		 brentLowValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_LOWEST_KEY));
    		 brentSettleValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_SETTLE_KEY));
    		 brentChangeValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_CHANGE_PERCENT_KEY));
    		 brentVolumeValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_VOLUME_KEY));
    		 brentOpenInterestValue.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_OPEN_INTEREST_KEY));
    		 
    		 brentLastUpdate.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_LAST_UPDATE_KEY));
    		 nymexPrice.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_PRICE_KEY));
    		 nymexOpeningValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_OPENING_KEY));
    		 nymexClosingValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_CLOSING_KEY));
    		 nymexHighValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_HIGHEST_KEY));
    		 nymexLowValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_LOWEST_KEY));
    		 nymexSettleValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_SETTLE_KEY));
    		 nymexChangeValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_CHANGE_PERCENT_KEY));
    		 nymexVolumeValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_VOLUME_KEY));
    		 nymexOpenInterestValue.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_OPEN_INTEREST_KEY));
    		 nymexLastUpdate.setText(CurrencyUtils.getPref(this,PrefKeys.NYMEX_LAST_UPDATE_KEY));
         }
    }
    
    /**
     * Called by the NYMEX loader with its parsed key/value rows. It hides the card's overlay,
     * fills each row through findValue, formats the last-update line and saves everything shown.
     * Price and settle both show the Settle value, and Last fills the closing row. Example:
     * Settle=71.5 and Change=-0.8 give the price "$ 71.5" and the change "% -0.8".
     */
    @Override
    public void onNymexLoaded(ArrayList<KeyValue> items) {
   	  	CurrencyUtils.playSound("updated");
   	  	nymexLoading.setVisibility(View.INVISIBLE);
   	  	
   	  	// Dollar prefixes go on the price rows and a percent prefix on the change row. Volume and
   	  	// open interest are shown as received, with no prefix.
   	  	nymexPrice.setText("$ "+findValue(items, "Settle"));
   	  	nymexOpeningValue.setText("$ "+findValue(items, "Open"));
   	  	nymexClosingValue.setText("$ "+findValue(items, "Last"));
   	  	nymexHighValue.setText("$ "+findValue(items, "High"));
   	  	nymexLowValue.setText("$ "+findValue(items, "Low"));
   	  	nymexSettleValue.setText("$ "+findValue(items, "Settle"));
   	  	nymexChangeValue.setText("% "+findValue(items, "Change"));
   	  	nymexVolumeValue.setText(findValue(items, "Volume"));
   	  	// The update line after this row puts the Date value into the oil_last_update resource
   	  	// string with String.format, so that string needs a placeholder that accepts a string.
   	  	nymexOpenInterestValue.setText(findValue(items, "Previous Day Open Interest"));
   	  	
   	  	//Next line formats the string and put date in its placeholder
   	  	nymexLastUpdate.setText(String.format(getResources().getString(R.string.oil_last_update), findValue(items, "Date")));

   	  	// Save values
   	 	CurrencyUtils.setPref(this,PrefKeys.OIL_OFFLINE_KEY, "1");
   	 	// Saving reads the text back from the views rather than from items. The cache then matches
   	 	// the screen exactly, including prefixes and the formatted update line. The offline flag
   	 	// written just above marks the cache as present for restoreSavedValues.
   	 	CurrencyUtils.setPref(this,PrefKeys.NYMEX_PRICE_KEY, nymexPrice.getText().toString());
   	 	CurrencyUtils.setPref(this,PrefKeys.NYMEX_OPENING_KEY, nymexOpeningValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_CLOSING_KEY, nymexClosingValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_HIGHEST_KEY, nymexHighValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_LOWEST_KEY, nymexLowValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_SETTLE_KEY, nymexSettleValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_CHANGE_PERCENT_KEY, nymexChangeValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_VOLUME_KEY, nymexVolumeValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_OPEN_INTEREST_KEY, nymexOpenInterestValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.NYMEX_LAST_UPDATE_KEY, nymexLastUpdate.getText().toString());
    }
    
    /**
     * Repeats the steps of onNymexLoaded for the Brent card and the BRENT_ keys. The two callbacks
     * share only the offline flag and the sound, so nothing depends on which result arrives first.
     */
    @Override
    public void onBrentLoaded(ArrayList<KeyValue> items) {
    	CurrencyUtils.playSound("updated");
    	brentLoading.setVisibility(View.INVISIBLE);
    	 	
   	  	// Settle again doubles as the headline price, and a missing key shows as "$ null" here, as
   	  	// findValue describes.
   	  	brentPrice.setText("$ "+findValue(items, "Settle"));
   	  	brentOpeningValue.setText("$ "+findValue(items, "Open"));
   	  	brentClosingValue.setText("$ "+findValue(items, "Last"));
   	  	brentHighValue.setText("$ "+findValue(items, "High"));
   	  	brentLowValue.setText("$ "+findValue(items, "Low"));
   	  	brentSettleValue.setText("$ "+findValue(items, "Settle"));
   	  	brentChangeValue.setText("% "+findValue(items, "Change"));
   	  	brentVolumeValue.setText(findValue(items, "Volume"));
   	  	brentOpenInterestValue.setText(findValue(items, "Previous Day Open Interest"));
    	
   	  	//Next line formats the string and put date in its placeholder
   	  	brentLastUpdate.setText(String.format(getResources().getString(R.string.oil_last_update), findValue(items, "Date")));
   	  	
   	  	// Save values
   	  	CurrencyUtils.setPref(this,PrefKeys.OIL_OFFLINE_KEY, "1");
   	  	// Each Brent key gets the exact view text, so restoreSavedValues can set it back without
   	  	// parsing.
   	  	CurrencyUtils.setPref(this,PrefKeys.BRENT_PRICE_KEY, brentPrice.getText().toString());
   	  	CurrencyUtils.setPref(this,PrefKeys.BRENT_OPENING_KEY, brentOpeningValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_CLOSING_KEY, brentClosingValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_HIGHEST_KEY, brentHighValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_LOWEST_KEY, brentLowValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_SETTLE_KEY, brentSettleValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_CHANGE_PERCENT_KEY, brentChangeValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_VOLUME_KEY, brentVolumeValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_OPEN_INTEREST_KEY, brentOpenInterestValue.getText().toString());
        CurrencyUtils.setPref(this,PrefKeys.BRENT_LAST_UPDATE_KEY, brentLastUpdate.getText().toString());
    }
    
    @Override
    public void onClick(View v) {
    	// Only the back button is registered for clicks. It plays the tab sound, then finishes
    	// this activity.
    	if(v.getId() == R.id.btn_back){
    		CurrencyUtils.playSound("tab");
    		finish();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays first after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_oil);

        // Theme 
        themeItem = CurrencyUtils.getCurrentTheme(this);
        
        // Analytics
        CurrencyUtils.logEvent(this, "Android_Oil");
        
        // Order matters. Views must exist before applyTheme tints them and restoreSavedValues
        // fills them, and cached values go in before the loaders start, so the cards show the last
        // saved figures while fetching.
        initViews();
        applyTheme();
        restoreSavedValues();
        // loadAd runs after the views are set up. Its failures are absorbed inside it and cannot
        // stop the loaders below from starting.
        loadAd();
        
        CurrencyUtils.refreshRatesIfStale(this);
        
        // Check for Internet connection
        if(CurrencyUtils.isNetworkAvailable(this) == true) {
        	// One loader per market, told apart by BRENT_KEY or NYMEX_KEY. The listener is
        	// assigned before execute(), and each market's result comes back through its own
        	// callback.
        	OilPriceLoader brentLoader = new OilPriceLoader(this,  
                    PrefKeys.BRENT_KEY);
        	brentLoader.listener = this;
        	brentLoader.execute();
        	
          	OilPriceLoader nymexLoader = new OilPriceLoader(this,  
                    PrefKeys.NYMEX_KEY);
          	nymexLoader.listener = this;
          	nymexLoader.execute();
        } else {
        	// Offline branch: both overlays are hidden, leaving any restored values in view. A
        	// Dialog activity then opens with the warning title and the no-connection text as
        	// extras, using the slide_in_up enter animation and no exit animation.
        	brentLoading.setVisibility(View.INVISIBLE);
    		nymexLoading.setVisibility(View.INVISIBLE);
    		// Show no internet connection message
    		Intent intent = new Intent(this, Dialog.class);
    		intent.putExtra("title", getResources().getString(R.string.warning));
    		intent.putExtra("body", getResources().getString(R.string.nointernetconnection));
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Half alpha on press, full alpha on release or cancel, so a press that drags off the
		// button still restores it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	v.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        	v.setAlpha(1f);
        }
		// Returning false leaves the event unconsumed, so onClick still runs for the same tap.
		return false;
	}
}
