package com.cytavel.user.service.services.account.check.model.entity;

/**
 * Whether a phone number matches the one of the SIM card: MATCH, UNMATCH, or FAIL when the check
 * could not be made.
 */
public enum PhoneMatchState {
    MATCH, UNMATCH, FAIL
}
