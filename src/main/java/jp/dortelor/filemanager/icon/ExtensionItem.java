package jp.dortelor.filemanager.icon;

import android.graphics.drawable.Drawable;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds one row of the icon editor: an extension or, when type is set, a special folder or
 * default-file entry, with current and original MIME type and current and default icon, so the
 * list can show what the user changed.
 */
public class ExtensionItem implements Comparable {
    
    private String extension;
    private String mimeType;
    private Drawable icon;
    /**
     * Captured in the constructor and never changed afterwards; setMimeType changes only mimeType.
     */
    private String originalMimeType;
    private Drawable defaultIcon;
    /**
     * Null for plain extension rows; non-null only for the special entries.
     */
    private ExtensionType type;

    public ExtensionItem(String extension, String mimeType, Drawable icon) {
        this(extension, mimeType, icon, null);
    }

    public ExtensionItem(String extension, String mimeType, Drawable icon, ExtensionType type) {
        this.extension = extension;
        this.mimeType = mimeType;
        this.icon = icon;
        this.originalMimeType = mimeType;
        this.defaultIcon = icon;
        this.type = type;
    }

    /**
     * Lexicographic and case-sensitive, so "PNG" sorts before "jpg".
     */
    public int compareByExtension(ExtensionItem other) {
        return this.extension.compareTo(other.extension);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isUsingDefaultIcon() {
        // Compares references, not equals: only the same Drawable object counts as the default.
        return icon == defaultIcon;
    }

    public void setDefaultIcon(Drawable icon) {
        this.defaultIcon = icon;
    }

    /**
     * For example, original null and current "" counts as unchanged, while original "text/plain"
     * and current "text/x-log" does not.
     */
    public boolean isMimeTypeUnchanged() {
        // When isEmpty holds for the original, the current value must satisfy isEmpty too.
        if (StringUtils.isEmpty(originalMimeType)) {
            return StringUtils.isEmpty(mimeType);
        } else {
            return originalMimeType.equals(mimeType);
        }
    }
    
    /**
     * True only for null; the special entries use "" and so return false.
     */
    public boolean hasNoOriginalMimeType() {
        return originalMimeType == null;
    }

    @Override
    public int compareTo(Object another) {
        return compareByExtension((ExtensionItem)another);
    }

    public boolean hasType() {
        return this.type != null;
    }

    public ExtensionType getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getOriginalMimeType() {
        return originalMimeType;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }

}
