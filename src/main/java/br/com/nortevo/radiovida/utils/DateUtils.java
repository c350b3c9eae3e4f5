/*
 * Formats Date values for Brazilian Portuguese: the full date as dd/MM/yyyy, the abbreviated month
 * name, the four-digit year, and the zero-padded day of month. Most methods go through the private
 * formatDate, which returns null for a null date, while getDay reads the day through a Calendar.
 */
package br.com.nortevo.radiovida.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
	private DateUtils(){}
	
	public static final String DEFAULT_FORMAT_DATE = "dd/MM/yyyy";
	public static final String DEFAULT_FORMAT_MONTH = "MMM";
	public static final String DEFAULT_FORMAT_YEAR = "yyyy";
	
	public static String formatDate(Date date) {
		return formatDate(DEFAULT_FORMAT_DATE, date);
	}
	
	public static String getDay(Date date) {
		// Pads to two digits, so day 5 becomes "05". Unlike the other getters, this one does not
		// check for a null date.
		return String.format("%02d", getCalandar(date).get(Calendar.DAY_OF_MONTH));
	}
	
	public static String getMonth(Date date) {
		return formatDate(DEFAULT_FORMAT_MONTH, date);
	}
	
	public static String getYear(Date date) {
		return formatDate(DEFAULT_FORMAT_YEAR, date);
	}
	
	/**
	 * A new formatter is built on each call. A null date or pattern yields null instead of a
	 * string.
	 */
	private static String formatDate(String formatType, Date date) {
		String formatedDate = null;
		if(null != date && null != formatType) {
			SimpleDateFormat dateFormatterInstance = new SimpleDateFormat(formatType, new Locale("pt", "BR"));
			formatedDate = dateFormatterInstance.format(date);
		}
		return formatedDate;
	}
	
	private static Calendar getCalandar(Date date) {
		Calendar date_brasil = Calendar.getInstance(new Locale("pt","BR"));
		date_brasil.setTime(date);
		return date_brasil;
	}
}
