package com.ralnomex.chachachacn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
