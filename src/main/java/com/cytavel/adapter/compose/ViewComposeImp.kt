package com.cytavel.adapter.compose

/**
 * Marker interface with no members: tags the banner units of adapter-compose by type.
 */
interface ViewComposeImp
