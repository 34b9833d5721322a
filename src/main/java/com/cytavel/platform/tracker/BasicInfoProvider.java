package com.cytavel.platform.tracker;

/**
 * 基础测量信息提供者
 */

public interface BasicInfoProvider {
}
