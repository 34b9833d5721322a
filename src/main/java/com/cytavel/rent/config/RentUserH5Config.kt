/*
 * Empty singleton object; it declares no members and holds no settings.
 */
package com.cytavel.rent.config

object RentUserH5Config {

}
