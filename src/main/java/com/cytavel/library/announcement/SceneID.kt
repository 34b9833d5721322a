package com.cytavel.library.announcement

/**
 * 公告场景（页面）编号，即接口的 noticeType
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class SceneID
