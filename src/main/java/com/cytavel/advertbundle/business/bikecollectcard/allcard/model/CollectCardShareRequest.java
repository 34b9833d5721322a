package com.cytavel.advertbundle.business.bikecollectcard.allcard.model;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Asks for what sharing the collected cards shares.
 */
@ActionValue("user.collectCard.getShareInfo")
public class CollectCardShareRequest extends BaseApiModel {
}
