package com.cytavel.bifrost.bifrostmanager;

/**
 * The first generation of the mini-program manager, handed to mPaaS init with the application
 * (MPInitCallbackV1).
 */
public final class BifrostManagerV1 {
}
