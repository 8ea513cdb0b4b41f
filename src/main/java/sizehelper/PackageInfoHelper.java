package sizehelper;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class PackageInfoHelper {
    /** The size of the file in bytes (a directory's is the sum of its contents). */
    public static long sizeOf(File file) {
        return FileUtils.sizeOf(file);
    }
}
