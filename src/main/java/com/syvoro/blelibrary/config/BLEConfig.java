package com.syvoro.blelibrary.config;

import java.util.UUID;

public final class BLEConfig {
    /**
     * The characteristic that the read loop polls.
     */
    public static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("000036f7-0000-1000-8000-00805f9b34fb");

    private BLEConfig() {
    }
}
