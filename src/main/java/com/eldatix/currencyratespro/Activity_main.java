/*
 * Converts an amount typed on the keypad between two currencies and keeps a wall of stored rates
 * up to date. The picker, the favorites screen and the menu write the pair into prefs.
 * loadCurrencies then reads the pair back and redraws the labels, flags, amounts and wall. Each
 * keypad press edits expression and redraws the amounts through evaluate. Rates refresh from a
 * button, from a timed loop that runs on refreshHandler between onResume and onPause, and from
 * shaking the phone. Each finished fetch calls onRateFetched, which redraws from the stored rates.
 * Tool fragments swap places with the wall, and the picker swaps places with the keypad.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Themes.ThemesOperations;
import com.eldatix.currencyratespro.adapters.WallAdapter;
import com.eldatix.currencyratespro.chart.ChangeRatesFragment;
import com.eldatix.currencyratespro.chart.ChartFragment;
import com.eldatix.currencyratespro.chart.KeypadFragment;
import com.eldatix.currencyratespro.chart.PickerFragment;
import com.eldatix.currencyratespro.chart.ThemeFragment;
import com.eldatix.currencyratespro.tasks.RateFetchTask;

import java.math.BigDecimal;
import java.util.ArrayList;

import static com.eldatix.currencyratespro.CurrencyUtils.getPref;
import static com.eldatix.currencyratespro.CurrencyUtils.setPref;

/**
 * The converter: the currencies of prefs "1STCURRENCY" and "2NDCURRENCY", the amount typed on the
 * keypad and its conversion at the stored rate, the rates wall, and the menu of the other screens.
 */
