/*
 * Declares IUserDepositService with no methods, so implementing it adds no obligations.
 */
package com.cytavel.user.service.services.deposit;

public interface IUserDepositService {

}
