/*
 * Declares a service interface with no members, so any class can implement it.
 */
package com.cytavel.routerprotocol.service.moment.service

interface IPanentertainmentContainerService {
}
