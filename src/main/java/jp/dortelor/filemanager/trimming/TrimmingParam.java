/*
 * Reads crop options from an incoming intent's extras and normalizes them into a consistent output
 * size and aspect ratio. Only image files whose extras carry crop=true are read further. Each
 * extra is parsed from its string form with a default, and validate fills in whichever of size or
 * aspect is missing. TrimmingLauncher checks isValidate before starting a task, and TrimmingTask
 * reads the getters.
 */
package jp.dortelor.filemanager.trimming;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.MimeTypes;

public class TrimmingParam {

    private int outputX;
    private int outputY;
    private int aspectX;
    private int aspectY;
    private boolean scale;
    private boolean noFaceDetection;
    private Uri output;
    private boolean valid;

    public TrimmingParam(Intent intent, FileItem inputFile) {
        int i = 1;
        if (!isCrop(intent, inputFile)) {
            this.valid = false;
            return;
        }
        Bundle extra = intent.getExtras();
        this.outputX = getInt(extra.get("outputX"), 0);
        this.outputY = getInt(extra.get("outputY"), 0);
        this.aspectX = getInt(extra.get("aspectX"), 0);
        this.aspectY = getInt(extra.get("aspectY"), 0);
        // Both scale and noFaceDetection default to true when the extra is absent.
        this.scale = getBoolean(extra.get("scale"), true);
        // noFaceDetection ends up true unless the extra is present and does not parse as true; i
        // carries that result into the field.
        if (!getBoolean(extra.get("noFaceDetection"), true)) {
            i = 0;
        }
        this.noFaceDetection = i != 0;
        // Only a Uri-typed extra is accepted. Anything else, such as a path string, yields null,
        // and TrimmingTask then writes to trimmed.png in a temporary directory.
        this.output = getUri(extra.get("output"));
        this.valid = validate();
    }

    private boolean getBoolean(Object src, boolean defaultValue) {
        if (src != null) {
            // parseBoolean ignores case and returns false for anything but "true", so values such
            // as "1" or "yes" count as false.
            return Boolean.parseBoolean(src.toString());
        }
        return defaultValue;
    }

    private int getInt(Object src, int defaultValue) {
        int result = defaultValue;
        if (src != null) {
            try {
                // Unparsable values such as "12.5" silently fall back to the default.
                result = Integer.parseInt(src.toString());
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    private Uri getUri(Object src) {
        if (src == null || !(src instanceof Uri)) {
            return null;
        }
        return (Uri) src;
    }

    /**
     * Usable without building a TrimmingParam. A non-image file, missing extras or a missing crop
     * extra all give false.
     */
    public static boolean isCrop(Intent intent, FileItem fileItem) {
        if (!MimeTypes.isImageFile(fileItem)) {
            return false;
        }
        Bundle extra = intent.getExtras();
        if (extra == null) {
            return false;
        }
        Object crop = extra.get("crop");
        if (crop == null) {
            return false;
        }
        if (Boolean.parseBoolean(crop.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Returns false exactly when neither the output size nor the aspect has both sides positive.
     * Otherwise it completes the missing values in place and returns true.
     */
    private boolean validate() {
        if (this.outputX > 0 && this.outputY > 0) {
            if (this.aspectX > 0 && this.aspectY > 0) {
                return true;
            }
            if (this.outputX <= 0 || this.outputY <= 0) {
                return false;
            }
            // A full output size with an incomplete aspect copies the size into the aspect, e.g.
            // output 300x200 gives aspect 300:200.
            this.aspectX = this.outputX;
            this.aspectY = this.outputY;
            return true;
        } else if (this.aspectX <= 0 || this.aspectY <= 0) {
            return false;
        } else {
            // The missing side comes from the aspect by integer division, which truncates. For
            // example, outputX 400 with aspect 4:3 gives outputY 400*3/4 = 300. A zero or negative
            // counterpart is overwritten.
            if (this.outputX > 0) {
                this.outputY = (this.outputX * this.aspectY) / this.aspectX;
                return true;
            } else if (this.outputY > 0) {
                this.outputX = (this.outputY * this.aspectX) / this.aspectY;
                return true;
            } else {
                // With no output size at all, the width defaults to 200. For example, aspect 16:9
                // gives outputY 200*9/16 = 1800/16 = 112.
                this.outputX = 200;
                this.outputY = (this.outputX * this.aspectY) / this.aspectX;
                return true;
            }
        }
    }

    public int getAspectX() {
        return this.aspectX;
    }

    public int getAspectY() {
        return this.aspectY;
    }

    public Uri getOutput() {
        return this.output;
    }

    public int getOutputX() {
        return this.outputX;
    }

    public int getOutputY() {
        return this.outputY;
    }

    public boolean isNoFaceDetection() {
        return this.noFaceDetection;
    }

    public boolean isScale() {
        return this.scale;
    }

    public boolean isValidate() {
        return this.valid;
    }
}
