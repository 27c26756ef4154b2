package com.belvoza.yybx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
