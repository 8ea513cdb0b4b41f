package jp.dortelor.filemanager.util.filter;

/**
 * FileNameFilter that also drops '.', for boxes that take an extension without its dot, such as
 * "txt".
 */
public class ExtensionInputFilter extends FileNameFilter {

    @Override
    protected boolean isAllowed(char c) {
        return c != '.' && super.isAllowed(c);
    }
}
