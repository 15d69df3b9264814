package com.aldatix.pocketalk.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The microphone level drives the size of the talk animation: computeNormalizedLevel maps a level
 * within min..max to a scale between 0.6 and 1.3.
 */
public class UtillLevelTest {

    @Test
    public void levelsAreScaledIntoTheAnimationRange() {
        // above max is clamped to the largest scale
        assertEquals(1.3f, Utill.computeNormalizedLevel(0, 30, 45), 0.0001f);
        // percent 1 keeps the steep low-level formula: 0.6 + 0.6 * 1 / 10
        assertEquals(0.66f, Utill.computeNormalizedLevel(0, 100, 1), 0.0001f);
        // half way would exceed 1.3 with that formula, so the flatter one applies: 0.6 + 1.3 * 0.5
        assertEquals(1.25f, Utill.computeNormalizedLevel(0, 30, 15), 0.0001f);
    }

    @Test
    public void silenceStillMovesWithinTheLowBand() {
        for (int i = 0; i < 50; i++) {
            float level = Utill.computeNormalizedLevel(0, 30, 0);
            assertTrue("level " + level, level >= 0.6f && level <= 1.2f + 0.0001f);
        }
    }
}
