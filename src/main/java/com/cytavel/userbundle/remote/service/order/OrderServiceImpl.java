/*
 * Implements IUserOrderService with an empty class body and no router annotation.
 */
package com.cytavel.userbundle.remote.service.order;

import com.cytavel.user.service.services.order.IUserOrderService;

public class OrderServiceImpl implements IUserOrderService {
}
