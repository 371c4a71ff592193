/*
 * Settings screen that loads stored preferences, shows them as segmented buttons and checkboxes,
 * and saves each change right away through CurrencyUtils.setPref. onCreate runs initViews,
 * applyTheme, restoreSelections and loadAd in that order. Views must be found before they can be
 * tinted, and saved selections are painted after the theme so they override its default segment
 * colors. Within a segment group, one selectSegment call is paired with deselectSegment calls for
 * every other member. News-source choices live in boolean fields, and saveCheckboxStates is the
 * one place that turns them into checkbox images and stored "1"/"0" values.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.eldatix.currencyratespro.Themes.ThemeItem;

/**
 * Handles its own clicks and touches: every clickable row and segment registers this activity as
 * its listener, and onClick dispatches on the view id. onTouch is registered only on the back
 * button.
 */
public class Activity_settings extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * In-memory copy of each news-source checkbox. loadCheckboxStates fills these flags from
	 * preferences, onClick and toggleExclusiveSource change them, and saveCheckboxStates writes
	 * them back to both the images and the preferences.
	 */
	boolean jazeeraChecked, bbcChecked, cnnChecked, ksaChecked, uaeChecked;
	boolean egyChecked, bahChecked, kwtChecked, qtrChecked, irqChecked;
	boolean jorChecked, franceChecked;
	
	TextView generalHeaderLabel, refreshHeaderLabel, soundEffectsLabel;
	TextView soundEffectOnButton, soundEffectOffButton, decimalPlacesLabel;
	TextView decimal2Button, decimal3Button, decimal4Button, decimal5Button;
	TextView autoRefreshLabel, minutes60Button, minutes15Button;
	TextView minutes5Button, minutes1Button, autoRefreshOffButton;
	TextView shakeRefreshLabel, shakeOnButton, shakeOffButton;
	TextView newsHeaderLabel, titleLabel, copyrightLabel;
	
	
	TextView jazeeraLabel, cnnLabel, bbcLabel;
	TextView ksaLabel, uaeLabel, egyLabel;
	TextView bahLabel, kwtLabel, qtrLabel;
	TextView irqLabel, jorLabel, franceLabel;
	
	
	
	
	ImageView backImage, gearImage, refreshImage;
	ImageView newsImage, jazeeraCheckImage, cnnCheckImage;
	ImageView bbcCheckImage, ksaCheckImage, uaeCheckImage;
	ImageView egyCheckImage, bahCheckImage, kwtCheckImage;
	ImageView qtrCheckImage, irqCheckImage, jorCheckImage;
	ImageView franceCheckImage;
	
	/**
	 * Each of these row containers is the click target for one news source; the matching ImageView
	 * only shows the checked or unchecked drawable.
	 */
	LinearLayout jazeeraCheck, cnnCheck, bbcCheck, ksaCheck, uaeCheck, egyCheck;
	LinearLayout bahCheck, kwtCheck, qtrCheck, irqCheck, jorCheck, franceCheck;
	
	//lin layouts 
	
	LinearLayout generalRow1Bg, generalRow2Bg, mainBg, outerCircleBack, horizontalDivider1, horizontalDivider2;
	LinearLayout horizontalDivider3, horizontalDivider4, horizontalDivider5, horizontalDivider6;
	LinearLayout refreshRow1Bg, refreshRow2Bg;
	LinearLayout innerCircleBack;
	
	
	LinearLayout soundEffectsBorderBg, shakeRefreshBorderBg;
	LinearLayout decimalPlacesBorderBg, autoRefreshBorderBg;
	
	LinearLayout mainBorder, copyrightBorder, containerBottom;
	
	/**
	 * backButton also gets the touch listener that dims it while pressed.
	 */
	RelativeLayout backButton, generalHeaderBg, refreshHeaderBg;
	
	LinearLayout newsSourcesRow1Bg, newsSourcesRow2Bg, newsSourcesRow3Bg;
	LinearLayout newsSourcesRow4Bg;
	RelativeLayout newsSourceHeaderBg, otherRow1Bg, otherRow2Bg, othersHeaderBg;
	TextView othersHeaderLabel, shareAppLabel, howToUseLabel;
	ImageView othersImage, shareAppImage, howToUseImage;
	
	/**
	 * Starts as a plain ThemeItem only so the field is never null. onCreate replaces it with the
	 * current theme before applyTheme, selectSegment or deselectSegment read its colors.
	 */
	ThemeItem theme = new ThemeItem();
	
	
	/**
	 * Both typefaces are loaded once in initViews and shared by every label. baderFont is used for
	 * the title and section headers, myFont for everything else.
	 */
	Typeface myFont;
	private Typeface baderFont;
	
	/**
	 * Tints backgrounds, text and icons from the current theme. Views with a shaped drawable
	 * background get a color filter so the shape is kept, while flat rows get setBackgroundColor.
	 * It relies on initViews having assigned every field it touches, so it must run after
	 * initViews.
	 */
	private void applyTheme()
	{
		// Backgrounds
		
		mainBg.setBackgroundColor(theme.firstBgColor);
		innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
		
		outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
		
		backImage.setColorFilter(theme.buttonImgColor_filter);
		
		mainBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);


		// General Header
		
		generalHeaderBg.getBackground().setColorFilter(theme.secondBgColor_filter);
		generalHeaderLabel.setTextColor(theme.firstFontColor);
		
		gearImage.setColorFilter(theme.buttonImgColor_filter);
		

		// General segment
		
		generalRow1Bg.setBackgroundColor(theme.firstBgColor);

		soundEffectsLabel.setTextColor(theme.firstFontColor);

		soundEffectsBorderBg.getBackground().setColorFilter(theme.settingsSegmentBgColor_filter);
		
		// These are only the default segment colors. restoreSelections runs afterwards and
		// recolors the buttons whose saved value it recognizes through selectSegment and
		// deselectSegment.
		soundEffectOnButton.getBackground().setColorFilter(theme.fourthBgColor_filter);
		soundEffectOnButton.setTextColor(theme.firstBgColor);

		soundEffectOffButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
		soundEffectOffButton.setTextColor(theme.firstFontColor);

		horizontalDivider1.setBackgroundColor(theme.secondBgColor);

		generalRow2Bg.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);

		decimalPlacesLabel.setTextColor(theme.firstFontColor);

		decimalPlacesBorderBg.getBackground().setColorFilter(theme.settingsSegmentBgColor_filter);
		
		// Decimal Places segment
		decimal2Button.getBackground().setColorFilter(theme.fourthBgColor_filter);
		// If the saved decimal value is none of "2" to "5", restoreSelections changes nothing
		// here. The group then keeps this look: decimal2 in the fourth color and the rest in the
		// fifth.
		decimal3Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		decimal4Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		decimal5Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		// Headers / Refresh
		refreshHeaderBg.setBackgroundColor(theme.secondBgColor);
		
		refreshHeaderLabel.setTextColor(theme.firstFontColor);
		
		refreshImage.setColorFilter(theme.buttonImgColor_filter);

		refreshRow1Bg.setBackgroundColor(theme.firstBgColor);

		autoRefreshLabel.setTextColor(theme.firstFontColor);

		autoRefreshBorderBg.getBackground().setColorFilter(theme.settingsSegmentBgColor_filter);

		// The auto-refresh group falls back the same way. An unrecognised stored period leaves
		// minutes1 looking selected and the other four looking unselected.
		minutes1Button.getBackground().setColorFilter(theme.fourthBgColor_filter);

		minutes5Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		minutes15Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		minutes60Button.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		autoRefreshOffButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		horizontalDivider2.setBackgroundColor(theme.secondBgColor);
		
		refreshRow2Bg.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
		
		shakeRefreshLabel.setTextColor(theme.firstFontColor);
		
		shakeRefreshBorderBg.getBackground().setColorFilter(theme.settingsSegmentBgColor_filter);
		
		// The shake buttons get the same on/off default as the sound buttons above, except that
		// their text color is not set until restoreSelections selects one of them.
		shakeOnButton.getBackground().setColorFilter(theme.fourthBgColor_filter);
		
		shakeOffButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
		
		newsSourceHeaderBg.setBackgroundColor(theme.secondBgColor);
		
		newsHeaderLabel.setTextColor(theme.firstFontColor);
		
		newsImage.setColorFilter(theme.buttonImgColor_filter);
		
		newsSourcesRow2Bg.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
		
		newsSourcesRow4Bg.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
		
		// News sources
		jazeeraCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		// Every check image gets the selection tint here. saveCheckboxStates later only swaps the
		// checked/unchecked drawable.
		cnnCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		bbcCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		ksaCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		uaeCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		egyCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		bahCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		kwtCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		qtrCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		irqCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		jorCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		franceCheckImage.setColorFilter(theme.settingsSelectionColor_filter);
		
		
		jazeeraLabel.setTextColor(theme.firstFontColor);
		cnnLabel.setTextColor(theme.firstFontColor);
		bbcLabel.setTextColor(theme.firstFontColor);
		ksaLabel.setTextColor(theme.firstFontColor);
		uaeLabel.setTextColor(theme.firstFontColor);
		egyLabel.setTextColor(theme.firstFontColor);
		bahLabel.setTextColor(theme.firstFontColor);
		kwtLabel.setTextColor(theme.firstFontColor);
		qtrLabel.setTextColor(theme.firstFontColor);
		irqLabel.setTextColor(theme.firstFontColor);
		jorLabel.setTextColor(theme.firstFontColor);
		franceLabel.setTextColor(theme.firstFontColor);
		
		
		horizontalDivider3.setBackgroundColor(theme.secondBgColor);
		horizontalDivider4.setBackgroundColor(theme.secondBgColor);
		horizontalDivider5.setBackgroundColor(theme.secondBgColor);
		horizontalDivider6.setBackgroundColor(theme.secondBgColor);
		
		othersHeaderBg.setBackgroundColor(theme.secondBgColor);
		
		othersImage.setColorFilter(theme.buttonImgColor_filter);
		
		shareAppImage.setColorFilter(theme.fourthBgColor_filter);
		
		howToUseImage.setColorFilter(theme.fourthBgColor_filter);
		
		howToUseLabel.setTextColor(theme.firstFontColor);
		
		shareAppLabel.setTextColor(theme.firstFontColor);
		
		otherRow1Bg.setBackgroundColor(theme.firstBgColor);
		
		// otherRow2Bg is tinted through its background drawable, unlike otherRow1Bg which gets a
		// flat color. Changing one to the other's style would alter the row's shape.
		otherRow2Bg.getBackground().setColorFilter(theme.changeHistoryAlternateRowBgColor_filter);
		
		othersHeaderLabel.setTextColor(theme.firstFontColor);
		
		containerBottom.getBackground().setColorFilter(theme.secondBgColor_filter);
		
		copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);


	}
	
	/**
	 * Looks up every view from activity_settings, assigns fonts and registers click listeners. It
	 * has to run after setContentView and before applyTheme and restoreSelections, because both of
	 * those dereference the fields set here.
	 */
	private void initViews()
	{

		// Both typefaces come from the app's assets folder. The file names must match the bundled
		// fonts.
		myFont= Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
		baderFont= Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
		
		generalHeaderLabel = (TextView) findViewById(R.id.lbl_settings_general_header);
		refreshHeaderLabel = (TextView) findViewById(R.id.lbl_settings_refresh_header);
		soundEffectsLabel = (TextView) findViewById(R.id.lbl_soundeffects);
		soundEffectOnButton = (TextView) findViewById(R.id.rb_soundeffect_activate);
		soundEffectOffButton = (TextView) findViewById(R.id.rb_soundeffect_deactivate);
		decimalPlacesLabel = (TextView) findViewById(R.id.lbl_decimal_places);
		decimal2Button = (TextView) findViewById(R.id.rb_decimal2);
		decimal3Button = (TextView) findViewById(R.id.rb_decimal3);
		decimal4Button = (TextView) findViewById(R.id.rb_decimal4);
		decimal5Button = (TextView) findViewById(R.id.rb_decimal5);
		autoRefreshLabel = (TextView) findViewById(R.id.lbl_autorefresh);
		minutes60Button = (TextView) findViewById(R.id.rb_minutes60);
		minutes15Button = (TextView) findViewById(R.id.rb_minutes15);
		minutes5Button = (TextView) findViewById(R.id.rb_minutes5);
		minutes1Button = (TextView) findViewById(R.id.rb_minutes1);
		autoRefreshOffButton = (TextView) findViewById(R.id.rb_autorefresh_deactivate);
		shakeRefreshLabel = (TextView) findViewById(R.id.lbl_shakerefres);
		shakeOnButton = (TextView) findViewById(R.id.rb_shakeon);
		shakeOffButton = (TextView) findViewById(R.id.rb_shakeoff);
		newsHeaderLabel = (TextView) findViewById(R.id.lbl_settings_news_header);
		copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
		
		// titleLabel first gets myFont and is switched to baderFont further down, so baderFont is
		// what shows.
		titleLabel = (TextView) findViewById(R.id.lbl_title);

		// Set fonts for the settings text labels
		titleLabel.setTypeface(myFont);
		generalHeaderLabel.setTypeface(baderFont);
		refreshHeaderLabel.setTypeface(baderFont);
		soundEffectsLabel.setTypeface(myFont);
		soundEffectOnButton.setTypeface(myFont);
		soundEffectOffButton.setTypeface(myFont);
		decimalPlacesLabel.setTypeface(myFont);
		decimal2Button.setTypeface(myFont);
		decimal3Button.setTypeface(myFont);
		decimal4Button.setTypeface(myFont);
		decimal5Button.setTypeface(myFont);
		autoRefreshLabel.setTypeface(myFont);
		// applyTheme() affects these buttons as well
		minutes60Button.setTypeface(myFont);
		minutes15Button.setTypeface(myFont);
		minutes5Button.setTypeface(myFont);
		minutes1Button.setTypeface(myFont);
		autoRefreshOffButton.setTypeface(myFont);
		shakeRefreshLabel.setTypeface(myFont);
		// applyTheme() affects these buttons as well
		shakeOnButton.setTypeface(myFont);
		shakeOffButton.setTypeface(myFont);
		newsHeaderLabel.setTypeface(baderFont);
		copyrightLabel.setTypeface(myFont);
		copyrightLabel.setText(getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year);
		
		titleLabel.setTypeface(baderFont);
		
		mainBg = (LinearLayout) findViewById(R.id.main_bg);
		generalRow1Bg = (LinearLayout) findViewById(R.id.general_row1_bg);
		generalRow2Bg = (LinearLayout) findViewById(R.id.general_row2_bg);
		horizontalDivider1 = (LinearLayout) findViewById(R.id.horizontal_divider1);
		horizontalDivider2 = (LinearLayout) findViewById(R.id.horizontal_divider2);
		horizontalDivider3 = (LinearLayout) findViewById(R.id.horizontal_divider3);
		horizontalDivider4 = (LinearLayout) findViewById(R.id.horizontal_divider4);
		horizontalDivider5 = (LinearLayout) findViewById(R.id.horizontal_divider5);
		refreshRow1Bg = (LinearLayout) findViewById(R.id.refresh_row1_bg);
		refreshRow2Bg = (LinearLayout) findViewById(R.id.refresh_row2_bg);
		newsSourcesRow1Bg = (LinearLayout) findViewById(R.id.news_sources_row1_bg);
		newsSourcesRow2Bg = (LinearLayout) findViewById(R.id.news_sources_row2_bg);
		newsSourcesRow3Bg = (LinearLayout) findViewById(R.id.news_sources_row3_bg);
		newsSourcesRow4Bg = (LinearLayout) findViewById(R.id.news_sources_row4_bg);
		innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
		outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
		
		soundEffectsBorderBg = (LinearLayout) findViewById(R.id.soundeffects_border_bg);
		shakeRefreshBorderBg = (LinearLayout) findViewById(R.id.shakerefresh_border_bg);
		decimalPlacesBorderBg = (LinearLayout) findViewById(R.id.dicimal_plases_border_bg);
		autoRefreshBorderBg = (LinearLayout) findViewById(R.id.autorefresh_border_bg);
		mainBorder = (LinearLayout) findViewById(R.id.main_border);
		
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		
		generalHeaderBg = (RelativeLayout) findViewById(R.id.sttings_general_header_bg);
		refreshHeaderBg = (RelativeLayout) findViewById(R.id.settings_refresh_header_bg);
		newsSourceHeaderBg = (RelativeLayout) findViewById(R.id.settings_news_source_header_bg);
		
		// Clicking back ends up in the R.id.btn_back case of onClick, which calls finish().
		backButton.setOnClickListener(this);
		
		backImage = (ImageView) findViewById(R.id.img_back);
		gearImage= (ImageView) findViewById(R.id.img_settings_gear);
		refreshImage = (ImageView) findViewById(R.id.img_settings_refresh);
		newsImage = (ImageView) findViewById(R.id.img_settings_news);
		jazeeraCheck = (LinearLayout) findViewById(R.id.chk_settings_jazeera);
		cnnCheck = (LinearLayout) findViewById(R.id.chk_settings_cnn);
		bbcCheck = (LinearLayout) findViewById(R.id.chk_settings_bbc);
		ksaCheck = (LinearLayout) findViewById(R.id.chk_settings_ksa);
		uaeCheck = (LinearLayout) findViewById(R.id.chk_settings_uae);
		egyCheck = (LinearLayout) findViewById(R.id.chk_settings_egy);
		bahCheck = (LinearLayout) findViewById(R.id.chk_settings_bah);
		kwtCheck = (LinearLayout) findViewById(R.id.chk_settings_kwt);
		qtrCheck = (LinearLayout) findViewById(R.id.chk_settings_qtr);
		irqCheck = (LinearLayout) findViewById(R.id.chk_settings_irq);
		jorCheck = (LinearLayout) findViewById(R.id.chk_settings_jor);
		franceCheck = (LinearLayout) findViewById(R.id.chk_settings_france);
		
		jazeeraCheckImage = (ImageView) findViewById(R.id.img_chk_news_jazeera);
		cnnCheckImage = (ImageView) findViewById(R.id.img_chk_news_cnn);
		bbcCheckImage = (ImageView) findViewById(R.id.img_chk_news_bbc);
		ksaCheckImage = (ImageView) findViewById(R.id.img_chk_news_ksa);
		uaeCheckImage = (ImageView) findViewById(R.id.img_chk_news_uae);
		egyCheckImage = (ImageView) findViewById(R.id.img_chk_news_egy);
		bahCheckImage = (ImageView) findViewById(R.id.img_chk_news_bah);
		kwtCheckImage = (ImageView) findViewById(R.id.img_chk_news_kwt);
		qtrCheckImage = (ImageView) findViewById(R.id.img_chk_news_qtr);
		irqCheckImage = (ImageView) findViewById(R.id.img_chk_news_irq);
		jorCheckImage = (ImageView) findViewById(R.id.img_chk_news_jor);
		franceCheckImage = (ImageView) findViewById(R.id.img_chk_news_france);
		
		jazeeraLabel = (TextView) findViewById(R.id.lbl_chk_news_jazeera);
		cnnLabel = (TextView) findViewById(R.id.lbl_chk_news_cnn);
		bbcLabel = (TextView) findViewById(R.id.lbl_chk_news_bbc);
		ksaLabel = (TextView) findViewById(R.id.lbl_chk_news_ksa);
		uaeLabel = (TextView) findViewById(R.id.lbl_chk_news_uae);
		egyLabel = (TextView) findViewById(R.id.lbl_chk_news_egy);
		bahLabel = (TextView) findViewById(R.id.lbl_chk_news_bah);
		kwtLabel = (TextView) findViewById(R.id.lbl_chk_news_kwt);
		qtrLabel = (TextView) findViewById(R.id.lbl_chk_news_qtr);
		irqLabel = (TextView) findViewById(R.id.lbl_chk_news_irq);
		jorLabel = (TextView) findViewById(R.id.lbl_chk_news_jor);
		franceLabel = (TextView) findViewById(R.id.lbl_chk_news_france);
		
		copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
		containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
		

		// Set font for news checkbox labels
		jazeeraLabel.setTypeface(myFont);
		cnnLabel.setTypeface(myFont);
		bbcLabel.setTypeface(myFont);
		ksaLabel.setTypeface(myFont);
		uaeLabel.setTypeface(myFont);
		egyLabel.setTypeface(myFont);
		bahLabel.setTypeface(myFont);
		kwtLabel.setTypeface(myFont);
		qtrLabel.setTypeface(myFont);
		irqLabel.setTypeface(myFont);
		jorLabel.setTypeface(myFont);
		franceLabel.setTypeface(myFont);
		
		// Each of the twelve rows routes to its own case in onClick. Only the eight regional ones
		// go through toggleExclusiveSource.
		jazeeraCheck.setOnClickListener(this);
		cnnCheck.setOnClickListener(this);
		bbcCheck.setOnClickListener(this);
		ksaCheck.setOnClickListener(this);
		uaeCheck.setOnClickListener(this);
		egyCheck.setOnClickListener(this);
		bahCheck.setOnClickListener(this);
		kwtCheck.setOnClickListener(this);
		qtrCheck.setOnClickListener(this);
		irqCheck.setOnClickListener(this);
		jorCheck.setOnClickListener(this);
		franceCheck.setOnClickListener(this);
		
		// Each segment button's click both repaints its group and stores the chosen value
		// immediately, so there is no separate save step.
		soundEffectOnButton.setOnClickListener(this);
		soundEffectOffButton.setOnClickListener(this);
		minutes60Button.setOnClickListener(this);
		minutes15Button.setOnClickListener(this);
		minutes5Button.setOnClickListener(this);
		minutes1Button.setOnClickListener(this);
		autoRefreshOffButton.setOnClickListener(this);
		shakeOnButton.setOnClickListener(this);
		shakeOffButton.setOnClickListener(this);
		
		decimal2Button.setOnClickListener(this);
		decimal3Button.setOnClickListener(this);
		decimal4Button.setOnClickListener(this);
		decimal5Button.setOnClickListener(this);
		
		shakeOnButton.setOnClickListener(this);
		shakeOffButton.setOnClickListener(this);
		
		////// others
		othersHeaderBg = (RelativeLayout) findViewById(R.id.settings_others_header_bg);
		otherRow1Bg = (RelativeLayout) findViewById(R.id.other_row1_bg);
		otherRow2Bg = (RelativeLayout) findViewById(R.id.other_row2_bg);
		
		othersHeaderLabel = (TextView) findViewById(R.id.lbl_settings_others_header);
		shareAppLabel = (TextView) findViewById(R.id.lbl_shareapp);
		howToUseLabel = (TextView) findViewById(R.id.lbl_howtouse);

		othersImage = (ImageView) findViewById(R.id.img_settings_others);
		shareAppImage = (ImageView) findViewById(R.id.img_shareapp_back);
		howToUseImage = (ImageView) findViewById(R.id.img_howtouse_back);
		
		horizontalDivider6 = (LinearLayout) findViewById(R.id.horizontal_divider6);
		
		// Set font for "Other Settings"
		othersHeaderLabel.setTypeface(baderFont);
		shareAppLabel.setTypeface(myFont);
		howToUseLabel.setTypeface(myFont);

		
		// These two rows open external targets: a share chooser and a video link.
		otherRow1Bg.setOnClickListener(this);
		otherRow2Bg.setOnClickListener(this);
		
		// Dim the back button while it is pressed
		backButton.setOnTouchListener(this);

		
	}

	/**
	 * Shows and loads the banner only when ApplicationDelegate.dataProvider.pending is true. Any
	 * exception thrown here is caught and ignored, so the rest of the screen is unaffected and the
	 * ad view keeps its layout-defined state.
	 */
	private void loadAd()
	{
		try {
			// When pending is false, the ad view is not touched at all and keeps whatever
			// visibility the layout gives it.
			if(ApplicationDelegate.dataProvider.pending) {
				AdView adView = findViewById(R.id.adView);

				String adsIds= CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY);
                // A stored purchased-ads value of "-1" is the only case that requests an ad. Any
                // other value hides the banner.
                if(adsIds.equals("-1")){
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}else{
                    // INVISIBLE hides the banner but keeps its space in the layout, so the rows
                    // around it do not move.
                    adView.setVisibility(View.INVISIBLE);
				}

			}
		}catch(Exception ex){}

	}
		
	/**
	 * Repaints every control from stored preferences. Checkboxes come first, then shake, sound,
	 * decimal places and auto-refresh. Each group selects the matching segment and deselects its
	 * siblings.
	 */
	private void restoreSelections()
	{
		loadCheckboxStates();
		
		String isActive= CurrencyUtils.getPref(this, PrefKeys.SHAKE_TO_REFRESH_KEY);
		// Only "1" counts as on. Shake-off is stored as "0", and any other or missing value also
		// shows Off.
		if(isActive.equals("1"))
		{
			selectSegment(shakeOnButton);
			deselectSegment(shakeOffButton);
		}
		else
		{
			selectSegment(shakeOffButton);
			deselectSegment(shakeOnButton);
		}
		
		isActive=CurrencyUtils.getPref(this, PrefKeys.SOUND_EFFECTS_KEY);
		// Sound off is stored as "-1" by onClick, so this test shows Off for that and for any
		// value other than "1".
		if(isActive.equals("1"))
		{
			selectSegment(soundEffectOnButton);
			deselectSegment(soundEffectOffButton);
		}
		else
		{
			selectSegment(soundEffectOffButton);
			deselectSegment(soundEffectOnButton);
		}
		
		String dec = CurrencyUtils.getPref(this, PrefKeys.DECIMAL_NUMBERS_KEY);
		// The case labels must match the exact strings onClick stores for DECIMAL_NUMBERS_KEY. For
		// example, a stored "4" selects decimal4Button and deselects 2, 3 and 5.
		switch (dec) {
		case "2": {
			selectSegment(decimal2Button);
			deselectSegment(decimal3Button);
			deselectSegment(decimal4Button);
			deselectSegment(decimal5Button);
			break;
		}
		case "3":  {
			selectSegment(decimal3Button);
			deselectSegment(decimal2Button);
			deselectSegment(decimal4Button);
			deselectSegment(decimal5Button);
			break;
		}
		case "4": {
			selectSegment(decimal4Button);
			deselectSegment(decimal2Button);
			deselectSegment(decimal3Button);
			deselectSegment(decimal5Button);
			break;
		}
		case "5": {
			selectSegment(decimal5Button);
			deselectSegment(decimal2Button);
			deselectSegment(decimal4Button);
			deselectSegment(decimal3Button);
			break;
		}
		// An unknown value leaves the applyTheme colors in place, so no segment is restored from
		// preferences.
		default:
			break;
		}
		
		

		// The same stored strings ("1", "5", "15", "60", "-1") that the refresh buttons write in
		// onClick are matched here.
		dec=CurrencyUtils.getPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY);
		switch (dec) {
		case "1": {
			selectSegment(minutes1Button);
			deselectSegment(minutes5Button);
			deselectSegment(minutes15Button);
			deselectSegment(minutes60Button);
			deselectSegment(autoRefreshOffButton);
			break;
		}
		case "5":  {
			selectSegment(minutes5Button);
			deselectSegment(autoRefreshOffButton);
			deselectSegment(minutes15Button);
			deselectSegment(minutes60Button);
			deselectSegment(minutes1Button);
			break;
		}
		case "15": {
			selectSegment(minutes15Button);
			deselectSegment(minutes5Button);
			deselectSegment(autoRefreshOffButton);
			deselectSegment(minutes60Button);
			deselectSegment(minutes1Button);
			break;
		}
		case "60": {
			selectSegment(minutes60Button);
			deselectSegment(minutes5Button);
			deselectSegment(minutes15Button);
			deselectSegment(autoRefreshOffButton);
			deselectSegment(minutes1Button);
			break;
		}
		// "-1" is the stored value for auto-refresh off.
		case "-1": {
			selectSegment(autoRefreshOffButton);
			deselectSegment(minutes5Button);
			deselectSegment(minutes15Button);
			deselectSegment(minutes60Button);
			deselectSegment(minutes1Button);
			break;
		}
		// As with decimals, an unknown period repaints nothing and keeps the default look.
		default:
			break;
		}
		
	}

	/**
	 * Reads the twelve source flags, then calls saveCheckboxStates so the images match the flags.
	 * That call also rewrites every key as exactly "1" or "0".
	 */
	private void loadCheckboxStates() {
		// Get saved values from preferences
		jazeeraChecked = !CurrencyUtils.getPref(this, PrefKeys.JAZEERA_KEY).equals("0");
		bbcChecked = !CurrencyUtils.getPref(this, PrefKeys.BBC_KEY).equals("0");
		cnnChecked = !CurrencyUtils.getPref(this, PrefKeys.CNN_KEY).equals("0");
		ksaChecked = !CurrencyUtils.getPref(this, PrefKeys.KSA_KEY).equals("0");
		uaeChecked = !CurrencyUtils.getPref(this, PrefKeys.UAE_KEY).equals("0");
		egyChecked = !CurrencyUtils.getPref(this, PrefKeys.EGY_KEY).equals("0");
		bahChecked = !CurrencyUtils.getPref(this, PrefKeys.BAH_KEY).equals("0");
		kwtChecked = !CurrencyUtils.getPref(this, PrefKeys.KWT_KEY).equals("0");
		qtrChecked = !CurrencyUtils.getPref(this, PrefKeys.QTR_KEY).equals("0");
		irqChecked = !CurrencyUtils.getPref(this, PrefKeys.IRAQ_KEY).equals("0");
		jorChecked = !CurrencyUtils.getPref(this, PrefKeys.JORDAN_KEY).equals("0");
		franceChecked = !CurrencyUtils.getPref(this, PrefKeys.FRANCE_KEY).equals("0");
		
		// Update UI
		saveCheckboxStates();
		

    }
		

	/**
	 * Marks one segment as chosen: its background gets the slider filter and its text takes the
	 * first background color, so the label contrasts with the slider.
	 */
	private void selectSegment(TextView segment)
	{
		segment.getBackground().setColorFilter(theme.settingsSegementSliderColor_filter);
		segment.setTextColor(theme.firstBgColor);
	}
	
	/**
	 * Marks a segment as not chosen: background back to the segment filter and text to white.
	 * White is fixed here and does not come from the theme.
	 */
	private void deselectSegment(TextView segment)
	{
		segment.getBackground().setColorFilter(theme.settingsSegmentBgColor_filter);
		segment.setTextColor(Color.WHITE);
	}
	
	/**
	 * Applies all twelve flags at once rather than only the changed one. Each flag sets its image
	 * to the checked or unchecked drawable and stores "1" or "0" under its own key. The flags must
	 * be up to date before this is called, because the current field values are what get written.
	 */
	private void saveCheckboxStates() {
		// Update checkbox images based on checked state
		if (jazeeraChecked) {
			// The image and the stored value are updated together in each branch, so screen and
			// storage stay in step for every source.
			jazeeraCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.JAZEERA_KEY, "1");
		} else {
			jazeeraCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.JAZEERA_KEY, "0");
		}

		if (cnnChecked) {
			cnnCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.CNN_KEY, "1");
		} else {
			cnnCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.CNN_KEY, "0");
		}

		if (bbcChecked) {
			bbcCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.BBC_KEY, "1");
		} else {
			bbcCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.BBC_KEY, "0");
		}

		if (ksaChecked) {
			ksaCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.KSA_KEY, "1");
		} else {
			ksaCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.KSA_KEY, "0");
		}

		if (uaeChecked) {
			uaeCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.UAE_KEY, "1");
		} else {
			uaeCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.UAE_KEY, "0");
		}

		if (egyChecked) {
			egyCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.EGY_KEY, "1");
		} else {
			egyCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.EGY_KEY, "0");
		}

		if (bahChecked) {
			bahCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.BAH_KEY, "1");
		} else {
			bahCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.BAH_KEY, "0");
		}

		if (kwtChecked) {
			kwtCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.KWT_KEY, "1");
		} else {
			kwtCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.KWT_KEY, "0");
		}

		if (qtrChecked) {
			qtrCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.QTR_KEY, "1");
		} else {
			qtrCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.QTR_KEY, "0");
		}

		if (irqChecked) {
			irqCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.IRAQ_KEY, "1");
		} else {
			irqCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.IRAQ_KEY, "0");
		}

		if (jorChecked) {
			jorCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.JORDAN_KEY, "1");
		} else {
			jorCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.JORDAN_KEY, "0");
		}

		if (franceChecked) {
			franceCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_checked));
			CurrencyUtils.setPref(this, PrefKeys.FRANCE_KEY, "1");
		} else {
			franceCheckImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbtn_unchecked));
			CurrencyUtils.setPref(this, PrefKeys.FRANCE_KEY, "0");
		}
	}


	/**
	 * Keeps the eight regional sources mutually exclusive. The clicked one is flipped and the
	 * other seven are forced false, so after this call at most one regional flag is true. Jazeera,
	 * CNN, BBC and France are never changed here.
	 */
	private void toggleExclusiveSource(View v) {
		// Handle toggle logic between Bahrain, Egypt, Iraq, Jordan, KSA, Kuwait, Qatar, UAE

		// Toggle the clicked checkbox and clear the other local sources
		switch (v.getId()) {
			// Example: KSA checked, user taps Egypt → egyChecked goes false→true and ksaChecked is
			// cleared. Tapping Egypt again flips it back to false and leaves no regional source
			// checked.
			case R.id.chk_settings_egy:
				egyChecked = !egyChecked;
				// A chained assignment sets all seven flags to false in one statement.
				ksaChecked = uaeChecked = bahChecked = kwtChecked = qtrChecked = irqChecked = jorChecked = false;
				break;
			case R.id.chk_settings_bah:
				bahChecked = !bahChecked;
				ksaChecked = uaeChecked = egyChecked = kwtChecked = qtrChecked = irqChecked = jorChecked = false;
				break;
			case R.id.chk_settings_kwt:
				kwtChecked = !kwtChecked;
				ksaChecked = uaeChecked = egyChecked = bahChecked = qtrChecked = irqChecked = jorChecked = false;
				break;
			case R.id.chk_settings_qtr:
				qtrChecked = !qtrChecked;
				ksaChecked = uaeChecked = egyChecked = bahChecked = kwtChecked = irqChecked = jorChecked = false;
				break;
			case R.id.chk_settings_irq:
				irqChecked = !irqChecked;
				ksaChecked = uaeChecked = egyChecked = bahChecked = kwtChecked = qtrChecked = jorChecked = false;
				break;
			case R.id.chk_settings_jor:
				jorChecked = !jorChecked;
				ksaChecked = uaeChecked = egyChecked = bahChecked = kwtChecked = qtrChecked = irqChecked = false;
				break;
			case R.id.chk_settings_ksa:
				ksaChecked = !ksaChecked;
				uaeChecked = egyChecked = bahChecked = kwtChecked = qtrChecked = irqChecked = jorChecked = false;
				break;
			case R.id.chk_settings_uae:
				uaeChecked = !uaeChecked;
				ksaChecked = egyChecked = bahChecked = kwtChecked = qtrChecked = irqChecked = jorChecked = false;
				break;
			// Ids outside the regional eight change nothing. onClick only calls this for those
			// eight anyway.
			default:
				break;
		}
	}
	
	/**
	 * Dispatches every click by view id. Each setting case plays the "tab" sound, updates the
	 * on-screen state and saves at once. The share and video rows do not play the sound.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Jazeera, CNN, BBC and France toggle on their own. The flag is flipped first, and
			// saveCheckboxStates then writes all twelve flags.
			case R.id.chk_settings_jazeera:
				CurrencyUtils.playSound("tab");
				jazeeraChecked = !jazeeraChecked;
				saveCheckboxStates();
				break;
			case R.id.chk_settings_cnn:
				CurrencyUtils.playSound("tab");
				cnnChecked = !cnnChecked;
				saveCheckboxStates();
				break;
			case R.id.chk_settings_bbc:
				CurrencyUtils.playSound("tab");
				bbcChecked = !bbcChecked;
				saveCheckboxStates();
				break;
			// Regional sources flip through toggleExclusiveSource before saving, so the cleared
			// siblings are saved as "0" in the same pass.
			case R.id.chk_settings_ksa:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_uae:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_egy:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_bah:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_kwt:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_qtr:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_irq:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_jor:
				CurrencyUtils.playSound("tab");
				toggleExclusiveSource(v);
				saveCheckboxStates();
				break;
			case R.id.chk_settings_france:
				CurrencyUtils.playSound("tab");
				franceChecked = !franceChecked;
				saveCheckboxStates();
				break;

			// Leaves the screen. Nothing needs saving here because every change was already stored
			// when it was clicked.
			case R.id.btn_back:
				CurrencyUtils.playSound("tab");
				finish();
				break;


			// Off is stored as "-1", which restoreSelections maps back to autoRefreshOffButton.
			case R.id.rb_autorefresh_deactivate:
				CurrencyUtils.playSound("tab");
				selectSegment(autoRefreshOffButton);
				deselectSegment(minutes5Button);
				deselectSegment(minutes15Button);
				deselectSegment(minutes60Button);
				deselectSegment(minutes1Button);
				CurrencyUtils.setPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "-1");
				break;

			// Stores the chosen number of decimal places as a string, "2" to "5", under
			// DECIMAL_NUMBERS_KEY.
			case R.id.rb_decimal2:
				CurrencyUtils.playSound("tab");
				selectSegment(decimal2Button);
				deselectSegment(decimal3Button);
				deselectSegment(decimal4Button);
				deselectSegment(decimal5Button);
				CurrencyUtils.setPref(this, PrefKeys.DECIMAL_NUMBERS_KEY, "2");
				break;

			case R.id.rb_decimal3:
				CurrencyUtils.playSound("tab");
				selectSegment(decimal3Button);
				deselectSegment(decimal2Button);
				deselectSegment(decimal4Button);
				deselectSegment(decimal5Button);
				CurrencyUtils.setPref(this, PrefKeys.DECIMAL_NUMBERS_KEY, "3");
				break;

			case R.id.rb_decimal4:
				CurrencyUtils.playSound("tab");
				selectSegment(decimal4Button);
				deselectSegment(decimal2Button);
				deselectSegment(decimal3Button);
				deselectSegment(decimal5Button);
				CurrencyUtils.setPref(this, PrefKeys.DECIMAL_NUMBERS_KEY, "4");
				break;

			case R.id.rb_decimal5:
				CurrencyUtils.playSound("tab");
				selectSegment(decimal5Button);
				deselectSegment(decimal3Button);
				deselectSegment(decimal4Button);
				deselectSegment(decimal2Button);
				CurrencyUtils.setPref(this, PrefKeys.DECIMAL_NUMBERS_KEY, "5");
				break;

			// Refresh periods are stored as minute counts in string form, "60" here. The same
			// strings are matched in restoreSelections.
			case R.id.rb_minutes60:
				CurrencyUtils.playSound("tab");
				selectSegment(minutes60Button);
				deselectSegment(minutes5Button);
				deselectSegment(minutes15Button);
				deselectSegment(minutes1Button);
				deselectSegment(autoRefreshOffButton);
				CurrencyUtils.setPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "60");
				break;

			case R.id.rb_minutes15:
				CurrencyUtils.playSound("tab");
				selectSegment(minutes15Button);
				deselectSegment(minutes5Button);
				deselectSegment(minutes1Button);
				deselectSegment(minutes60Button);
				deselectSegment(autoRefreshOffButton);
				CurrencyUtils.setPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "15");
				break;

			case R.id.rb_minutes5:
				CurrencyUtils.playSound("tab");
				selectSegment(minutes5Button);
				deselectSegment(minutes1Button);
				deselectSegment(minutes15Button);
				deselectSegment(minutes60Button);
				deselectSegment(autoRefreshOffButton);
				CurrencyUtils.setPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "5");
				break;

			case R.id.rb_minutes1:
				CurrencyUtils.playSound("tab");
				selectSegment(minutes1Button);
				deselectSegment(minutes5Button);
				deselectSegment(minutes15Button);
				deselectSegment(minutes60Button);
				deselectSegment(autoRefreshOffButton);
				CurrencyUtils.setPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "1");
				break;

			// Shake-off is stored as "0", while sound-off below uses "-1". restoreSelections only
			// checks for "1" in both cases.
			case R.id.rb_shakeoff:
				CurrencyUtils.playSound("tab");
				selectSegment(shakeOffButton);
				deselectSegment(shakeOnButton);
				CurrencyUtils.setPref(this, PrefKeys.SHAKE_TO_REFRESH_KEY, "0");
				break;

			case R.id.rb_shakeon:
				CurrencyUtils.playSound("tab");
				selectSegment(shakeOnButton);
				deselectSegment(shakeOffButton);
				CurrencyUtils.setPref(this, PrefKeys.SHAKE_TO_REFRESH_KEY, "1");
				break;

			case R.id.rb_soundeffect_activate:
				CurrencyUtils.playSound("tab");
				selectSegment(soundEffectOnButton);
				deselectSegment(soundEffectOffButton);
				CurrencyUtils.setPref(this, PrefKeys.SOUND_EFFECTS_KEY, "1");
				break;

			// Sound off writes "-1". Only "1" is read back as on.
			case R.id.rb_soundeffect_deactivate:
				CurrencyUtils.playSound("tab");
				selectSegment(soundEffectOffButton);
				deselectSegment(soundEffectOnButton);
				CurrencyUtils.setPref(this, PrefKeys.SOUND_EFFECTS_KEY, "-1");
				break;

			// Opens the system share chooser with a plain-text message. The subject is a fixed
			// string and the body is the store link from string resources.
			case R.id.other_row1_bg:
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"رابط التطبيق");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.googleplay_link));
				startActivity(Intent.createChooser(shareIntent, "share using"));
				break;

			// Opens the video link from string resources with ACTION_VIEW, so the system picks the
			// app that handles it.
			case R.id.other_row2_bg:
				String url = getResources().getString(R.string.youtube_link);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
		}
	}

	/**
	 * The order of calls matters. The window feature must be requested before setContentView, the
	 * theme must be loaded before applyTheme, and restoreSelections comes after applyTheme so the
	 * saved choices override the default segment colors.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settings);
		CurrencyUtils.logEvent(this, "Android_Settings");
		// Replaces the placeholder ThemeItem from the field initializer. Every later tint call
		// reads from this object.
		theme = CurrencyUtils.getCurrentTheme(this);
		
		// initViews has to finish first, because applyTheme and restoreSelections dereference the
		// view fields it assigns.
		initViews();
		applyTheme();
		restoreSelections();
		// The ad is loaded last, so an ad failure cannot stop the controls above from being set
		// up.
		loadAd();
		
	}
	
	/**
	 * Only forwards to the superclass and adds no behaviour of its own.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Gives the back button press feedback: 50% opacity on touch down, back to full opacity on
	 * release or cancel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Alpha is restored on ACTION_UP or ACTION_CANCEL. Any other action leaves the alpha as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1.0f);
		}
		// Returning false leaves the event unconsumed, so the normal click still fires and onClick
		// handles the back action.
		return false;
	}
}
