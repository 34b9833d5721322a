package com.cytavel.user.service.services.order;

/**
 * User订单提供的服务
 */
public interface IUserOrderService {
}
