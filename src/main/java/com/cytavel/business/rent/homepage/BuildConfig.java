package com.cytavel.business.rent.homepage;

public final class BuildConfig {
}
