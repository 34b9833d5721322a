/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Whether a text holds a match of a regular expression (a bad expression matches nothing).
 */
package com.mpaas.mriver.base.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class H5PatternHelper {
    public static boolean matchRegex(String regex, String text) {
        if (regex == null || text == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
