/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Shared state of the mini-program host: the blank-screen check script, once configured.
 */
package com.mpaas.mriver.base.util;

public class MRTinyAppUtil {
    public static String dslJs;

    /** The start-data key of a prepare step's time stamp. */
    public static String generateKey(int step) {
        return "mini_prep_" + step + "_ts";
    }
}
