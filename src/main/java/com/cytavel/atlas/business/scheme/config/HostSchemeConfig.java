/*
 * An empty subclass that adds nothing to SchemeConfig's behaviour.
 */
package com.cytavel.atlas.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

public class HostSchemeConfig extends SchemeConfig {
}
