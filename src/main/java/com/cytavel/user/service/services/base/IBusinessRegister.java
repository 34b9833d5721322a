package com.cytavel.user.service.services.base;

/**
 * 业务模块注册服务 需要在对应模块中实现此接口
 */
public interface IBusinessRegister {
}
