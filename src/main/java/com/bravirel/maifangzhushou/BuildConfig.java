package com.bravirel.maifangzhushou;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
