/*
 * Binary size units as BigDecimal: KILO is 1024, MEGA 1,048,576 and GIGA 1,073,741,824.
 */
package jp.dortelor.filemanager.util;

import java.math.BigDecimal;

public interface SizeUnits {

	/**
	 * Built from doubles that are whole numbers, so each value is exact.
	 */
	public static final BigDecimal HUNDRED = new BigDecimal(100.0);
	public static final BigDecimal KILO = new BigDecimal(1024.0);
	public static final BigDecimal MEGA = KILO.multiply(KILO);
	public static final BigDecimal GIGA = KILO.multiply(MEGA);
}
