/*
 * Validates a password candidate and reports the first rule it breaks as a SecurityPSWMatchStatus.
 */
package com.cytavel.userbundle.business.securitypsw.utils;

import android.text.TextUtils;

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityPSWMatcherUtil {


    /**
     * matches() requires the whole string to fit the pattern, which is compiled again on every
     * call.
     */
    public static boolean matchesRegex(String pattern, String str) {
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(str);
        return matcher.matches();
    }

    /**
     * Checks run in order: length from 6 to 12 (null or empty counts as a length error), then
     * allowed characters, then at least one letter and one digit. abc123 passes, abcdef fails the
     * letter-and-digit rule, and abc 123 fails content because a space is not allowed.
     */
    public static SecurityPSWMatchStatus checkPassword(String psw) {
        if(TextUtils.isEmpty(psw))return SecurityPSWMatchStatus.LENGTH_ERROR;
        int length = psw.length();
        if (length < 6 || length > 12) {
            return SecurityPSWMatchStatus.LENGTH_ERROR;
        }
        if (!matchesRegex("^([0-9]|[a-zA-Z]|[-/:;()_$&\"~,^@!;.?])+$", psw)) {
            return SecurityPSWMatchStatus.CONTENT_ERROR;
        }

        if (!matchesRegex("^(?=.*[a-zA-Z])(?=.*[0-9]).*$", psw)) {
            return SecurityPSWMatchStatus.NUM_LETTERS_ERROR;
        }
        return SecurityPSWMatchStatus.SUCCESS;
    }
}
