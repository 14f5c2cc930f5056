package com.sonyericsson.extras.liveware.extension.missedcall;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
