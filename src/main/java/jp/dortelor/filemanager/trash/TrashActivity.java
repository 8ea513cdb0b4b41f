package jp.dortelor.filemanager.trash;

/**
 * Concrete trash screen; requiresTosCheck always answers false.
 */
public class TrashActivity extends TrashActivityBase {
    @Override
    protected boolean requiresTosCheck() {
        return false;
    }
}
