package com.cytavel.platform.accountinfo.listener;

/**
 * 数据加载成功的回调
 */
public interface OnLoadSuccessListener<T> {

    void onSuccess(T result);
}
