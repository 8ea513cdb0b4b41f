/*
 * Concrete new-file screen that returns false from requiresTosCheck.
 */
package jp.dortelor.filemanager.newfile;

public class NewFileActivity extends NewFileActivityBase {
    @Override
    protected boolean requiresTosCheck() {
        return false;
    }
}
