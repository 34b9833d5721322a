/*
 * Declares an empty page status listener interface with no members.
 */
package com.cytavel.routerprotocol.service.moment.listener

interface FragmentPageStatusListener
