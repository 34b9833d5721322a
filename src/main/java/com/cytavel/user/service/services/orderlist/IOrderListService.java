/*
 * Declares IOrderListService with no methods, so implementing it adds no obligations.
 */
package com.cytavel.user.service.services.orderlist;

public interface IOrderListService {
}
