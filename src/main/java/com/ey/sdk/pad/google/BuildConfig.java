package com.ey.sdk.pad.google;

public final class BuildConfig {
}
