package com.cytavel.allpay.base

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

/** 支付模块的 Presenter 基类 */
abstract class PayAbstractPresenter(context: Context, view: Any?) : AbstractPresenter(context, view)
