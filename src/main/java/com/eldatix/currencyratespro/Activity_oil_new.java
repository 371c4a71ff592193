/*
 * Shows Brent and WTI (NYMEX) oil prices on a full-screen, themed screen. onCreate builds and
 * tints the views, then fills them from prices saved in preferences. When the network is
 * available, it starts two OilHistoryLoader tasks with this activity as their listener. Each
 * result arrives in its own callback, which hides that side's loading view, shows the price and
 * date, and saves both back to preferences for later visits. Without a network, both loading views
 * are hidden and a Dialog activity shows a no-connection warning; the back button closes the
 * screen.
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
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.tasks.OilHistoryLoader;

/**
 * Acts as the listener for both loaders, for back-button clicks and for the press feedback on that
 * button.
 */
public class Activity_oil_new extends Activity implements OilHistoryLoader.OilHistoryListener, View.OnClickListener, View.OnTouchListener {

    TextView nymexPrice;
    TextView brentPrice;
    TextView brentLastUpdate;
    TextView nymexLastUpdate;
    TextView brentName;
    TextView nymexName;
    TextView title;

    MyClippedView brentBorder;
    MyClippedView nymexBorder;

    RelativeLayout backButton;

    LinearLayout outerCircleBack;
    LinearLayout innerCircleBack;
    ImageView backImage;

    LinearLayout brentBg;
    LinearLayout nymexBg;

    LinearLayout brentLoading;
    LinearLayout nymexLoading;

    LinearLayout mainBg;

    /**
     * Replaced in onCreate by the current theme before applyThemeColors reads it.
     */
    ThemeItem theme = new ThemeItem();

    private Typeface typeface;
    private Typeface headerTypeface;

    private LinearLayout copyrightBorder;
    private LinearLayout containerBottom;
    private TextView copyrightLabel;

