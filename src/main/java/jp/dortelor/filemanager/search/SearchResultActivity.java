/*
 * Concrete search result screen; all behaviour comes from SearchResultActivityBase except that
 * requiresTosCheck answers false.
 */
package jp.dortelor.filemanager.search;

public class SearchResultActivity extends SearchResultActivityBase {

    @Override
    protected boolean requiresTosCheck() {
        return false;
    }
}
