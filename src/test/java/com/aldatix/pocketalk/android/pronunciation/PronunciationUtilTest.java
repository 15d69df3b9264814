/*
 * Calls diffPronunciations with the target text, the heard text and a language code, then reads
 * its three-element result: the verdict at index 0, and at indexes 1 and 2 the two texts as HTML
 * with differing words wrapped in MARK.
 */
package com.aldatix.pocketalk.android.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Scoring of a practice attempt: case and punctuation don't count, a different word is marked on both sides. */
public class PronunciationUtilTest {

    /**
     * The opening tags placed before a word flagged as different; checking MARK plus a word ties
     * the mark to that exact word.
     */
    private static final String MARK = "<b><font color=\"#FA2B2B\">";

    @Test
    public void caseAndPunctuationMatchAndAWrongWordIsMarked() {
        String[] same = PronunciationUtil.diffPronunciations("Good morning!", "good morning", "en");
        assertEquals("Matched", same[0]);
        assertFalse(same[1].contains(MARK));
        assertFalse(same[2].contains(MARK));

        String[] wrong = PronunciationUtil.diffPronunciations("Good morning", "good evening", "en");
        assertEquals("Not Matched", wrong[0]);
        assertTrue(wrong[1], wrong[1].contains(MARK + "morning"));
        assertTrue(wrong[2], wrong[2].contains(MARK + "evening"));
        assertFalse(wrong[1], wrong[1].contains(MARK + "Good"));
    }
}
