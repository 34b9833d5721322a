package com.cytavel.platform.tracker;

public final class BuildConfig {
}
