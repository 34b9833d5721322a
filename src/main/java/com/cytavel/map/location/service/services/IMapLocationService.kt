package com.cytavel.map.location.service.services

/**
 * Declares no members, so implementing it adds no methods to a class.
 */
interface IMapLocationService
