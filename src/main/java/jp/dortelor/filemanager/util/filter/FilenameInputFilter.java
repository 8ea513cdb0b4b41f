package jp.dortelor.filemanager.util.filter;

/**
 * FileNameFilter that keeps '/', for boxes that take a MIME type such as "image/png" or search
 * text matched against extensions and MIME types.
 */
public class FilenameInputFilter extends FileNameFilter {

    @Override
    protected boolean isAllowed(char c) {
        return c == '/' || super.isAllowed(c);
    }
}
