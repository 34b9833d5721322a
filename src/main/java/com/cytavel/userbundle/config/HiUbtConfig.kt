/*
 * Declares one module-internal top-level string used as a category label.
 */
package com.cytavel.userbundle.config

internal const val CATEGORY_PLATFORM = "平台"
