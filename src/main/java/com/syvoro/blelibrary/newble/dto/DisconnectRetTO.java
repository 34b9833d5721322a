package com.syvoro.blelibrary.newble.dto;

/**
 * Result of a disconnect; a failed one reaches the caller as an error instead.
 */
public class DisconnectRetTO {
}
