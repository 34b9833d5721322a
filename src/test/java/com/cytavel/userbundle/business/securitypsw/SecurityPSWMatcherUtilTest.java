package com.cytavel.userbundle.business.securitypsw;

import static org.junit.Assert.assertEquals;

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus;
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a new security password must pass before it is set.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPSWMatcherUtilTest {

    @Test
    public void passwordNeedsSixToTwelveAllowedCharactersWithLettersAndDigits() {
        assertEquals(SecurityPSWMatchStatus.SUCCESS, SecurityPSWMatcherUtil.checkPassword("abc123"));
        assertEquals(SecurityPSWMatchStatus.LENGTH_ERROR, SecurityPSWMatcherUtil.checkPassword(""));
        assertEquals(SecurityPSWMatchStatus.LENGTH_ERROR, SecurityPSWMatcherUtil.checkPassword("ab12"));
        assertEquals(SecurityPSWMatchStatus.LENGTH_ERROR, SecurityPSWMatcherUtil.checkPassword("abcdef1234567"));
        assertEquals(SecurityPSWMatchStatus.CONTENT_ERROR, SecurityPSWMatcherUtil.checkPassword("abc 123"));
        assertEquals(SecurityPSWMatchStatus.NUM_LETTERS_ERROR, SecurityPSWMatcherUtil.checkPassword("abcdefg"));
        assertEquals(SecurityPSWMatchStatus.NUM_LETTERS_ERROR, SecurityPSWMatcherUtil.checkPassword("1234567"));
    }
}
