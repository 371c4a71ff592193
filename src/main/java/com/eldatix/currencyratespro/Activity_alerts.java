/*
 * Shows a screen for creating and managing exchange-rate alerts between two of the user's favorite
 * currencies. onCreate builds the views, themes them, fills both spinners from the favorites list
 * and restores the last chosen pair from preferences. It then registers itself as
 * CurrencyUtils.alertListener and starts an AlertsLoader. Spinner selections write the pair back
 * to preferences and prefill the amount with the current rate through updateConversion. Adding,
 * toggling or deleting an alert shows the loading layout and hands the work to CurrencyUtils; the
 * add, update and delete callbacks hide it and reload the list, and onAlertsLoaded rebuilds the
 * adapter.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.eldatix.currencyratespro.Models.Account;
import com.eldatix.currencyratespro.Models.Trade;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.AlertsAdapter;
import com.eldatix.currencyratespro.adapters.CurrencySpinnerAdapter;
import com.eldatix.currencyratespro.tasks.AlertsLoader;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own listener for alert results, loader results, row actions, spinner
 * selection, clicks, focus and touch, so each callback below is wired either in initViews, in
 * onCreate or in the adapter built in onAlertsLoaded.
 */
public class Activity_alerts extends Activity implements
        CurrencyUtils.AlertListener,
        AlertsLoader.AlertsListener,
        AlertsAdapter.AlertActionListener,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnTouchListener
{

    ArrayList<Trade> alertItems = new ArrayList();

    /**
     * Favorite currencies backing both spinners; a spinner position indexes this list directly in
     * onItemSelected, and findCurrencyIndex maps a code back to such a position.
     */
    ArrayList<Account> currencyItems = new ArrayList();

    Typeface mainFont;
    Typeface numberFont;

    private Typeface titleFont;

    MyClippedView borderView;
    ListView alertsList;
    Spinner leftSpinner;
    Spinner rightSpinner;
    EditText alertAmountEdit;
    TextView fromCurrencyLabel;
    TextView toCurrencyLabel;
    TextView operatorLabel;
    TextView addAlertLabel;
    MyClippedView addAlertButton;
    TextView myAlertsLabel;
    TextView titleLabel;

    LinearLayout spinnerContainer;

    LinearLayout mainBackground;

    LinearLayout loadingLayout;
    AVLoadingIndicatorView loadingIndicator;

    RelativeLayout backButton;
    LinearLayout outerCircleBack;
    LinearLayout innerCircleBack;
    ImageView backImage;
    ImageView adSignImage;

    LinearLayout spinnerSeparator;

    LinearLayout bottomContainer;
    LinearLayout copyrightBorder;
    TextView copyrightLabel;

    /**
     * The left spinner holds the target currency, stored under the to-currency key, and the right
     * spinner holds the source currency, stored under the from-currency key.
     */
    String leftCode;
    String rightCode;

    /**
     * Filled when the rewarded ad finishes loading and set back to null when loading fails.
     */
    RewardedAd rewardedAd;

    ThemeItem theme = new ThemeItem();

    /**
     * Holds only the target currency, as the list of currencies to get a rate for in
     * updateConversion; it is replaced on each call.
     */
    ArrayList<Account> conversionItems = new ArrayList();

    /**
     * Built in applyTheme, so applyTheme must run before onTouch can apply it to the add-alert
     * button.
     */
    PorterDuffColorFilter grayFilter;

    /**
     * Colors the views from the theme loaded in onCreate; the views are looked up in initViews,
     * which therefore has to run first or these calls meet null fields.
     */
    private void applyTheme() {
        grayFilter = new PorterDuffColorFilter(getResources().getColor(R.color.myGray_light), PorterDuff.Mode.SRC_IN);
        spinnerSeparator.setBackgroundColor(theme.firstBgColor);
        mainBackground.setBackgroundColor(theme.firstBgColor);
        spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        backImage.setColorFilter(theme.buttonImgColor_filter);
        borderView.getBackground().setColorFilter(theme.fourthBgColor_filter);
        titleLabel.setBackgroundColor(theme.firstBgColor);
        titleLabel.setTextColor(theme.screenNameTitleColor);
        fromCurrencyLabel.setBackgroundColor(theme.secondBgColor);
        fromCurrencyLabel.setTextColor(theme.screenNameTitleColor);
        toCurrencyLabel.setBackgroundColor(theme.secondBgColor);
        toCurrencyLabel.setTextColor(theme.screenNameTitleColor);
        alertAmountEdit.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        alertAmountEdit.setTextColor(theme.firstFontColor);
        operatorLabel.setBackgroundColor(theme.fifthBgColor);
        operatorLabel.setTextColor(theme.firstFontColor);
        addAlertLabel.setTextColor(theme.firstBgColor);
        addAlertButton.getBackground().setColorFilter(theme.fifthBgColor_filter);
        adSignImage.setColorFilter(theme.firstBgColor);
        loadingIndicator.setIndicatorColor(theme.buttonImgColor);
        bottomContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
        myAlertsLabel.setTextColor(theme.firstFontColor);
        myAlertsLabel.setBackgroundColor(theme.secondBgColor);
        myAlertsLabel.setTypeface(mainFont);
    }

    /**
     * Linear search of currencyItems by code that returns the first match's position, or -1 when
     * the code is absent; with [EUR, USD], "USD" gives 1 and "GBP" gives -1.
     */
    private int findCurrencyIndex(String code) {
        int index = -1;
        for (int i = 0; i < currencyItems.size(); i++) {
            if (currencyItems.get(i).code.equals(code)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hides the soft keyboard bound to the window of the given view.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initViews() {
        mainFont = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        numberFont = Typeface.createFromAsset(getAssets(), "fonts/jfflat.ttf");
        spinnerSeparator = (LinearLayout) findViewById(R.id.spinner_separator);
        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        bottomContainer = (LinearLayout) findViewById(R.id.container_bottom);
        alertsList = (ListView) findViewById(R.id.lv_alerts);
        alertAmountEdit = (EditText) findViewById(R.id.txt_alertamount);
        mainBackground = (LinearLayout) findViewById(R.id.main_bg);
        borderView = (MyClippedView) findViewById(R.id.border);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
        innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
        backImage = (ImageView) findViewById(R.id.img_back);
        titleLabel = (TextView) findViewById(R.id.lbl_title);
        titleLabel.setTypeface(titleFont);
        adSignImage = (ImageView) findViewById(R.id.img_ad_sign);
        leftSpinner = (Spinner) findViewById(R.id.spinner_left);
        // limit the dropdown height through the spinner's private popup
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ((ListPopupWindow) popup.get(leftSpinner)).setHeight(500);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // If the field is absent or is not a ListPopupWindow, the exception is swallowed and
            // the dropdown keeps its default height.
            e.getMessage();
        }
        rightSpinner = (Spinner) findViewById(R.id.spinner_right);
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ((ListPopupWindow) popup.get(rightSpinner)).setHeight(500);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.getMessage();
        }
        spinnerContainer = (LinearLayout) findViewById(R.id.spinner_container);
        leftSpinner.setOnItemSelectedListener(this);
        rightSpinner.setOnItemSelectedListener(this);
        alertAmountEdit.setOnFocusChangeListener(this);
        addAlertLabel = (TextView) findViewById(R.id.lbl_add_alert);
        fromCurrencyLabel = (TextView) findViewById(R.id.lbl_fromcurrency);
        toCurrencyLabel = (TextView) findViewById(R.id.lbl_tocurrency);
        operatorLabel = (TextView) findViewById(R.id.lbl_operator);
        operatorLabel.setOnClickListener(this);
        addAlertButton = (MyClippedView) findViewById(R.id.btn_add_alert);
        addAlertButton.setOnTouchListener(this);
        addAlertLabel.setTypeface(mainFont);
        addAlertButton.setOnClickListener(this);
        myAlertsLabel = (TextView) findViewById(R.id.lbl_myalerts);
        copyrightLabel = (TextView) findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(mainFont);
        copyrightLabel.setText((getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(Activity_alerts.this, CurrencyUtils.nowMillis()).year));
        // The keyboard does not open when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The back button gets the same touch listener as the add button, which dims it to half
        // opacity while pressed.
        backButton.setOnTouchListener(this);
        fromCurrencyLabel.setTypeface(numberFont);
        toCurrencyLabel.setTypeface(numberFont);
        alertAmountEdit.setTypeface(numberFont);
        // A stored purchase id other than "-1" hides the ad sign and gives the add-alert label a
        // rounded rectangle tinted white, -1 being the opaque white color int.
        if (!CurrencyUtils.getPref(ApplicationDelegate.appContext, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
            adSignImage.setVisibility(View.GONE);
            addAlertLabel.setBackground(getResources().getDrawable(R.drawable.rounded_blue_rect));
            addAlertLabel.getBackground().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Only when dataProvider.pending is true does the banner change: with a purchase id of "-1" it
     * is shown and loaded, otherwise it is made invisible but keeps its space. Any exception
     * leaves the banner as it was.
     */
    private void loadAd() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = (AdView) findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    adView.loadAd(new AdRequest.Builder().build());
                } else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A fresh AlertsLoader is made on each call; the listener is set before execute so its result
     * reaches onAlertsLoaded.
     */
    private void loadAlerts() {
        AlertsLoader loader = new AlertsLoader(Activity_alerts.this);
        loader.listener = this;
        loader.execute();
    }

    /**
     * Reads the pair back from preferences rather than from the spinners, so it must run after
     * onItemSelected stores the new code. It asks CurrencyUtils for rates from the right (from)
     * currency to the single left (to) currency and puts the first rate into the amount field.
     */
    private void updateConversion() {
        conversionItems = new ArrayList();
        leftCode = CurrencyUtils.getPref(this, PrefKeys.ALERTS_TO_CURRENCY_KEY);
        rightCode = CurrencyUtils.getPref(this, PrefKeys.ALERTS_FROM_CURRENCY_KEY);
        conversionItems.add(CurrencyUtils.getCurrencyByCode(this, leftCode));
        try {
            // This is the rate of the first result of a from-to conversion, shown to two
            // decimals, for example 1.0842 is shown as "1.08".
            double value = CurrencyUtils.loadExchangeRates(this, CurrencyUtils.getCurrencyByCode(this, rightCode), conversionItems).get(0).rate;
            alertAmountEdit.setText(String.format(Locale.US, "%.2f", value));
        } catch (Exception e) {
            // Any failure, such as an empty result list making get(0) throw, leaves "0.00" in the
            // field.
            alertAmountEdit.setText(String.format(Locale.US, "%.2f", 0.0d));
        }
    }

    /**
     * The loading layout shown when the request started is hidden, and the whole list is reloaded
     * rather than patched in place.
     */
    @Override
    public void onAlertDeleted() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadAlerts();
    }

    /**
     * Same path as a deletion: hide the loader, then reload every alert.
     */
    @Override
    public void onAlertAdded() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadAlerts();
    }

    @Override
    public void onAlertUpdated() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadAlerts();
    }

    /**
     * Plays the update sound, hides the loader and swaps in a new adapter over the loaded list;
     * making this activity the adapter's listener routes row toggles and deletes to onAlarmToggled
     * and onDeleteRequested.
     */
    @Override
    public void onAlertsLoaded(ArrayList<Trade> alerts) {
        CurrencyUtils.playSound("updated");
        loadingLayout.setVisibility(View.INVISIBLE);
        AlertsAdapter adapter = new AlertsAdapter(this, alerts);
        adapter.listener = this;
        alertsList.setAdapter(adapter);
    }

    /**
     * Shows the loader and asks CurrencyUtils to change the alert's active flag; only the alert
     * result callbacks or onAlertsLoaded hide the loader again.
     */
    @Override
    public void onAlarmToggled(String alertId, boolean enabled) {
        loadingLayout.setVisibility(View.VISIBLE);
        CurrencyUtils.setAlertActive(alertId, enabled);
    }

    /**
     * Same pattern as a toggle: loader on, deletion handed to CurrencyUtils by alert id.
     */
    @Override
    public void onDeleteRequested(String alertId) {
        loadingLayout.setVisibility(View.VISIBLE);
        CurrencyUtils.deleteAlert(alertId);
    }

    /**
     * Dispatches by view id to adding an alert, flipping the operator or leaving the screen; other
     * ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Kept when the label shows ">": a shown ">" sends "<", and a shown "<" sends ">".
        String operator = "<";
        Intent intent;
        switch (id) {
            case R.id.btn_add_alert:
                CurrencyUtils.playSound("tab");
                // Both spinners share one list, so equal positions mean the same currency and a
                // warning dialog slides up instead of an alert being made.
                if (leftSpinner.getSelectedItemPosition() == rightSpinner.getSelectedItemPosition()) {
                    intent = new Intent(this, Dialog.class);
                    intent.putExtra("title", getResources().getString(R.string.warning));
                    intent.putExtra("body", getResources().getString(R.string.cantconverttoself));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, 0);
                    return;
                } else if (!alertAmountEdit.getText().toString().equals("") && !alertAmountEdit.getText().toString().equals(".")) {
                    CurrencyUtils.refreshRates(this);
                    // The label codes are checked as well; if they still match, the same-currency
                    // warning is shown after the rates were refreshed.
                    if (!fromCurrencyLabel.getText().equals(toCurrencyLabel.getText())) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // the operator sent is the opposite of the one shown
                        if (!operatorLabel.getText().toString().equals(">")) {
                            operator = ">";
                        }
                        // Arguments are the from code, the sent operator, the to code and the
                        // amount text; afterwards only the alert callbacks or onAlertsLoaded hide
                        // the loader.
                        CurrencyUtils.createUserAlert(this, fromCurrencyLabel.getText().toString(), operator, toCurrencyLabel.getText().toString(), alertAmountEdit.getText().toString());
                        return;
                    }
                    intent = new Intent(this, Dialog.class);
                    intent.putExtra("title", getResources().getString(R.string.warning));
                    intent.putExtra("body", getResources().getString(R.string.cantconverttoself));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, 0);
                    return;
                } else {
                    // Reached when the amount field is empty or holds only ".".
                    intent = new Intent(this, Dialog.class);
                    intent.putExtra("title", getResources().getString(R.string.warning));
                    intent.putExtra("body", getResources().getString(R.string.enteralertamount));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, 0);
                    return;
                }
            case R.id.lbl_operator:
                CurrencyUtils.playSound("tab");
                // Flips between ">" and "<"; any other text in the label becomes ">".
                if (operatorLabel.getText().equals(">")) {
                    operatorLabel.setText("<");
                    return;
                } else {
                    operatorLabel.setText(">");
                    return;
                }
            case R.id.btn_back:
                CurrencyUtils.playSound("tab");
                // Closing the activity leads to onDestroy, which drops this screen as the alert
                // listener.
                finish();
                return;
            default:
        }
    }

    /**
     * Sets up the window and layout, starts loading a rewarded ad in the background, then builds
     * and fills the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alerts);
        theme = CurrencyUtils.getCurrentTheme(this);
        CurrencyUtils.logEvent(this, "Android_Alert");
        // The rewarded ad loads asynchronously; its callbacks only store or clear rewardedAd and
        // log the outcome.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.rewardedadkey), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                Log.d("Activity_alerts", "Ad was loaded.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("Activity_alerts", loadAdError.getMessage());
                rewardedAd = null;
            }
        });
        // initViews must come before applyTheme, since applyTheme tints the views it finds and
        // builds grayFilter.
        initViews();
        applyTheme();
        loadAd();
        CurrencyUtils.refreshRatesIfStale(this);
        currencyItems = CurrencyUtils.loadFavoriteCurrencies(this);
        // With no favorites a warning slides up and USD is added, so both spinners still have an
        // item.
        if (currencyItems.size() == 0) {
            Intent intent = new Intent(this, Dialog.class);
            intent.putExtra("title", getResources().getString(R.string.warning));
            intent.putExtra("body", getResources().getString(R.string.nofavorites));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, 0);
            currencyItems.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
        } else {
            // A single favorite other than USD gets USD added as a second choice: [EUR] becomes
            // [EUR, USD], while a lone [USD] stays one item.
            if (currencyItems.size() == 1 && !currencyItems.get(0).code.equals("USD")) {
                currencyItems.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
            }
        }
        // Both adapters wrap the same list, so a position names the same currency in either
        // spinner, which the same-position check in onClick uses.
        CurrencySpinnerAdapter leftAdapter = new CurrencySpinnerAdapter(this, 0, currencyItems, "left", false);
        CurrencySpinnerAdapter rightAdapter = new CurrencySpinnerAdapter(this, 0, currencyItems, "right", false);
        leftSpinner.setAdapter(leftAdapter);
        rightSpinner.setAdapter(rightAdapter);
        // When the stored to-currency is "-1", the left spinner goes to EUR and the right to USD;
        // otherwise the stored codes are looked up, and findCurrencyIndex gives -1 for a code not
        // among the favorites.
        rightCode = CurrencyUtils.getPref(this, PrefKeys.ALERTS_FROM_CURRENCY_KEY);
        leftCode = CurrencyUtils.getPref(this, PrefKeys.ALERTS_TO_CURRENCY_KEY);
        leftSpinner.setSelection(findCurrencyIndex(leftCode.equals("-1") ? "EUR" : leftCode));
        rightSpinner.setSelection(findCurrencyIndex(leftCode.equals("-1") ? "USD" : rightCode));
        // Registering as the listener before loadAlerts lets add, update and delete results reach
        // this screen.
        CurrencyUtils.alertListener = this;
        // The loader stays up until onAlertsLoaded hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadAlerts();
        InterstitialManager.getInstance(this);
    }

    /**
     * Runs on gaining and on losing focus alike, so the keyboard is hidden either way.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        hideKeyboard(view);
    }

    /**
     * The left spinner sets the to label and preference, the right one the from label and
     * preference; each then calls updateConversion, which prefills the amount with the rate for
     * the new pair.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_left:
                toCurrencyLabel.setText(currencyItems.get(position).code);
                CurrencyUtils.setPref(this, PrefKeys.ALERTS_TO_CURRENCY_KEY, currencyItems.get(position).code);
                updateConversion();
                return;
            case R.id.spinner_right:
                fromCurrencyLabel.setText(currencyItems.get(position).code);
                CurrencyUtils.setPref(this, PrefKeys.ALERTS_FROM_CURRENCY_KEY, currencyItems.get(position).code);
                updateConversion();
                return;
            default:
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Logs the Parse user out in the background each time the screen leaves the foreground;
     * onResume registers the user again, so this pair runs on every pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOutInBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrencyUtils.registerParseUser(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener lets go of this screen, so later alert results do not reach it.
        if (CurrencyUtils.alertListener == this)
            CurrencyUtils.alertListener = null;
    }

    /**
     * On the add button a press grays the label and ad-sign backgrounds and a release restores
     * white and clears the ad-sign filter; other views drop to half opacity while pressed.
     * Returning false leaves the event unconsumed, so the click listeners still run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.btn_add_alert) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                addAlertLabel.getBackground().setColorFilter(grayFilter);
                adSignImage.getBackground().setColorFilter(grayFilter);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                addAlertLabel.getBackground().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                adSignImage.getBackground().clearColorFilter();
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
