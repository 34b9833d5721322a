/*
 * Interface declaring no members, so implementing it requires nothing.
 */
package com.cytavel.adapter.compose

interface BannerInterface {
}
