package com.cytavel.bifrost.bifrostmanager;

/**
 * The second generation of the mini-program manager, handed to mPaaS init with the application
 * (MPInitCallbackV2).
 */
public final class BifrostManagerV2 {
}
