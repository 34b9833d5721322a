package com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Opens the card of the bike just ridden.
 */
@ActionValue("user.collectCard.openCard")
public class CollectCardRequest extends BaseApiModel {
    public String bikeNo;

    public CollectCardRequest(String bikeNo) {
        this.bikeNo = bikeNo;
    }
}
