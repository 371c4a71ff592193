/*
 * Binds a list of Account entries to a spinner: getView draws the closed selection and
 * getDropDownView draws each row of the open list. Both methods index the same items list and
 * inflate one of two row layouts, chosen once by the wide flag. Each row gets a line with the code
 * and symbol, a name line and a flag. The theme, typeface and inflater are loaded once in the
 * constructor and shared by every row. Dropdown rows alternate two background colours, while the
 * closed view instead takes its two text colours from the theme.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Models.Account;

import java.util.ArrayList;

public class CurrencySpinnerAdapter extends ArrayAdapter<Account> {
    ArrayList<Account> items;
    Typeface typeface;
    String alignment = "left";
    private Context context;
    LayoutInflater inflater;
    boolean wide;
    ThemeItem theme = new ThemeItem();


    /**
     * alignment is compared with "left" on every bind, so it must not be null, and any other value
     * gives right-to-left rows.
     */
    public CurrencySpinnerAdapter(Activity context, int textViewResourceId, ArrayList<Account> objects, String alignment, boolean wide) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.alignment = alignment;
        this.wide = wide;
        // The theme is read only here, so a theme change reaches these rows only through a new
        // adapter.
        theme = CurrencyUtils.getCurrentTheme(context);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/myfont.ttf");
    }

    @Override
    public Account getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        View vi = view;

        // A recycled view is reused as it is; since wide never changes after construction, that
        // view already has the layout this adapter would inflate.
        if (vi == null) {
            if (wide)
                vi = inflater.inflate(R.layout.row_spinner_wide, parent, false);
            else
                vi = inflater.inflate(R.layout.row_spinner, parent, false);
        }

        RelativeLayout rowBg = (RelativeLayout) vi.findViewById(R.id.layout_currency_spinner_row_bg);

        // Even positions take firstBgColor and odd ones secondBgColor, so rows 0, 1 and 2 are
        // first, second and first again; both branches set a colour, so a recycled row never keeps
        // its old stripe.
        if (position % 2 == 0)
            rowBg.setBackgroundColor(theme.firstBgColor);
        else
            rowBg.setBackgroundColor(theme.secondBgColor);

        if (alignment.equals("left"))
            rowBg.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);

        else
            rowBg.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);

        TextView lblKey = (TextView) vi.findViewById(R.id.lbl_currency_code);
        TextView lblValue = (TextView) vi.findViewById(R.id.lbl_currency_name);
        ImageView imgFlag = (ImageView) vi.findViewById(R.id.img_flag);
        lblKey.setText(items.get(position).code + " (" + items.get(position).symbol + ")");
        lblValue.setText(items.get(position).arabicName);
        // The flag resource name is the code appended unchanged, so code "usd" looks up
        // "flag_small_usd" and code "USD" looks up "flag_small_USD".
        imgFlag.setImageDrawable(context.getResources().getDrawable(CurrencyUtils.getDrawableId(context, "flag_small_" + items.get(position).code)));
        lblKey.setTypeface(typeface);
        lblValue.setTypeface(typeface);

        return vi;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View vi = view;


        if (vi == null) {
            if (wide)
                vi = inflater.inflate(R.layout.row_spinner_wide, parent, false);
            else
                vi = inflater.inflate(R.layout.row_spinner, parent, false);

        }
        RelativeLayout rowBg = (RelativeLayout) vi.findViewById(R.id.layout_currency_spinner_row_bg);
        TextView lblKey = (TextView) vi.findViewById(R.id.lbl_currency_code);
        TextView lblValue = (TextView) vi.findViewById(R.id.lbl_currency_name);
        ImageView imgFlag = (ImageView) vi.findViewById(R.id.img_flag);
        lblKey.setText(items.get(position).code + " (" + items.get(position).symbol + ")");
        lblValue.setText(items.get(position).arabicName);
        imgFlag.setImageDrawable(context.getResources().getDrawable(CurrencyUtils.getDrawableId(context, "flag_small_" + items.get(position).code)));
        lblKey.setTypeface(typeface);
        lblValue.setTypeface(typeface);

        // Only the closed view sets these text colours; dropdown rows keep whatever colours the
        // row layout defines.
        lblKey.setTextColor(theme.currencyDropDownLine1Color);
        lblValue.setTextColor(theme.currencyDropDownLine2Color);
        if (alignment.equals("left"))
            rowBg.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);

        else
            rowBg.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);


        return vi;
    }
}
