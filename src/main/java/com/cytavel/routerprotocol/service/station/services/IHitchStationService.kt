/*
 * Declares an empty station service interface with no methods for implementers.
 */
package com.cytavel.routerprotocol.service.station.services

interface IHitchStationService {

}
