package com.aldatix.pocketalk.android.sdk;

public final class R {
}
