package com.cytavel.platform.service.bottomtab;

/**
 * 底部 Tab 红点样式
 */
public class BottomDotStyle {
}
