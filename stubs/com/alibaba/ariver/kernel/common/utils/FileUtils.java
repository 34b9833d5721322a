/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** dir and name joined by one separator. */
    public static String combinePath(String dir, String name) {
        if (dir == null) return name;
        if (name == null) return dir;
        boolean dirEnds = dir.endsWith(File.separator);
        boolean nameStarts = name.startsWith(File.separator);
        if (dirEnds && nameStarts) return dir + name.substring(1);
        return dirEnds || nameStarts ? dir + name : dir + File.separator + name;
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Makes the file (and its folders); false when it can't. */
    public static boolean create(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
