package com.cytavel.user.service.services.orderlist.inter;

import com.cytavel.user.service.services.base.IBusinessRegister;

/**
 * User订单提供的服务
 */
public interface OrderAction extends IBusinessRegister {

}
