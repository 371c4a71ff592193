// Stand-in for the WheelView library's base adapter (obfuscated c.c.a.a.a_2): rows come from a(...) over the list b.
package c.c.a.a;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> {
    public List<T> b = new ArrayList<>();

    protected abstract View a(int position, View convertView, ViewGroup parent);

    public View getView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }
}
