package com.cytavel.bundlelibrary.globalnetaction;

/**
 * Keeps the app-wide network state from the gateway calls' outcomes: a() counts a failed call,
 * b() a successful one, which clears the failures.
 */
public class GlobalNetActionProcessor {

    private static final GlobalNetActionProcessor INSTANCE = new GlobalNetActionProcessor();

    private int failures;

    public static GlobalNetActionProcessor c() {
        return INSTANCE;
    }

    /** A call failed or ended in an exception. */
    public synchronized void a() {
        failures++;
    }

    /** A call succeeded. */
    public synchronized void b() {
        failures = 0;
    }
}