public class Activity_main extends Activity implements KeypadFragment.KeypadListener, PickerFragment.SelectionListener,
        InterstitialManager.AdClosedListener, RateFetchTask.RateFetchListener, ThemeFragment.ThemeFragmentListener,
        View.OnClickListener, SensorEventListener {

    /**
     * Indexed by digit, so DIGIT_BUTTONS[7] is btn_7. The loop in onCalcClick appends the matching
     * index itself as the typed digit.
     */
    private static final int[] DIGIT_BUTTONS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /**
     * Both stay null until loadCurrencies finds a stored pair. showAmounts checks firstCurrency
     * for that case.
     */
    Models.Account firstCurrency, secondCurrency;
    /**
     * The keypad text, made of digits, '.' and the operators + - × ÷. An empty string is shown as
     * 0.
     */
    String expression = "";
    KeypadFragment keypadFragment = new KeypadFragment();
    /**
     * The tool fragment shown in layout_tools in place of the wall, or null while the wall is
     * visible. toggleFragment keeps this in step with what it adds and removes.
     */
    Fragment shownFragment;
    /**
     * Non-null exactly while the picker has replaced the keypad in layout_keypad. The picker
     * button flips it.
     */
    PickerFragment pickerFragment;
    BillingManager billingManager;
    /**
     * Carries the auto-refresh loop. onPause removes everything posted to it.
     */
    Handler refreshHandler = new Handler();
    TextView firstCodeLabel, secondCodeLabel, firstAmountLabel, secondAmountLabel;
    ImageView firstFlag, secondFlag;
    ListView wallList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Splash is started on top of this screen on every create. Until Splash writes the pair,
        // loadCurrencies finds "-1" and returns early.
        startActivity(new Intent(this, Splash.class));
        InterstitialManager.getInstance(this);
        // A static field, so the main screen created last is the one that receives onAdClosed.
        InterstitialManager.adListener = this;
        billingManager = new BillingManager(this);
        firstCodeLabel = (TextView) findViewById(R.id.lbl_first_code);
        secondCodeLabel = (TextView) findViewById(R.id.lbl_second_code);
        firstAmountLabel = (TextView) findViewById(R.id.lbl_first_amount);
        secondAmountLabel = (TextView) findViewById(R.id.lbl_second_amount);
        firstFlag = (ImageView) findViewById(R.id.img_first_flag);
        secondFlag = (ImageView) findViewById(R.id.img_second_flag);
        wallList = (ListView) findViewById(R.id.list_wall);
        findViewById(R.id.layout_first_currency).setOnClickListener(this);
        findViewById(R.id.layout_second_currency).setOnClickListener(this);
        findViewById(R.id.btn_picker).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        keypadFragment.listener = this;
        // The keypad is added once here. Later, the picker button only replaces the content of
        // this same container.
        getFragmentManager().beginTransaction().add(R.id.layout_keypad, keypadFragment).commit();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered here and unregistered only in onDestroy, so shakes are still handled while
        // the screen is paused.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme and the pair are read again on every resume. This is how a pair written by
        // onActivityResult, or a change made on another screen, appears when the user returns.
        applyTheme(CurrencyUtils.getCurrentTheme(this));
        loadCurrencies();
        // "-1" turns auto-refresh off. Any other value is parsed as a number of minutes.
        String period = getPref(this, PrefKeys.AUTO_REFRESH_PERIOD_KEY);
        if (!period.equals("-1"))
            refreshHandler.postDelayed(new Runnable() {
                public void run() {
                    refreshRates();
                    // The runnable posts itself again after each run. A value of "15" therefore
                    // refreshes every 15 × 60000 = 900000 ms until onPause.
                    refreshHandler.postDelayed(this, Long.parseLong(period) * DateUtils.MINUTE_IN_MILLIS);
                }
            }, Long.parseLong(period) * DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending run. Without this, each resume would start one more
        // loop alongside the old ones.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    /**
     * Reads the pair from the prefs, which Splash writes on the first start, and shows it.
     */
    private void loadCurrencies() {
        // "-1" means no pair has been stored yet. In that case the labels keep their layout text
        // and firstCurrency stays null.
        if (getPref(this, "1STCURRENCY").equals("-1"))
            return;
        // Both prefs hold currency ids as decimal strings, written by the picker callbacks and by
        // onActivityResult.
        firstCurrency = CurrencyUtils.getCurrencyById(this, Integer.parseInt(getPref(this, "1STCURRENCY")));
        secondCurrency = CurrencyUtils.getCurrencyById(this, Integer.parseInt(getPref(this, "2NDCURRENCY")));
        firstCodeLabel.setText(firstCurrency.code + " " + firstCurrency.arabicName);
        secondCodeLabel.setText(secondCurrency.code + " " + secondCurrency.arabicName);
        // Flag drawables are looked up by name; for example, code USD gives "flag_USD".
        firstFlag.setImageResource(CurrencyUtils.getDrawableId(this, "flag_" + firstCurrency.code));
        secondFlag.setImageResource(CurrencyUtils.getDrawableId(this, "flag_" + secondCurrency.code));
        showAmounts();
        showWall();
    }

    private void showAmounts() {
        if (firstCurrency == null)
            return;
        ArrayList<Models.Account> to = new ArrayList<>();
        to.add(secondCurrency);
        // Reads the stored rate of the first currency in the second. The first entry belongs to
        // secondCurrency because it is the only target.
        float rate = CurrencyUtils.loadExchangeRates(this, firstCurrency, to).get(0).rate;
        int decimals = Integer.parseInt(getPref(this, PrefKeys.DECIMAL_NUMBERS_KEY));
        firstAmountLabel.setText(expression.isEmpty() ? "0" : expression);
        // The value of the expression is passed with the rate and the decimals pref. For example,
        // "2+3×4" evaluates to 14, and 14 times the rate is shown.
        secondAmountLabel.setText(CurrencyUtils.formatProduct((float) evaluate(expression), rate, decimals));
    }

    private void showWall() {
        ArrayList<Models.Account> favorites = CurrencyUtils.loadFavoriteCurrencies(this);
        // The wall lists the stored rates of firstCurrency against the favorites, leaving out the
        // currency itself.
        wallList.setAdapter(new WallAdapter(this, CurrencyUtils.loadRatesExcludingSame(this, firstCurrency, favorites), true));
    }

    private void applyTheme(ThemeItem theme) {
        findViewById(R.id.layout_main).setBackgroundColor(theme.firstBgColor);
        findViewById(R.id.layout_currencies).setBackgroundColor(theme.secondBgColor);
        // The code labels and the amount labels all take the same pickerLine1FontColor.
        firstCodeLabel.setTextColor(theme.pickerLine1FontColor);
        secondCodeLabel.setTextColor(theme.pickerLine1FontColor);
        firstAmountLabel.setTextColor(theme.pickerLine1FontColor);
        secondAmountLabel.setTextColor(theme.pickerLine1FontColor);
    }

    /**
     * Works out the typed expression, x and / before + and -; a trailing operator is ignored.
     */
    static double evaluate(String expression) {
        // sum holds the finished terms. term holds the product or quotient still being built.
        // operator is the one that stood before the current number.
        double sum = 0, term = 0;
        char operator = '+';
        String number = "";
        // The appended "+" closes the last number, so the loop handles it like any other operator.
        for (char c : (expression + "+").toCharArray()) {
            if (Character.isDigit(c) || c == '.') {
                number += c;
                continue;
            }
            // An empty number, or a lone ".", counts as 1 after × or ÷ and as 0 otherwise, so term
            // does not change. This is why a trailing operator is ignored: for "5×", at the final
            // '+' the term becomes 5 × 1 = 5.
            double value = number.isEmpty() || number.equals(".") ? (operator == '×' || operator == '÷' ? 1 : 0) : Double.parseDouble(number);
            if (operator == '×')
                term *= value;
            else if (operator == '÷')
                term /= value;
            else {
                // A + or - starts a new term, so the finished term is added to sum first. Tracing
                // "2+3×4": sum becomes 2 and term 3, then ×4 makes term 12, and the result is 14.
                sum += term;
                // The sign of a minus is folded into the term, so "8-2×3" gives 8 + (-6) = 2.
                term = operator == '-' ? -value : value;
            }
            operator = c;
            number = "";
        }
        return sum + term;
    }

    private void appendOperator(char operator) {
        // An operator pressed on an empty expression is dropped, so this method never makes the
        // expression start with an operator.
        if (expression.isEmpty())
            return;
        // A trailing operator is replaced, not stacked, so "5+" followed by × gives "5×".
        if ("+-×÷".indexOf(expression.charAt(expression.length() - 1)) >= 0)
            expression = expression.substring(0, expression.length() - 1);
        expression += operator;
    }

    @Override
    public void onCalcClick(View v) {
        CurrencyUtils.playSound("tab");
        int id = v.getId();
        // C clears the expression, and backspace drops the last character (it does nothing when
        // empty). = replaces the expression with its value in plain form. stripTrailingZeros with
        // toPlainString turns 10.0 from "2×5" into "10", never "1E+1".
        if (id == R.id.btn_c)
            expression = "";
        else if (id == R.id.btn_backspace && !expression.isEmpty())
            expression = expression.substring(0, expression.length() - 1);
        else if (id == R.id.btn_equal)
            expression = BigDecimal.valueOf(evaluate(expression)).stripTrailingZeros().toPlainString();
        else if (id == R.id.btn_plus)
            appendOperator('+');
        else if (id == R.id.btn_minus)
            appendOperator('-');
        else if (id == R.id.btn_multiply)
            appendOperator('×');
        else if (id == R.id.btn_divide)
            appendOperator('÷');
        else if (id == R.id.btn_dot) {
            // The greedy pattern removes everything up to the last operator, leaving only the
            // number being typed. For "1.5+2" that leaves "2", so a dot is added. For "1.5" the
            // dot is refused.
            if (!expression.replaceAll(".*[+\\-×÷]", "").contains("."))
                expression += ".";
        } else {
            // An id that matches no digit button adds nothing.
            for (int digit = 0; digit < DIGIT_BUTTONS.length; digit++)
                if (DIGIT_BUTTONS[digit] == id)
                    expression += digit;
        }
        // Every press redraws both amounts, including presses that leave the expression unchanged.
        showAmounts();
    }

    @Override
    public void onButtonTouch(View v, MotionEvent e) {
    }

    @Override
    public void onRightSelected(Models.Account account, boolean scrolled) {
        // The right side of the picker is the first currency, matching rightSelection in onClick.
        setPref(this, "1STCURRENCY", "" + account.id);
        loadCurrencies();
    }

    @Override
    public void onLeftSelected(Models.Account account, boolean scrolled) {
        setPref(this, "2NDCURRENCY", "" + account.id);
        loadCurrencies();
    }

    /**
     * requestCode 1 edits the first currency and 2 edits the second. compareCurrency is always the
     * other side of the pair.
     */
    private void openFavorites(int requestCode, Models.Account compareCurrency) {
        Intent intent = new Intent(this, Activity_favorite_currencies_list.class);
        intent.putExtra("comparecurrency", compareCurrency);
        intent.putExtra("requestcode", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pref is written here. The onResume that follows the return runs loadCurrencies,
        // which shows the change. A cancelled pick leaves the pair unchanged.
        if (resultCode == RESULT_OK)
            setPref(this, requestCode == 1 ? "1STCURRENCY" : "2NDCURRENCY", "" + data.getIntExtra("id", -1));
    }

    /**
     * Shows the fragment in the wall's place, or the wall again when a fragment is shown already.
     */
    private void toggleFragment(Fragment fragment) {
        // Trace: with the wall showing, a chart is added and the wall hidden. With any fragment
        // showing, it is removed and the wall comes back, and the fragment passed in is not shown.
        // With null and the wall showing, nothing changes.
        if (shownFragment != null)
            getFragmentManager().beginTransaction().remove(shownFragment).commit();
        shownFragment = shownFragment == null ? fragment : null;
        if (shownFragment != null)
            getFragmentManager().beginTransaction().add(R.id.layout_tools, shownFragment).commit();
        wallList.setVisibility(shownFragment == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_first_currency)
            openFavorites(1, secondCurrency);
        else if (id == R.id.layout_second_currency)
            openFavorites(2, firstCurrency);
        else if (id == R.id.btn_refresh)
            refreshRates();
        else if (id == R.id.btn_picker) {
            // Each press flips between a new picker and none.
            pickerFragment = pickerFragment == null ? new PickerFragment() : null;
            if (pickerFragment != null) {
                // The picker gets the current height of the keypad area it takes over.
                pickerFragment.keypadHeight = findViewById(R.id.layout_keypad).getHeight();
                pickerFragment.rightSelection = firstCurrency;
                pickerFragment.leftSelection = secondCurrency;
                pickerFragment.selectionListener = this;
            }
            // replace is used in both directions, so the container holds only the keypad or only
            // the picker.
            getFragmentManager().beginTransaction().replace(R.id.layout_keypad, pickerFragment == null ? keypadFragment : pickerFragment).commit();
        }
    }

    /**
     * Fetches the rates of the pair and of the wall, then runs the shared after-refresh step.
     */
    void refreshRates() {
        ArrayList<Models.Account> targets = CurrencyUtils.loadFavoriteCurrencies(this);
        // A result below 0 means the second currency is not a favorite. It is then put first so
        // the pair's own rate is also fetched.
        if (CurrencyUtils.indexOfCurrency(secondCurrency, targets) < 0)
            targets.add(0, secondCurrency);
        // One task is started per target. Each completion calls onRateFetched, so the screen
        // redraws once per target.
        for (Models.Account target : targets) {
            RateFetchTask task = new RateFetchTask(this, firstCurrency.code, target.code);
            task.listener = this;
            task.execute();
        }
        // Called right after the tasks are started, without waiting for any of them to finish.
        CurrencyUtils.refreshRates(this);
    }

    @Override
    public void onRateFetched(Models.Trend trend) {
        // The trend is not used. Both views are redrawn from the stored rates, which RateFetchTask
        // has just updated.
        showAmounts();
        showWall();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values in m/s², gravity included.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Needs the pref to be "1" and a magnitude above 2.5 × 9.80665 ≈ 24.5. A phone at rest
        // reads about 9.8 and does not trigger it. Every event above the threshold starts another
        // refresh.
        if (getPref(this, PrefKeys.SHAKE_TO_REFRESH_KEY).equals("1") && Math.sqrt(x * x + y * y + z * z) > 2.5 * SensorManager.GRAVITY_EARTH)
            refreshRates();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The favorites menu item edits the first currency, the same as tapping the first
        // currency.
        if (id == R.id.menu_favorites)
            openFavorites(1, secondCurrency);
        else if (id == R.id.menu_currencies)
            startActivity(new Intent(this, Activity_currencies.class));
        else if (id == R.id.menu_settings)
            startActivity(new Intent(this, Activity_settings.class));
        else if (id == R.id.menu_news)
            startActivity(new Intent(this, Activity_news.class));
        else if (id == R.id.menu_oil)
            startActivity(new Intent(this, Activity_oil.class));
        else if (id == R.id.menu_oil_new)
            startActivity(new Intent(this, Activity_oil_new.class));
        else if (id == R.id.menu_gold)
            startActivity(new Intent(this, Activity_gold.class).putExtra("gold_silver", "gold"));
        else if (id == R.id.menu_silver)
            startActivity(new Intent(this, Activity_silver.class).putExtra("gold_silver", "silver"));
        else if (id == R.id.menu_historical)
            startActivity(new Intent(this, Activity_historical.class));
        else if (id == R.id.menu_egyptian_banks)
            startActivity(new Intent(this, Activity_egyptian_banks.class));
        else if (id == R.id.menu_alerts)
            startActivity(new Intent(this, Activity_alerts.class));
        else if (id == R.id.menu_map)
            startActivity(new Intent(this, Activity_map.class));
        else if (id == R.id.menu_chart) {
            ChartFragment chart = new ChartFragment();
            chart.primaryCurrency = firstCurrency;
            chart.secondaryCurrency = secondCurrency;
            // The chart opens on a 7-day period.
            chart.periodDays = 7;
            toggleFragment(chart);
        } else if (id == R.id.menu_change_history) {
            ChangeRatesFragment changes = new ChangeRatesFragment();
            changes.firstCurrency = firstCurrency;
            changes.secondCurrency = secondCurrency;
            toggleFragment(changes);
        } else if (id == R.id.menu_themes) {
            ThemeFragment themes = new ThemeFragment();
            themes.listener = this;
            toggleFragment(themes);
        } else if (id == R.id.menu_remove_ads)
            billingManager.purchaseProduct("no_ads");
        // Returns true for every item, including items not handled above.
        return true;
    }

    @Override
    public void onThemesReady() {
    }

    @Override
    public void onThemeSelected(String themeName) {
        try {
            // Applies a previewed theme. If loading fails the exception is only printed and the
            // current colors stay.
            applyTheme(new ThemesOperations(this, themeName).loadTheme());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack() {
        // Passing null only closes a shown fragment; when the wall is already showing, nothing
        // changes.
        toggleFragment(null);
        // Re-applies the theme CurrencyUtils reports as current, replacing any colors a preview
        // set.
        applyTheme(CurrencyUtils.getCurrentTheme(this));
        // The keypad's theme is refreshed only while the keypad is the fragment in its container.
        if (pickerFragment == null)
            keypadFragment.applyTheme();
    }
}
