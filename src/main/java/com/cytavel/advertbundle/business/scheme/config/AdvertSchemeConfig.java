/*
 * Declares an empty subclass of the shared scheme configuration that adds no members.
 */
package com.cytavel.advertbundle.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

public class AdvertSchemeConfig extends SchemeConfig {
}
