package com.valnerex.fabaov2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
