package com.cytavel.platform.scan.v2.skin.model

/**
 * 扫码页皮肤设置：是否展示新皮肤
 */
class SkinEntity(var displayNewSkin: Boolean = false)
