/*
 * Declares no members of its own, so it behaves exactly as FileManagerConfigActivityBase.
 */
package jp.dortelor.filemanager.configuration;

public class FileManagerConfigActivity extends FileManagerConfigActivityBase {
}
