package com.ralbevex.gezondemond;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
