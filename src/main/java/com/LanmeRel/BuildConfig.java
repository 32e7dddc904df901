package com.LanmeRel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
