package jp.co.dortelor.core.common.text;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateFormatter {
	/**
	 * Formats the date with a SimpleDateFormat pattern, in the default time zone and locale.
	 */
	public static String format(Date date, String pattern) {
		return DateFormatUtils.format(date, pattern);
	}
}
