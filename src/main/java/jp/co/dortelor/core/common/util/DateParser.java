package jp.co.dortelor.core.common.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import jp.co.dortelor.core.exception.CoreException;

public class DateParser {
	/**
	 * Parses the text with a SimpleDateFormat pattern. A text that does not fit throws CoreException.
	 */
	public static Date parse(String text, String pattern) {
		try {
			return DateUtils.parseDate(text, pattern);
		} catch (ParseException e) {
			throw new CoreException("FAILED TO PARSE DATE[" + text + "] pattern=[" + pattern + "]", e);
		}
	}
}
