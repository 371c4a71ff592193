// Stand-in for the WheelView library's wheel (com.wx.wheelview): shows wheelSize rows around the selection; a tap selects a row.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends LinearLayout {
    public enum Skin { None }

    public static class WheelViewStyle {
        public int backgroundColor, textColor, selectedTextColor, textSize;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private BaseWheelAdapter<T> adapter;
    private List<T> data = new ArrayList<>();
    private int wheelSize = 3;
    private int position;
    private Skin skin;
    private WheelViewStyle style;
    private OnWheelItemSelectedListener<T> listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.mList = data;
        refresh();
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.mList = data;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        refresh();
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        refresh();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    /**
     * The style is only stored, like the skin; its colours and text size never reach the rows
     * here.
     */
    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setSelection(int selection) {
        position = Math.max(0, Math.min(selection, data.size() - 1));
        refresh();
        if (listener != null && !data.isEmpty()) {
            listener.onItemSelected(position, data.get(position));
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    public T getSelectionItem() {
        return data.isEmpty() ? null : data.get(position);
    }

    private void refresh() {
        removeAllViews();
        if (adapter == null || data.isEmpty()) {
            return;
        }
        for (int k = -(wheelSize / 2); k < wheelSize - wheelSize / 2; k++) {
            final int p = position + k;
            boolean shown = p >= 0 && p < data.size();
            View row = adapter.getView(shown ? p : position, null, this);
            row.setSelected(k == 0);
            if (shown) {
                // Rows answer taps only; dragging does not scroll the wheel as it does in the
                // library.
                row.setOnClickListener(v -> setSelection(p));
            } else {
                row.setVisibility(INVISIBLE);
            }
            addView(row);
        }
    }
}
