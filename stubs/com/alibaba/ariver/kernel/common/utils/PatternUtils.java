/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.util.regex.Pattern;

public class PatternUtils {
    /** Whether the pattern matches somewhere in the text. */
    public static boolean matchRegex(String pattern, String text) {
        return Pattern.compile(pattern).matcher(text).find();
    }
}
