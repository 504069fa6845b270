/*
 * Registers a ResponseObserver for a request URI served by an in-process ContentProvider. A change
 * on that exact URI must make it query the provider once and pass the row to its callback together
 * with the original params. A change on a child URI and a second change on the same URI must both
 * produce nothing. drainWorker waits on the observer's handler so that work it posted has run
 * before the assertions.
 */
package com.oplus.instant.router.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResponseObserverTest {

    /**
     * Public and static so that Robolectric can instantiate it by class. Every query returns one
     * row in a "response" column built from the URI path.
     */
    public static class ResponseProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"response"});
            cursor.addRow(new Object[]{"ok:" + uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void changeOnItsUriCallsBackOnceThenUnregisters() throws Exception {
        // The authority must match the one in `uri`, or the observer's query would find no
        // provider.
        Robolectric.setupContentProvider(ResponseProvider.class, "instant.test");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://instant.test/req");
        Map<String, Object> params = Map.of("id", 7);
        List<String> responses = new ArrayList<>();
        ResponseObserver observer = new ResponseObserver(RuntimeEnvironment.getApplication(), params,
                (p, response) -> {
                    assertEquals(params, p);
                    responses.add(response);
                }, uri);
        // notifyForDescendants is true, so the change to the child URI below does reach the
        // observer; the observer itself must ignore it.
        resolver.registerContentObserver(uri, true, observer);

        resolver.notifyChange(Uri.withAppendedPath(uri, "other"), null);
        resolver.notifyChange(uri, null);
        drainWorker();
        // A second change on the same URI must not add a second response.
        resolver.notifyChange(uri, null);
        drainWorker();

        assertEquals(List.of("ok:/req"), responses);
    }

    /**
     * Posts a latch countdown behind whatever the observer has already queued on its handler; when
     * it runs, that earlier work is done. The wait fails after five seconds.
     */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        ResponseObserver.obtainHandler().post(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
    }
}
