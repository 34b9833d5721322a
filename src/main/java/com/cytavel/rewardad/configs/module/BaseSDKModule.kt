package com.cytavel.rewardad.configs.module

/**
 * Base of the modules that join an ad network's SDK to the reward ads.
 */
abstract class BaseSDKModule : ISDKModule
