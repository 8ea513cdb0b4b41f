/*
 * Declares a public class with no fields, methods or explicit constructor.
 */
package jp.co.dortelor.android.menu;

public class EmptyHolder {
}
