/*
 * Declares an empty final class with no fields or methods.
 */
package com.cytavel.advertbundle.config;

public final class ADGlobalConfig {
}
