package com.cytavel.android.component.envrionment.h5

/**
 * The web pages' host for one environment.
 */
abstract class AbstractH5Environment(val envName: String) {
    abstract fun getH5Host(): String
}
