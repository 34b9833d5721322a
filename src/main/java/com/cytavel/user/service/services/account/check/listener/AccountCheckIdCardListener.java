/*
 * Abstract subclass of BaseAccountCheckIdCardListener with no new members; it inherits every empty
 * callback unchanged.
 */
package com.cytavel.user.service.services.account.check.listener;

public abstract class AccountCheckIdCardListener extends BaseAccountCheckIdCardListener {
}
