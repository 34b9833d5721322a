/*
 * Declares IBWalletPageService with no methods, so implementing it requires nothing.
 */
package com.cytavel.user.service.services.walletb;

public interface IBWalletPageService {
}
