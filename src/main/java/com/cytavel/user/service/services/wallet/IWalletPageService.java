/*
 * Marks this method-less service type @Deprecated, so compilers warn wherever it is still
 * referenced.
 */
package com.cytavel.user.service.services.wallet;

@Deprecated
public interface IWalletPageService {
}
