package com.cytavel.user.service.services.order.unpaid;

public interface OnUnpaidPayListener {
    void onSuccess();

    void onFail(int code, String msg);
}
