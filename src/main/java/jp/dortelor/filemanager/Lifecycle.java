package jp.dortelor.filemanager;

import jp.dortelor.filemanager.util.SizeUnits;

/**
 * SizeUnits を継承するインターフェースです。
 */
public interface Lifecycle extends SizeUnits {
}
