/*
 * Declares ISDKModule, a marker interface that defines no members at all.
 */
package com.cytavel.rewardad.configs.module

interface ISDKModule
