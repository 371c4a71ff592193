/*
 * Binds each string of the wheel's list to one themed text label and caches that label in a Holder
 * on the row's tag, so recycled rows skip the lookup.
 */
package com.eldatix.currencyratespro.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Themes.ThemeItem;

/**
 * Wheel adapter that shows plain strings from the inherited list mList.
 */
public class WheelTextAdapter extends BaseWheelAdapter<String> {
    private Activity activity;
    ThemeItem theme = new ThemeItem();

    public WheelTextAdapter(Activity activity) {
        super();
        this.activity = activity;
        theme = CurrencyUtils.getCurrentTheme(activity);
    }

    @Override
    protected View bindView(int index, View convertView, ViewGroup parent) {
        Holder h;
        View row;
        if (convertView == null) {
            h = new Holder();
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            // Inflated with no parent, so the layout_ attributes on the item layout's root are not
            // applied here.
            row = inflater.inflate(R.layout.wheel_item_list, null);
            h.label = (TextView) row.findViewById(R.id.item_name);
            // The background is set only when a row is created; the theme is fixed per adapter, so
            // recycled rows already have it.
            h.label.setBackgroundColor(theme.fourthBgColor);
            row.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
            row = convertView;
        }
        // Only the text changes on each bind, and index must fall within mList.
        h.label.setText(mList.get(index));

        return row;
    }

    static class Holder {
        TextView label;
    }
}
