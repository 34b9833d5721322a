package com.cytavel.bifrost.services

/**
 * 以 requestCode 打开页面时，调用方传入的结果回调
 */
interface ActivityResultCallback
