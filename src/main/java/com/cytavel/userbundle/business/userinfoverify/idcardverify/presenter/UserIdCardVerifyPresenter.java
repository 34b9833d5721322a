/*
 * Contract between the ID-card screen and its presenter: the screen passes finished input to
 * verifyIdCard, and the presenter can ask the screen to clear its input.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

public interface UserIdCardVerifyPresenter extends BasePresenter {


    interface View extends ILoginCheck.View {

        void clearInput();

    }

    void verifyIdCard(String input);

}
