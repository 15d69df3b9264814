package com.aldatix.pocketalk.android.database;

public final class R {
}
