/*
 * Supplies empty default bodies for the start, finish and cancel callbacks and for adding or
 * removing an IAccountCheckIdCardCallbackListener, so subclasses override only the hooks they
 * need.
 */
package com.cytavel.user.service.services.account.check.listener;

public class BaseAccountCheckIdCardListener {

    public void onStart(){

    }

    public void onFinish(){

    }

    public void addCallbackListener(IAccountCheckIdCardCallbackListener listener){

    }

    public void onCancel(){

    }
    public void removeCallbackListener(IAccountCheckIdCardCallbackListener listener){

    }
}
