/*
 * Formats price, distance and amount values as display strings, mostly via DecimalFormat, and
 * styles a formatted price onto a TextView. The scale methods go through format(String), and the
 * wan methods fall back to it below 10000; the arithmetic helpers route doubles through
 * BigDecimal.
 */
package com.veltanex.yrd.feas.tools;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceTool {
	public static String format(String price) {
		String pattern = "#.00";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		// Non-numeric input, including empty or null, makes the BigDecimal constructor throw, so
		// callers clean it first as the scale methods do.
		BigDecimal bigDecimal = new BigDecimal(price);
		price = decimalFormat.format(bigDecimal);
		// The # pattern drops the integer zero: "0" formats as ".00" and becomes "0.00"; "1234.5"
		// gives "1234.50".
		if(price.startsWith(".")){
			price = "0" + price;
		}
		return price;
	}
	public static String formatDistance(String price) {
		String pattern = "#.0";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		BigDecimal bigDecimal = new BigDecimal(price);
		// With one decimal, "3" gives "3.0" and "0.4" gives ".4", which the check below turns into
		// "0.4".
		price = decimalFormat.format(bigDecimal);
		if(price.startsWith(".")){
			price = "0" + price;
		}
		
		return price;
	}

	public static String format(BigDecimal price) {
		if(price == null){
			// null yields "0.0" with one decimal, unlike the two-decimal output for any real
			// value; the 0 pattern already keeps the leading zero.
			return "0.0";
		}else{
			String pattern = "0.00";
			DecimalFormat decimalFormat = new DecimalFormat(pattern);
			return decimalFormat.format(price);
		}
	}

	public static String format(double price) {
		String pattern = "0.00";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(price);
	}

	//当price>=10000,变为price/10000,单位变为万
	public static String wanChange(String price) {
		double value = Double.parseDouble(price);
		if(value >= 10000){
			// "25000" becomes 2.5 and formats as "2.50万"; "9999" falls through to "9999.00".
			value = value/10000;
			return PriceTool.format(value)+"万";
		}
		return PriceTool.format(price);
	}
	public static String wanChangeNoSign(String price) {
		double value = Double.parseDouble(price);
		if(value >= 10000){
			value = value/10000;
			// Same as wanChange without the unit, so the result alone does not show whether it was
			// divided.
			return PriceTool.format(value);
		}
		return PriceTool.format(price);
	}

	public static void scaleFormat(String price, TextView tv) {
		price = TextUtils.isEmpty(price) ? "0" : price;
		if("null".equals(price)){ //还有出现null的情况
			price = "0";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("¥").append(PriceTool.format(price));
		String temp = sb.toString();
		if (!temp.contains(".")) {
			temp += ".00";
		}
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		// For "¥12.50" the dot is at index 3: the 0.8 span covers ".50", the bold span covers
		// "12", and the 0.7 span covers the "¥" sign.
		style.setSpan(new RelativeSizeSpan(0.8f), temp.indexOf("."), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new StyleSpan(Typeface.BOLD), 1, temp.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(style);
	}

	public static void scaleFormatWithoutStyle(String price, TextView tv) {
		price = TextUtils.isEmpty(price) ? "0" : price;
		if("null".equals(price)){ //还有出现null的情况
			price = "0";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("¥").append(PriceTool.format(price));
		String temp = sb.toString();
		if (!temp.contains(".")) {
			temp += ".00";
		}
		tv.setText(temp);
	}

	public static void scaleFormatMinus(String price, TextView tv) {
		price = TextUtils.isEmpty(price) ? "0" : price;
		if("null".equals(price)){ //有出现null的情况
			price = "0";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("-").append(PriceTool.format(price));
		String temp = sb.toString();
		if (!temp.contains(".")) {
			temp += ".00";
		}
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		style.setSpan(new RelativeSizeSpan(0.8f), temp.indexOf("."), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bold starts at 1 to skip the leading minus, which keeps normal size and weight.
		style.setSpan(new StyleSpan(Typeface.BOLD), 1, temp.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(style);
	}

	public static double strToPriceDouble(String price) {
		// Empty or null input gives zero; any other non-numeric text throws NumberFormatException.
		return TextUtils.isEmpty(price) ? 0.00 : Double.parseDouble(price);
	}

	public static int strToCountInt(String count) {
		return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
	}

	public static double getMultiply(double d1, double d2) {
		// new BigDecimal(double) takes the double's exact binary value, so the product is exact
		// before being rounded back to a double.
		BigDecimal bigDecimal1 = new BigDecimal(d1);
		BigDecimal bigDecimal2 = new BigDecimal(d2);
		bigDecimal1 = bigDecimal1.multiply(bigDecimal2);
		d1 = bigDecimal1.doubleValue();
		return d1;
	}

	public static double getDivide(double d1, double d2) {
		BigDecimal bigDecimal1 = new BigDecimal(d1);
		BigDecimal bigDecimal2 = new BigDecimal(d2);
		// Rounded half up to three decimals: 2 / 3 gives 0.667; a zero divisor throws
		// ArithmeticException.
		bigDecimal1 = bigDecimal1.divide(bigDecimal2, 3, BigDecimal.ROUND_HALF_UP);
		d1 = bigDecimal1.doubleValue();
		return d1;
	}

	public static String getCommaFormat(BigDecimal value) {
		// Groups thousands and keeps up to two decimals, dropping trailing zeros: 1234567.5 gives
		// "1,234,567.5".
		return getFormat(",###.##", value);
	}

	public static String getFormat(String pattern, BigDecimal value) {
		DecimalFormat myFormatter = new DecimalFormat();
		myFormatter.applyPattern(pattern);
		return myFormatter.format(value.doubleValue());
	}
}
