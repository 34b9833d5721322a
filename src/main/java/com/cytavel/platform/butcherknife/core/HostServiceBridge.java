package com.cytavel.platform.butcherknife.core;

/**
 * 宿主提供给单元的服务桥，按名称放在 WhiteBoard 上
 */
public interface HostServiceBridge {
}
