package com.cytavel.library.announcement.inter

/**
 * 公告控制方：公告视图与其控制器
 */
interface IController
