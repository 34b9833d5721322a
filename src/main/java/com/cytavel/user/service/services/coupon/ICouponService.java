package com.cytavel.user.service.services.coupon;

/**
 * Handed out by IUserModuleService; callers reach the implementation's own methods.
 */
public interface ICouponService {
}
