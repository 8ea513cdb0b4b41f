/*
 * Concrete favorites screen that returns false from requiresTosCheck.
 */
package jp.dortelor.filemanager.favor;

public class FavoriteActivity extends FavoriteActivityBase {
    @Override
    protected boolean requiresTosCheck() {
        return false;
    }
}
