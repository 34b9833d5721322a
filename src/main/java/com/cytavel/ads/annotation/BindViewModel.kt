package com.cytavel.ads.annotation

/**
 * Marks the public field of an ad view that BaseAdView fills with its ViewModel when it is built.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindViewModel
