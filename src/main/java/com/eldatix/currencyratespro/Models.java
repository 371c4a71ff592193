package com.eldatix.currencyratespro;

import java.io.Serializable;

/**
 * The nested classes are not static, so each one is built through an instance, as new Models().new
 * ThemeItem2().
 */
public class Models implements Serializable {
	public class CurrencyItem {
		public String code;
		public String name;
	}
	public class Account implements Serializable {
		public String name,phone,address,email,note;
		public boolean active;
		public int id;
	}
	public class ThemeItem2 {
		public String themeName;
		public String themeLabel;
		public boolean selected;
	}

	public class QuoteItem {
		public double price,change;
		public String symbol,time, date;
	}
	public class RateItem {
		public String code;
		public double value;
	}
	public class NewsItem {
		public String date,source,title,link,summary,imageUrl;
	}
	public class KeyValue {
		public String key, value;
	}
	/**
	 * LabeledWeight and WeightedLabel have the same fields.
	 */
	public class LabeledWeight {
		public String label;
		public float weight;
	}
	public class WeightedLabel {
		public String label;
		public float weight;
	}

	public class Dimensions {
		public int left,top,right,bottom,width,height;
		public String label;
	}
	public class Trade {
		public String date;
		public String symbol;
		public boolean up;
		public double change;
		public String title,unit;
	}
	public class Trend {
		public long timestamp;
		public float start,end;
		public Account from,to;
	}

	public class FlagSet {
		public boolean active,enabled,pending;
	}
	public class OhlcItem {
		public float open,high,low;
		public String name;
	}
	public Models() {
	}

}
