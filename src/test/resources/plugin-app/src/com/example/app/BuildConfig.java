package com.example.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.app";
    public static final String VERSION_NAME = "1.2.0";
}
