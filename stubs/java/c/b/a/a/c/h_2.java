// Stand-in for MPAndroidChart's MarkerView (obfuscated c.b.a.a.c.h_2): a layout the chart draws at the picked entry.
package c.b.a.a.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import c.b.a.a.e.c_2;
import c.b.a.a.i.d_2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

public class h_2 extends RelativeLayout {
    private LineChart chart;

    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) {
        this.chart = chart;
    }

    public void a(Entry e, c_2 highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public d_2 getOffset() {
        return new d_2(0, 0);
    }
}
