/*
 * Mutable running totals shared by one size calculation and its progress updates.
 */
package jp.co.dortelor.android.operation;

import java.math.BigDecimal;

public class SizeResult {
    BigDecimal totalSize = BigDecimal.ZERO;

    long folderCount = 0;

    long fileCount = 0;

    String error = null;
}
