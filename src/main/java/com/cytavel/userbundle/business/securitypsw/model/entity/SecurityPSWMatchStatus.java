package com.cytavel.userbundle.business.securitypsw.model.entity;

/**
 * The check of a new security password: good, wrong length (6 to 12), a character not allowed, or
 * not both letters and digits.
 */
public enum SecurityPSWMatchStatus {
    SUCCESS, LENGTH_ERROR, CONTENT_ERROR, NUM_LETTERS_ERROR
}
