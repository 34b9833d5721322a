package com.cytavel.devicefingerprint;

public final class BuildConfig {
}
