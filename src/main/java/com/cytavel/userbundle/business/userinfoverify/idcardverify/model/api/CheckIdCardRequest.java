/*
 * Request for the "user.validate.idCard" API, built on the UserMustLoginApiRequest base; it
 * carries the entered ID number in personalId and declares CheckIdCardInfo as the class the
 * response data is read into.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api;

import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

public class CheckIdCardRequest extends UserMustLoginApiRequest<CheckIdCardInfo> {

    public CheckIdCardRequest() {
        super("user.validate.idCard");
    }

    private String personalId;

    @Override
    public Class<CheckIdCardInfo> getDataClazz() {
        return CheckIdCardInfo.class;
    }

    public String getPersonalId() {
        return personalId;
    }

    /**
     * Returns this so the setter can be chained onto the constructor call.
     */
    public CheckIdCardRequest setPersonalId(String personalId) {
        this.personalId = personalId;
        return this;
    }
}
