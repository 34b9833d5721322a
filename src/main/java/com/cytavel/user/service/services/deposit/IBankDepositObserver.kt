/*
 * Declares an empty interface that observers implement to be typed as such.
 */
package com.cytavel.user.service.services.deposit

interface IBankDepositObserver
