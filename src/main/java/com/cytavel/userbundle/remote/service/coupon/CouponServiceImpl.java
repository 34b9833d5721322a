package com.cytavel.userbundle.remote.service.coupon;

import com.cytavel.user.service.services.coupon.ICouponService;

/**
 * The coupon service handed out by the user module service; its callers use the type alone.
 */
public class CouponServiceImpl implements ICouponService {
}
