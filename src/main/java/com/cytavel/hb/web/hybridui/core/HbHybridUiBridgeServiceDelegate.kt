/*
 * Declares an empty interface with no members.
 */
package com.cytavel.hb.web.hybridui.core

interface HbHybridUiBridgeServiceDelegate
