/*
 * Declares SDKCore, a singleton object that has no members or state.
 */
package com.cytavel.rewardad.configs

object SDKCore
