package com.cytavel.platform.butcherknife.framework;

/**
 * 注册到页面的单元描述
 */
public class CellInfo {
}
