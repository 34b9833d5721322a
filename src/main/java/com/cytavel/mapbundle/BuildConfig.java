package com.cytavel.mapbundle;

public final class BuildConfig {
}