    /**
     * Must run after initViews, because every view tinted here is looked up there. Drawable
     * backgrounds get color filters, while plain labels get solid background colors.
     */
    private void applyThemeColors() {
        this.mainBg.setBackgroundColor(theme.firstBgColor);
        this.outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        this.innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        this.backImage.setColorFilter(theme.buttonImgColor);
        this.brentName.setBackgroundColor(theme.fifthBgColor);
        this.brentLastUpdate.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        this.brentBg.getBackground().setColorFilter(theme.secondBgColor_filter);
        this.brentBorder.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        this.brentLastUpdate.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        this.nymexLastUpdate.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        this.nymexName.setBackgroundColor(theme.fifthBgColor);
        this.nymexLastUpdate.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        this.nymexBg.getBackground().setColorFilter(theme.secondBgColor_filter);
        this.nymexBorder.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        this.containerBottom.getBackground().setColorFilter(theme.secondBgColor_filter);
        this.copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    private void initViews() {
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        this.headerTypeface = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");

        this.mainBg = findViewById(R.id.main_bg);
        this.nymexPrice = findViewById(R.id.lbl_nymex_price);
        this.brentPrice = findViewById(R.id.lbl_brent_price);
        this.brentLastUpdate = findViewById(R.id.lbl_brent_last_update);
        this.nymexLastUpdate = findViewById(R.id.lbl_nymex_last_update);
        this.brentName = findViewById(R.id.lbl_brent_name);
        this.nymexName = findViewById(R.id.lbl_nymex_name);
        this.title = findViewById(R.id.lbl_title);
        this.brentLoading = findViewById(R.id.layout_brent_loading);
        this.nymexLoading = findViewById(R.id.layout_nymex_loading);
        this.brentBg = findViewById(R.id.layout_brent_bg);
        this.nymexBg = findViewById(R.id.layout_nymex_bg);
        this.brentBorder = findViewById(R.id.layout_brent_border);
        this.nymexBorder = findViewById(R.id.layout_nymex_border);
        this.backButton = findViewById(R.id.btn_back);
        this.outerCircleBack = findViewById(R.id.outer_circle_back);
        this.innerCircleBack = findViewById(R.id.inner_circle_back);
        this.backImage = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(this);
        this.copyrightBorder = findViewById(R.id.copyright_border);
        this.containerBottom = findViewById(R.id.container_bottom);
        this.copyrightLabel = findViewById(R.id.lbl_copyright);
        this.copyrightLabel.setTypeface(this.typeface);
        this.copyrightLabel.setText(String.format("%s %s", getString(R.string.copyright), CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year));
        this.brentPrice.setTypeface(this.typeface);
        this.nymexPrice.setTypeface(typeface);
        this.brentLastUpdate.setTypeface(typeface);
        this.nymexLastUpdate.setTypeface(typeface);
        this.brentName.setTypeface(typeface);
        this.nymexName.setTypeface(typeface);
        this.title.setTypeface(headerTypeface);
        // Update labels start empty and loading views visible; restoreSavedPrices may refill the
        // labels, and the loading views stay up until a callback or the offline branch hides them.
        this.brentLastUpdate.setText("");
        this.nymexLastUpdate.setText("");
        this.brentLoading.setVisibility(View.VISIBLE);
        this.nymexLoading.setVisibility(View.VISIBLE);
        this.backButton.setOnTouchListener(this);
    }

    /**
     * The banner is made visible and loaded only while dataProvider.pending is true and the
     * purchased-ads preference still reads "-1"; any other value hides it. When pending is false,
     * the layout's own visibility is kept. Any exception here is swallowed, so ad setup cannot
     * interrupt onCreate.
     */
    private void loadAds() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Either loader callback sets the offline flag to "1" after saving its values. While the flag
     * reads "-1", nothing is restored.
     */
    private void restoreSavedPrices() {
        if (!CurrencyUtils.getPref(this, PrefKeys.OIL_OFFLINE_KEY).equals("-1")) {
            this.brentPrice.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_PRICE_KEY));
            this.brentLastUpdate.setText(CurrencyUtils.getPref(this, PrefKeys.BRENT_LAST_UPDATE_KEY));
            this.nymexPrice.setText(CurrencyUtils.getPref(this, PrefKeys.NYMEX_PRICE_KEY));
            this.nymexLastUpdate.setText(CurrencyUtils.getPref(this, PrefKeys.NYMEX_LAST_UPDATE_KEY));
        }
    }

    /**
     * A price of 82.5 is shown as "$ 82.5". The date goes through formatUpdateDate into the
     * oil_last_update format string. The finished label texts, not the raw values, are saved, so
     * restoreSavedPrices can put them back unchanged.
     */
    @Override
    public void onBrentHistoryLoaded(Models.RateItem brentItem) {
        CurrencyUtils.playSound("updated");
        this.brentLoading.setVisibility(View.INVISIBLE);
        String presentValue = "$ " + brentItem.price;
        this.brentPrice.setText(presentValue);
        String lastUpdate = String.format(getResources().getString(R.string.oil_last_update), formatUpdateDate(brentItem.date));
        this.brentLastUpdate.setText(lastUpdate);
        // Both callbacks set this one shared flag, so a single finished loader is enough to enable
        // restoring on the next visit.
        CurrencyUtils.setPref(this, PrefKeys.OIL_OFFLINE_KEY, "1");
        CurrencyUtils.setPref(this, PrefKeys.BRENT_PRICE_KEY, this.brentPrice.getText().toString());
        CurrencyUtils.setPref(this, PrefKeys.BRENT_LAST_UPDATE_KEY, this.brentLastUpdate.getText().toString());
    }

    /**
     * Mirrors onBrentHistoryLoaded for the NYMEX labels and keys. The two loaders report
     * independently, so either callback may come first.
     */
    @Override
    public void onWtiHistoryLoaded(Models.RateItem nymexItem) {
        CurrencyUtils.playSound("updated");
        this.nymexLoading.setVisibility(View.INVISIBLE);
        String presentValue = "$ " + nymexItem.price;
        this.nymexPrice.setText(presentValue);
        String lastUpdate = String.format(getResources().getString(R.string.oil_last_update), formatUpdateDate(nymexItem.date));
        this.nymexLastUpdate.setText(lastUpdate);
        CurrencyUtils.setPref(this, PrefKeys.OIL_OFFLINE_KEY, "1");
        CurrencyUtils.setPref(this, PrefKeys.NYMEX_PRICE_KEY, this.nymexPrice.getText().toString());
        CurrencyUtils.setPref(this, PrefKeys.NYMEX_LAST_UPDATE_KEY, this.nymexLastUpdate.getText().toString());
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener.
        if (view.getId() == R.id.btn_back) {
            CurrencyUtils.playSound("tab");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_oil_new);
        // The theme is loaded before initViews and applyThemeColors, which read it.
        this.theme = CurrencyUtils.getCurrentTheme(this);
        CurrencyUtils.logEvent(this, "Android_Oil");
        initViews();
        applyThemeColors();
        // Saved prices are restored before the loaders start, so the old values show while the new
        // ones load.
        restoreSavedPrices();
        loadAds();
        CurrencyUtils.refreshRatesIfStale(this);
        if (CurrencyUtils.isNetworkAvailable(this)) {
            // One loader per contract, keyed by BRENT_KEY or NYMEX_KEY. The listener is set before
            // execute so that the result has a callback to reach.
            OilHistoryLoader brentLoader = new OilHistoryLoader(this, PrefKeys.BRENT_KEY);
            brentLoader.listener = this;
            brentLoader.execute();
            OilHistoryLoader nymexLoader = new OilHistoryLoader(this, PrefKeys.NYMEX_KEY);
            nymexLoader.listener = this;
            nymexLoader.execute();
        } else {
            // No loader runs offline, so the loading views are hidden here; otherwise they would
            // stay visible.
            this.brentLoading.setVisibility(View.INVISIBLE);
            this.nymexLoading.setVisibility(View.INVISIBLE);
            Intent dialogIntent = new Intent(this, Dialog.class);
            dialogIntent.putExtra("title", getResources().getString(R.string.warning));
            dialogIntent.putExtra("body", getResources().getString(R.string.nointernetconnection));
            startActivity(dialogIntent);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The pressed view is dimmed to half opacity and restored on release or cancel. Returning
        // false lets the click still reach onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        return false;
    }

    // The update date is shown as received.
    private String formatUpdateDate(String date) {
        return date;
    }
}
