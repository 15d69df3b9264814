package com.aldatix.pocketalk.android.network;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: records the one answer an ApiResponseListener gets. As every caller reads it, an OK arrives through
 * onFailure ("ok") and an error or refusal through onSuccess ("error").
 */
public final class Answer implements ApiResponseListener {
    public String kind;
    public String text;
    private final CountDownLatch done = new CountDownLatch(1);

    @Override
    public void onSuccess(String responseString) {
        kind = "error";
        text = responseString;
        done.countDown();
    }

    @Override
    public void onFailure(String errorMessage) {
        kind = "ok";
        text = errorMessage;
        done.countDown();
    }

    public boolean arrived() throws InterruptedException {
        return done.await(10, TimeUnit.SECONDS);
    }
}
