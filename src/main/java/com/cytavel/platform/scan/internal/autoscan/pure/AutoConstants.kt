package com.cytavel.platform.scan.internal.autoscan.pure

import com.cytavel.platform.scan.internal.autoscan.base.AlbumSelectProvider

/**
 * 纯扫码页的可替换能力：相册选图默认用平台的相册选择（申请权限、打开相册、解码所选图片）
 */
object AutoConstants {
    var albumSelectProvider: (() -> AlbumSelectProvider)? = { AlbumSelectProvider() }
}
