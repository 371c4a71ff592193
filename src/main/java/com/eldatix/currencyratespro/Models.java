/*
 * Plain data holders with public fields and no logic. The classes are non-static inner classes, so
 * each instance needs an enclosing Models, created as new Models().new ThemeItem2().
 */
package com.eldatix.currencyratespro;

import java.io.Serializable;

public class Models implements Serializable {
	public class CurrencyItem {
		public String name;
		public String code;
	}
	/**
	 * Serializing an Account also writes its hidden reference to the enclosing Models, so Models
	 * must be Serializable too or writing fails with NotSerializableException.
	 */
	public class Account implements Serializable {
		public String code,arabicName,symbol,isDefault,englishName;
		public boolean favorite;
		public int id;
	}
	public class ThemeItem2 {
		public String themeName;
		public String themeLabel;
		public boolean selected;
	}

	public class QuoteItem {
		public double longitude,latitude;
		public String name,time, address;
	}
	public class RateItem {
		public String date;
		public double price;
	}
	public class NewsItem {
		public String currencyCode,buyRate,bankCode,bankName,sellRate,updateTime;
	}
	public class KeyValue {
		public String key, value;
	}
	public class LabeledWeight {
		public String label;
		public float price;
	}
	public class WeightedLabel {
		public String date;
		public float rate;
	}

	public class Dimensions {
		public int hour,minute,second,day,month,year;
		public String amPm;
	}
	public class Trade {
		public String condition;
		public String fromCurrency;
		public boolean active;
		public double amount;
		public String toCurrency,id;
	}
	public class Trend {
		public long timestamp;
		public float rate,inverseRate;
		public Account from,to;
	}

	public class FlagSet {
		public boolean active,enabled,pending;
	}
	public class OhlcItem {
		public float rate,change,changePercent;
		public String date;
	}
	/**
	 * Needed to create the enclosing instance for any of the inner classes.
	 */
	public Models() {
	}

}
