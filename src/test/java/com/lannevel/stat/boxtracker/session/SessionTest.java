/*
 * Checks that SharedPrefsStore reads the preferences file named after the app's package and
 * returns an empty string for a missing key. It also checks that UuidUtil.generateUuid gives 32
 * lowercase hex digits.
 */
package com.lannevel.stat.boxtracker.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void storeReadsPackagePrefsAndUuidIs32Hex() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is in place before the store is created and
        // read.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("session_id", "s1").commit();
        SharedPrefsStore store = SharedPrefsStore.getInstance(context);
        assertEquals("s1", store.getValue("session_id"));
        assertEquals("", store.getValue("absent"));

        // 32 lowercase hex digits with no dashes.
        assertTrue(UuidUtil.generateUuid().matches("[0-9a-f]{32}"));
    }
}
