package com.aldatix.pocketalk.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    @Test
    public void tablesAreCreatedAndRowsWrittenReadAndDeleted() {
        Context context = ApplicationProvider.getApplicationContext();
        DatabaseController controller = DatabaseController.getInstance();
        controller.open(context, "controller-test.db", 1);
        controller.execSql("CREATE TABLE IF NOT EXISTS Lang(id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT)");
        // the second start runs the same statement on the existing table
        controller.execSql("CREATE TABLE IF NOT EXISTS Lang(id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT)");

        // rows inserted inside a transaction are kept by commitTransaction
        controller.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("code", "ja");
        assertTrue(controller.insert("Lang", values) > 0);
        values.put("code", "en");
        assertTrue(controller.insertOnOpenDatabase("Lang", values) > 0);
        controller.commitTransaction();

        Cursor cursor = controller.rawQuery("SELECT code FROM Lang WHERE code = ?", new String[]{"en"});
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals(2, controller.getMaxValue("Lang", "id"));

        values.put("code", "fr");
        assertEquals(1, controller.update("Lang", values, "code = ?", new String[]{"ja"}));
        assertEquals(1, controller.delete("Lang", "code = ?", new String[]{"fr"}));
        cursor = controller.query("Lang", null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        // a failing statement reports -1 instead of throwing
        assertEquals(-1, controller.insert("Missing", values));
    }
}
