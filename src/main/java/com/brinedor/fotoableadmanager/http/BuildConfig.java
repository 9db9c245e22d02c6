package com.brinedor.fotoableadmanager.http;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
