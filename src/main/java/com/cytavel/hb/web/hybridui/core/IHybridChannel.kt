package com.cytavel.hb.web.hybridui.core

/**
 * Marker interface with no members; factories receive it when creating clients.
 */
interface IHybridChannel
