/*
 * Draws a calculator keypad of digit, decimal point, operator, clear, backspace and equals
 * buttons, and forwards every press to a host-supplied KeypadListener instead of computing
 * anything itself. onCreateView inflates the layout. bindViews then looks up each button and
 * label, registers this fragment as both touch and click listener on every button, and sets the
 * font; applyTheme colors them from the current theme. Each touch reaches the listener's
 * onButtonTouch first; because onTouch returns false, the normal click then reaches onCalcClick.
 * clearListeners detaches both listeners from every button, so presses stop reaching the host.
 */
package com.eldatix.currencyratespro.chart;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;

/**
 * Buttons are RelativeLayouts whose visible text lives in separate TextViews, so text styling goes
 * to the label fields and background styling to the button fields.
 */
public class KeypadFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    RelativeLayout backspaceButton;
    RelativeLayout multiplyButton;
    RelativeLayout divideButton;
    RelativeLayout clearButton;
    RelativeLayout minusButton;
    RelativeLayout plusButton;
    RelativeLayout equalButton;
    RelativeLayout button0;
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    RelativeLayout button5;
    RelativeLayout button6;
    RelativeLayout button7;
    RelativeLayout button8;
    RelativeLayout button9;
    RelativeLayout dotButton;
    LinearLayout keypadBackground;
    /**
     * Public and replaced on every applyTheme call, so it holds the colors most recently applied
     * to the keypad.
     */
    public ThemeItem theme = new ThemeItem();
    Typeface typeface;
    TextView plusLabel;
    TextView minusLabel;
    TextView multiplyLabel;
    TextView clearLabel;
    TextView label0;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    TextView label5;
    TextView label6;
    TextView label7;
    TextView label8;
    TextView label9;
    TextView dotLabel;
    TextView divideLabel;
    TextView equalLabel;
    ImageView backspaceIcon;

    /**
     * Set by the host. Every button reports to it through both onButtonTouch and onCalcClick.
     */
    public KeypadListener listener;

    /**
     * Both callbacks pass the pressed button view itself, not a key value, so the host must tell
     * keys apart from that view, for example by its id.
     */
    public interface KeypadListener{
        void onButtonTouch(View v, MotionEvent e);
        void onCalcClick(View v);
    }

    /**
     * Looks up every button and wires this fragment as its touch and click listener, then looks up
     * each label and sets the keypad font on it. It must run against the inflated fragment_keypad
     * layout: a missing id would leave a null field, and the next call on that field throws.
     */
    private void bindViews(View view){
        // Created from assets each time the view is built and shared by all 17 labels set below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/walkway_semibold.otf");
        keypadBackground = (LinearLayout) view.findViewById(R.id.layout_keypad_background);
        button0 = (RelativeLayout) view.findViewById(R.id.btn_0);
        button0.setOnTouchListener(this);
        button0.setOnClickListener(this);
        button1 = (RelativeLayout) view.findViewById(R.id.btn_1);
        button1.setOnTouchListener(this);
        button1.setOnClickListener(this);
        button2 = (RelativeLayout) view.findViewById(R.id.btn_2);
        button2.setOnTouchListener(this);
        button2.setOnClickListener(this);
        button3 = (RelativeLayout) view.findViewById(R.id.btn_3);
        button3.setOnTouchListener(this);
        button3.setOnClickListener(this);
        button4 = (RelativeLayout) view.findViewById(R.id.btn_4);
        button4.setOnTouchListener(this);
        button4.setOnClickListener(this);
        button5 = (RelativeLayout) view.findViewById(R.id.btn_5);
        button5.setOnTouchListener(this);
        button5.setOnClickListener(this);
        button6 = (RelativeLayout) view.findViewById(R.id.btn_6);
        button6.setOnTouchListener(this);
        button6.setOnClickListener(this);
        button7 = (RelativeLayout) view.findViewById(R.id.btn_7);
        button7.setOnTouchListener(this);
        button7.setOnClickListener(this);
        button8 = (RelativeLayout) view.findViewById(R.id.btn_8);
        button8.setOnTouchListener(this);
        button8.setOnClickListener(this);
        button9 = (RelativeLayout) view.findViewById(R.id.btn_9);
        button9.setOnTouchListener(this);
        button9.setOnClickListener(this);
        dotButton = (RelativeLayout) view.findViewById(R.id.btn_dot);
        dotButton.setOnTouchListener(this);
        dotButton.setOnClickListener(this);
        multiplyButton = (RelativeLayout) view.findViewById(R.id.btn_multiply);
        multiplyButton.setOnTouchListener(this);
        multiplyButton.setOnClickListener(this);
        backspaceButton = (RelativeLayout) view.findViewById(R.id.btn_backspace);
        backspaceButton.setOnTouchListener(this);
        backspaceButton.setOnClickListener(this);
        minusButton = (RelativeLayout) view.findViewById(R.id.btn_minus);
        minusButton.setOnTouchListener(this);
        minusButton.setOnClickListener(this);
        plusButton = (RelativeLayout) view.findViewById(R.id.btn_plus);
        plusButton.setOnTouchListener(this);
        plusButton.setOnClickListener(this);
        divideButton = (RelativeLayout) view.findViewById(R.id.btn_divide);
        divideButton.setOnTouchListener(this);
        divideButton.setOnClickListener(this);
        equalButton = (RelativeLayout) view.findViewById(R.id.btn_equal);
        equalButton.setOnTouchListener(this);
        equalButton.setOnClickListener(this);
        clearButton = (RelativeLayout) view.findViewById(R.id.btn_c);
        clearButton.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        // backspaceIcon is an ImageView, not a label, so it gets no typeface below and is tinted
        // instead in applyTheme.
        backspaceIcon = (ImageView) view.findViewById(R.id.img_backspace);
        label0 = (TextView) view.findViewById(R.id.lbl_0);
        label1 = (TextView) view.findViewById(R.id.lbl_1);
        label2 = (TextView) view.findViewById(R.id.lbl_2);
        label3 = (TextView) view.findViewById(R.id.lbl_3);
        label4 = (TextView) view.findViewById(R.id.lbl_4);
        label5 = (TextView) view.findViewById(R.id.lbl_5);
        label6 = (TextView) view.findViewById(R.id.lbl_6);
        label7 = (TextView) view.findViewById(R.id.lbl_7);
        label8 = (TextView) view.findViewById(R.id.lbl_8);
        label9 = (TextView) view.findViewById(R.id.lbl_9);
        multiplyLabel = (TextView) view.findViewById(R.id.lbl_multiply);
        minusLabel = (TextView) view.findViewById(R.id.lbl_minus);
        plusLabel = (TextView) view.findViewById(R.id.lbl_plus);
        divideLabel = (TextView) view.findViewById(R.id.lbl_divide);
        equalLabel = (TextView) view.findViewById(R.id.lbl_equal);
        clearLabel = (TextView) view.findViewById(R.id.lbl_C);
        dotLabel = (TextView) view.findViewById(R.id.lbl_dot);
        label0.setTypeface(typeface);
        label1.setTypeface(typeface);
        label2.setTypeface(typeface);
        label3.setTypeface(typeface);
        label4.setTypeface(typeface);
        label5.setTypeface(typeface);
        label6.setTypeface(typeface);
        label7.setTypeface(typeface);
        label8.setTypeface(typeface);
        label9.setTypeface(typeface);
        multiplyLabel.setTypeface(typeface);
        minusLabel.setTypeface(typeface);
        plusLabel.setTypeface(typeface);
        divideLabel.setTypeface(typeface);
        equalLabel.setTypeface(typeface);
        dotLabel.setTypeface(typeface);
        clearLabel.setTypeface(typeface);
    }

    /**
     * Re-reads the current theme, then recolors every label, the backspace icon, the grid
     * background and each button. Being public, it can be called again after onCreateView to
     * restyle the keypad without recreating it. It is only valid once the view is bound, because
     * it dereferences the bound fields.
     */
    public void applyTheme(){
        theme = CurrencyUtils.getCurrentTheme(getActivity());
        keypadBackground.getBackground().setColorFilter(theme.calcGridColor_filter);
        backspaceIcon.setColorFilter(theme.calcButtonsFontColor);
        label0.setTextColor(theme.calcButtonsFontColor);
        label1.setTextColor(theme.calcButtonsFontColor);
        label2.setTextColor(theme.calcButtonsFontColor);
        label3.setTextColor(theme.calcButtonsFontColor);
        label4.setTextColor(theme.calcButtonsFontColor);
        label5.setTextColor(theme.calcButtonsFontColor);
        label6.setTextColor(theme.calcButtonsFontColor);
        label7.setTextColor(theme.calcButtonsFontColor);
        label8.setTextColor(theme.calcButtonsFontColor);
        label9.setTextColor(theme.calcButtonsFontColor);
        multiplyLabel.setTextColor(theme.calcButtonsFontColor);
        minusLabel.setTextColor(theme.calcButtonsFontColor);
        plusLabel.setTextColor(theme.calcButtonsFontColor);
        divideLabel.setTextColor(theme.calcButtonsFontColor);
        clearLabel.setTextColor(theme.calcButtonsFontColor);
        equalLabel.setTextColor(theme.calcButtonsFontColor);
        dotLabel.setTextColor(theme.calcButtonsFontColor);

        // button0, clearButton, backspaceButton and equalButton tint their existing background
        // drawable, which keeps its shape and changes only its color. Every other button has its
        // background replaced by a plain color through setBackgroundColor. Both paths use
        // firstBgColor.
        button0.getBackground().setColorFilter(theme.firstBgColor_filter);

        button1.setBackgroundColor(theme.firstBgColor);
        button2.setBackgroundColor(theme.firstBgColor);
        button3.setBackgroundColor(theme.firstBgColor);
        button4.setBackgroundColor(theme.firstBgColor);
        button5.setBackgroundColor(theme.firstBgColor);
        button6.setBackgroundColor(theme.firstBgColor);
        button7.setBackgroundColor(theme.firstBgColor);
        button8.setBackgroundColor(theme.firstBgColor);
        button9.setBackgroundColor(theme.firstBgColor);
        minusButton.setBackgroundColor(theme.firstBgColor);
        multiplyButton.setBackgroundColor(theme.firstBgColor);
        plusButton.setBackgroundColor(theme.firstBgColor);
        dotButton.setBackgroundColor(theme.firstBgColor);
        clearButton.getBackground().setColorFilter(theme.firstBgColor_filter);
        backspaceButton.getBackground().setColorFilter(theme.firstBgColor_filter);
        divideButton.setBackgroundColor(theme.firstBgColor);
        equalButton.getBackground().setColorFilter(theme.firstBgColor_filter);
    }

    /**
     * Removes both the click and the touch listener from every button, so afterwards no press
     * reaches onClick or onTouch, and the host's listener is no longer called. Only bindViews
     * registers them again, and it runs only when the view is created anew.
     */
    public void clearListeners(){
        backspaceButton.setOnClickListener(null);
        multiplyButton.setOnClickListener(null);
        divideButton.setOnClickListener(null);
        clearButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);
        plusButton.setOnClickListener(null);
        button0.setOnClickListener(null);
        button1.setOnClickListener(null);
        button2.setOnClickListener(null);
        button3.setOnClickListener(null);
        button4.setOnClickListener(null);
        button5.setOnClickListener(null);
        button6.setOnClickListener(null);
        button7.setOnClickListener(null);
        button8.setOnClickListener(null);
        button9.setOnClickListener(null);
        dotButton.setOnClickListener(null);
        equalButton.setOnClickListener(null);
        backspaceButton.setOnTouchListener(null);
        multiplyButton.setOnTouchListener(null);
        divideButton.setOnTouchListener(null);
        clearButton.setOnTouchListener(null);
        minusButton.setOnTouchListener(null);
        plusButton.setOnTouchListener(null);
        button0.setOnTouchListener(null);
        button1.setOnTouchListener(null);
        button2.setOnTouchListener(null);
        button3.setOnTouchListener(null);
        button4.setOnTouchListener(null);
        button5.setOnTouchListener(null);
        button6.setOnTouchListener(null);
        button7.setOnTouchListener(null);
        button8.setOnTouchListener(null);
        button9.setOnTouchListener(null);
        dotButton.setOnTouchListener(null);
        equalButton.setOnTouchListener(null);
    }

    @Override
    public void onClick(View v) {
        // Forwarded with no null check, so listener must be set before the first click can happen.
        listener.onCalcClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before applyTheme, which reads the fields it fills; the theme itself
        // is fetched inside applyTheme.
        View layout = inflater.inflate(R.layout.fragment_keypad, container, false);
        bindViews(layout);
        applyTheme();
        CurrencyUtils.logEvent(getActivity(), "Android_calc");
        return layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any exception from the listener, including one from a listener that was never set, is
        // swallowed here, so a touch does not propagate the failure.
        try {
            listener.onButtonTouch(v, event);
        }catch(Exception e) {}
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs and produces the click that reaches onClick. Returning true would keep onCalcClick
        // from being called at all.
        return false;
    }

}
