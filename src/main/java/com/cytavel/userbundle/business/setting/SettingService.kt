/*
 * Declares an empty interface, so implementers take on no required members.
 */
package com.cytavel.userbundle.business.setting

interface SettingService
