package com.cytavel.user.service.services.orderlist.inter;

import com.cytavel.user.service.services.base.IBusinessRegister;

/**
 * 用户的订单历史页
 */
public interface IOrderHistoryPage extends IBusinessRegister {
}
