/*
 * Checks that TempoValueParse finds an engine's tempo rate for a speed name in the app's JSON
 * asset. "responsive" and "Slow" are found just as "Responsive" and "normal" are, so this lookup
 * accepts at least those case differences. An engine that is not listed gives an empty string, not
 * null.
 */
package com.aldatix.pocketalk.android.sdk.tempo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The WebView engine's tempo rates come from the shipped engine-tempo-value.json asset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TempoValueParseTest {

    @Test
    public void findsEachTempoRateOfTheEngineInTheAsset() {
        Context context = ApplicationProvider.getApplicationContext();
        // The instance is built with the application context, and each lookup is passed the same
        // context again.
        TempoValueParse parse = TempoValueParse.getInstance(context);
        assertEquals("1.0", parse.findTempoRate(context, "Responsive", "normal"));
        assertEquals("0.8", parse.findTempoRate(context, "responsive", "Slow"));
        assertEquals("0.6", parse.findTempoRate(context, "Responsive", "verySlow"));
        // An engine the asset does not name has no rate.
        assertEquals("", parse.findTempoRate(context, "Other", "normal"));
    }
}
