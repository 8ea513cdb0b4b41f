package jp.co.dortelor.android.zip;

/**
 * Where a ZipBase reads its bytes from.
 */
interface ZipSource {
}
