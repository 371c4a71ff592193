/*
 * Looks up the past exchange rate between two favorite currencies on a date picked with day, month
 * and year wheels. onCreate builds and themes the views, fills the wheel data, and restores the
 * saved currency pair into two spinners. It also preselects today's date on the wheels. The left
 * spinner sets toCurrency and the right one sets fromCurrency, and each choice is written to
 * preferences. Wheel changes rewrite the date label. The search button checks the pair and starts
 * a HistoricalRateTask, whose onHistoricalRateLoaded callback shows the rate in both directions or
 * a no-data dialog.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.adapters.CurrencySpinnerAdapter;
import com.eldatix.currencyratespro.adapters.WheelTextAdapter;
import com.eldatix.currencyratespro.tasks.HistoricalRateTask;
import com.wx.wheelview.widget.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_historical extends Activity implements WheelView.OnWheelItemSelectedListener<String>,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        HistoricalRateTask.HistoricalRateListener, View.OnTouchListener {
    /**
     * Wheel contents as unpadded number strings, filled in initViews: days 1–31, months 1–12 and
     * years 2000–2029.
     */
    ArrayList<String> days = new ArrayList<>();
    ArrayList<String> monthNumbers = new ArrayList<>();
    ArrayList<String> years = new ArrayList<>();

    LinearLayout outerCircleBack, innerCircleBack, mainBackground;
    LinearLayout loadingLayout;
    LinearLayout spinnerContainer;
    Spinner leftSpinner, rightSpinner;
    TextView dateLabel;
    TextView rate1Label;
    TextView rate2Label;
    ImageView backImage;
    RelativeLayout backButton;
    TextView titleLabel;
    MyClippedView border;
    /**
     * Month names from resources, indexed by the month wheel's zero-based position when the date
     * label is built.
     */
    String[] months;
    ArrayList<Models.Account> currencies = new ArrayList<>();
    /**
     * Currency codes; the saved preference value "-1" is read in onCreate as never having been
     * set.
     */
    String fromCurrency, toCurrency;
    ImageView searchButton;
    RelativeLayout dateHolder;
    Typeface myTypeface;
    WheelView<String> yearWheel, monthWheel, dayWheel;

    ThemeItem theme = new ThemeItem();
    LinearLayout spinnerSeparator;
    private LinearLayout copyrightBorder, bottomContainer;
    private TextView copyrightLabel;
    /**
     * Read from preferences at the end of onCreate and used as the precision in the "%.Nf" formats
     * of onHistoricalRateLoaded.
     */
    private String decimals;
    private Typeface headerFont;

    /**
     * Returns the index of the matching currency code, or -1 when none matches.
     */
    private int findCurrencyIndex(ArrayList<Models.Account> currencies, String currencyName) {
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).code.equals(currencyName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the index of an exact string match, or 0 when there is none, so a value outside the
     * list selects its first entry.
     */
    private int findStringIndex(ArrayList<String> strings, String stringName) {
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals(stringName)) {
                return i;
            }
        }

        return 0;
    }

    private void initViews() {
        this.headerFont = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        spinnerSeparator = findViewById(R.id.spinner_separator);
        border = findViewById(R.id.border);
        loadingLayout = findViewById(R.id.layout_map_loading);
        mainBackground = findViewById(R.id.main_bg);
        copyrightBorder = findViewById(R.id.copyright_border);
        bottomContainer = findViewById(R.id.container_bottom);
        dateHolder = findViewById(R.id.date_holder);
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
        spinnerContainer = findViewById(R.id.spinner_container);
        leftSpinner = findViewById(R.id.left_spinner);

        // The same reflective 500 px popup cap is applied to each spinner in turn; a failure for
        // either one is caught and leaves that spinner at its default height.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(leftSpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.getMessage();
        }

        rightSpinner = findViewById(R.id.right_spinner);


        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(rightSpinner);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.getMessage();
        }



        // onCreate sets theme before initViews, so this uses the current theme; applyTheme
        // repeats it.
        spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        dateLabel = findViewById(R.id.lbl_date);
        rate1Label = findViewById(R.id.lbl_history_rate1);
        rate2Label = findViewById(R.id.lbl_history_rate2);
        backButton = findViewById(R.id.btn_back);
        outerCircleBack = findViewById(R.id.outer_circle_back);
        innerCircleBack = findViewById(R.id.inner_circle_back);
        backImage = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        titleLabel = findViewById(R.id.lbl_title);
        titleLabel.setTypeface(headerFont);
        rate1Label.setTypeface(myTypeface);
        rate2Label.setTypeface(myTypeface);
        dateLabel.setTypeface(myTypeface);
        searchButton = findViewById(R.id.btn_search);

        yearWheel = findViewById(R.id.wheel_year);
        monthWheel = findViewById(R.id.wheel_month);
        dayWheel = findViewById(R.id.wheel_day);

        // Values are stored without leading zeros, which is why onClick pads the day and month
        // before building the query date.
        for (int i = 2000; i <= 2029; i++) {
            this.years.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            this.monthNumbers.add(i + "");
        }
        for (int i = 1; i <= 31; i++) {
            this.days.add(i + "");
        }
        this.months = getResources().getStringArray(R.array.arr_months);

        copyrightLabel = findViewById(R.id.lbl_copyright);
        copyrightLabel.setTypeface(myTypeface);
        String copyrightText = getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year;

        copyrightLabel.setText(copyrightText);
        // Both the back and the search buttons dim while pressed, through onTouch.
        backButton.setOnTouchListener(this);
        searchButton.setOnTouchListener(this);
    }

    /**
     * Acts only while dataProvider.pending is true: it shows and loads an ad when the
     * purchased-ads preference is "-1", otherwise it hides the view. All exceptions are swallowed.
     */
    private void loadAd() {
        try{
        if (ApplicationDelegate.dataProvider.pending) {
            AdView mAdView = findViewById(R.id.adView);
            if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.INVISIBLE);
            }
        }
    }catch (Exception ex){}


    }

    /**
     * Needs every view found in initViews, and the theme set in onCreate.
     */
    private void applyTheme() {
        spinnerSeparator.setBackgroundColor(theme.firstBgColor);
        mainBackground.setBackgroundColor(theme.firstBgColor);
        backImage.setColorFilter(theme.buttonImgColor);
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        titleLabel.setTextColor(theme.screenNameTitleColor);
        spinnerContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        dateHolder.setBackgroundColor(theme.fourthBgColor);
        dateLabel.setTextColor(theme.secondFontColor);
        searchButton.setColorFilter(theme.secondFontColor);
        rate1Label.setBackgroundColor(theme.changeHistoryAlternateRowBgColor);
        rate2Label.getBackground().setColorFilter(theme.firstBgColor_filter);
        border.getBackground().setColorFilter(theme.activeButtonBorderColor_filter);
        bottomContainer.getBackground().setColorFilter(theme.secondBgColor_filter);
        copyrightBorder.getBackground().setColorFilter(theme.fourthBgColor_filter);
    }

    @Override
    public void onHistoricalRateLoaded(String rate) {
        CurrencyUtils.playSound("updated");
        if (rate != null) {
            //has result for this  date
            loadingLayout.setVisibility(View.INVISIBLE);
            rate1Label.setText("1 " + fromCurrency + "\n=\n" + String.format(Locale.US, "%." + decimals + "f", Float.parseFloat(rate)) + " " + toCurrency);
            rate2Label.setText("1 " + toCurrency + "\n=\n" + String.format(Locale.US, "%." + decimals + "f", (1 / Float.parseFloat(rate))) + " " + fromCurrency);
        } else {
            //no result for this date
            loadingLayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(this, Dialog.class);
            intent.putExtra("title", getResources().getString(R.string.warning));
            intent.putExtra("body", getResources().getString(R.string.nodataindate));
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    @Override
    public void onItemSelected(int position, String item) {
        //set date label
        int monthPosition = monthWheel.getCurrentPosition();
        dateLabel.setText(dayWheel.getSelectionItem() + "-" + this.months[monthPosition] + "-" + yearWheel.getSelectionItem());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                CurrencyUtils.playSound("tab");
                finish();
                break;
            case R.id.btn_search:
                CurrencyUtils.playSound("tab");
                // When both codes match, a warning dialog opens and no task is started.
                if (fromCurrency.equals(toCurrency)) {
                    //Can not convert to self
                    Intent intent = new Intent(this, Dialog.class);
                    intent.putExtra("title", getResources().getString(R.string.warning));
                    intent.putExtra("body", getResources().getString(R.string.cantconverttoself));
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.slide_in_up, 0);
                } else {
                    //search
                    this.rate1Label.setText("");
                    this.rate2Label.setText("");
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    // Pads a one-digit day or month with a zero, so day "7" and month "3" give
                    // year + "-03-07", a year-month-day string for the task.
                    String selectedDay = dayWheel.getSelectionItem().length() == 1 ? "0" + dayWheel.getSelectionItem() : dayWheel.getSelectionItem();
                    String selectedMonth = monthWheel.getSelectionItem().length() == 1 ? "0" + monthWheel.getSelectionItem() : monthWheel.getSelectionItem();
                    String dateString = yearWheel.getSelectionItem() + "-" + selectedMonth + "-" + selectedDay;
                    HistoricalRateTask task = new HistoricalRateTask(this, this.fromCurrency, this.toCurrency, dateString);
                    task.listener = this;
                    task.execute();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_historical);
        // The theme must be set before initViews, because initViews already tints the spinner
        // container with it.
        this.theme = CurrencyUtils.getCurrentTheme(this);
        CurrencyUtils.logEvent(this, "Android_Historical");
        // Unlike the gold screen, the views are built before the favorites are loaded; the spinner
        // adapters are created later, once currencies is final.
        initViews();
        applyTheme();
        loadAd();
        CurrencyUtils.refreshRatesIfStale(this);
        this.currencies = CurrencyUtils.loadFavoriteCurrencies(this);
        // With no favorites, a warning dialog opens and USD is the only choice; with one non-USD
        // favorite, USD is appended so two currencies are available.
        if (this.currencies.size() == 0) {
            //no favorite currency saved
            Intent intent = new Intent(this, Dialog.class);
            intent.putExtra("title", getResources().getString(R.string.warning));
            intent.putExtra("body", getResources().getString(R.string.nofavorites));
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
            currencies.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
        } else {
            if (currencies.size() == 1 && !currencies.get(0).code.equals("USD")) {
                currencies.add(CurrencyUtils.getCurrencyByCode(this, "USD"));
            }
        }

        CurrencySpinnerAdapter leftAdapter = new CurrencySpinnerAdapter(this, 0, currencies, "left", false);
        CurrencySpinnerAdapter rightAdapter = new CurrencySpinnerAdapter(this, 0, currencies, "right", false);

        //defined saved currencies
        this.fromCurrency = CurrencyUtils.getPref(this, PrefKeys.HISTORICAL_FROM_CURRENCY_KEY);
        this.toCurrency = CurrencyUtils.getPref(this, PrefKeys.HISTORICAL_TO_CURRENCY_KEY);
        this.leftSpinner.setAdapter(leftAdapter);
        this.rightSpinner.setAdapter(rightAdapter);
        //first launch, use euro as default currency
        this.leftSpinner.setSelection(findCurrencyIndex(currencies, toCurrency.equals("-1") ? "EUR" : toCurrency));
        //first launch, use usd as default currency
        this.rightSpinner.setSelection(findCurrencyIndex(currencies, !fromCurrency.equals("-1") ? fromCurrency : "USD"));
        // The listeners are attached after the initial selections; from then on, each
        // onItemSelected call overwrites the matching preference, so fromCurrency and toCurrency
        // follow the spinners.
        this.leftSpinner.setOnItemSelectedListener(this);
        this.rightSpinner.setOnItemSelectedListener(this);
        // Each wheel gets its own text adapter and data list, shows three rows and uses no skin.
        dayWheel.setWheelAdapter(new WheelTextAdapter(this));
        dayWheel.setWheelData(days);
        dayWheel.setWheelSize(3);
        dayWheel.setSkin(WheelView.Skin.None);
        monthWheel.setWheelAdapter(new WheelTextAdapter(this));
        monthWheel.setWheelData(monthNumbers);
        monthWheel.setWheelSize(3);
        monthWheel.setSkin(WheelView.Skin.None);
        yearWheel.setWheelAdapter(new WheelTextAdapter(this));
        yearWheel.setWheelData(years);
        yearWheel.setWheelSize(3);
        yearWheel.setSkin(WheelView.Skin.None);
        dayWheel.setOnWheelItemSelectedListener(this);
        monthWheel.setOnWheelItemSelectedListener(this);
        yearWheel.setOnWheelItemSelectedListener(this);
        searchButton.setOnClickListener(this);
        // One style object is shared by all three wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Selected text uses firstFontColor, while the other rows use firstBgColor over
        // changeHistoryAlternateRowBgColor.
        style.textSize = 20;
        style.backgroundColor = theme.changeHistoryAlternateRowBgColor;
        style.textColor = theme.firstBgColor;
        style.selectedTextColor = theme.firstFontColor;
        dayWheel.setStyle(style);
        monthWheel.setStyle(style);
        yearWheel.setStyle(style);

        //set selected dates
        Models.Dimensions now = CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis());
        // Today's numbers are matched as unpadded strings, so day 7 matches "7" at index 6; a year
        // outside 2000–2029 falls back to the first entry through findStringIndex.
        dayWheel.setSelection(findStringIndex(days, String.valueOf(now.day)));
        monthWheel.setSelection(findStringIndex(monthNumbers, String.valueOf(now.month)));
        yearWheel.setSelection(findStringIndex(years, String.valueOf(now.year)));
        // Read last, but still before any search can start, since tasks are launched only from
        // onClick.
        decimals = CurrencyUtils.getPref(this,PrefKeys.DECIMAL_NUMBERS_KEY);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The code is taken from the spinner's current position rather than from the position
        // argument. The left spinner feeds toCurrency and the right one feeds fromCurrency, and
        // each is persisted under its own key.
        switch (adapterView.getId()) {
            case R.id.left_spinner:
                this.toCurrency = currencies.get(adapterView.getSelectedItemPosition()).code;
                CurrencyUtils.setPref(this,PrefKeys.HISTORICAL_TO_CURRENCY_KEY, this.toCurrency);
                break;
            case R.id.right_spinner:
                this.fromCurrency = currencies.get(adapterView.getSelectedItemPosition()).code;
                CurrencyUtils.setPref(this,PrefKeys.HISTORICAL_FROM_CURRENCY_KEY, this.fromCurrency);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Half opacity on press and full opacity on release or cancel; returning false lets the
        // click listener still fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.5f);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setAlpha(1.0f);
        return false;
    }
}
