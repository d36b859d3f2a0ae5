package kr.go.meltavo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
