package com.cytavel.routerprotocol.service.homepage.action

/**
 * Declares no members, so it serves only as a shared type.
 */
interface ActionHandler
