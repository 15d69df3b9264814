package com.aldatix.pocketalk.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldatix.pocketalk.android.notification.util.NotificationUtil;

import org.junit.Test;

/**
 * The expiry date is read as UTC, and each reminder is dropped once its day (before or after the
 * expiry) has gone by.
 */
public class NotificationScheduleRulesTest {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final long DAY = 86_400_000L;

    @Test
    public void expiryIsReadAsUtcAndBadValuesGiveNull() {
        assertEquals(1_772_407_800_000L, NotificationUtil.parseExpiryDate("2026-03-01T23:30:00Z", FORMAT).getTime());
        assertNull(NotificationUtil.parseExpiryDate("", FORMAT));
        assertNull(NotificationUtil.parseExpiryDate(null, FORMAT));
    }

    @Test
    public void reminderDaysCountBeforeAndAfterTheExpiry() {
        long now = System.currentTimeMillis();
        // 7 days before an expiry 6 days away has passed; 8 days away has not
        assertTrue(NotificationUtil.isScheduleTimePassed(now + 6 * DAY, -7));
        assertFalse(NotificationUtil.isScheduleTimePassed(now + 8 * DAY, -7));
        // 2 days after the expiry: the 1-day-after reminder is gone, the 7-days-after one is due later
        assertTrue(NotificationUtil.isScheduleTimePassed(now - 2 * DAY, 1));
        assertFalse(NotificationUtil.isScheduleTimePassed(now - 2 * DAY, 7));
    }
}
