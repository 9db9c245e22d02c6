/*
 * Follows downloads through DownloadUtil, which registers a content observer on the downloads URI
 * at init, reports state changes to its listeners and drops the observer in detroy. The test
 * drives Robolectric's DownloadManager shadow by hand: it sets a request's sizes and status, runs
 * the util's poll command directly, then sends the completion broadcast, and checks that each
 * change is reported exactly once. A second download goes through a stubbed status source to cover
 * failure with an unknown size, and a listener that unregisters itself from inside its callback.
 */
package com.brinedor.commonlibrary.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Test
    public void tracksADownloadFromEnqueueToCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        DownloadUtil.init(app);
        DownloadUtil util = DownloadUtil.getInstance();
        // Exactly one observer on the downloads URI shows that init registered it; the final check
        // confirms detroy removed it.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
        // A CopyOnWriteArrayList lets callbacks add events while the test reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        util.addDownloadStateLisrener(new DownloadUtil.DownloadStateLisrener() {
            public void onPaused(long id) { events.add("paused " + id); }
            public void onResumed(long id) { events.add("resumed " + id); }
            public void onCompleted(long id) { events.add("completed " + id); }
            public void onFailed(long id) { events.add("failed " + id); }
            public void onProgressUpdate(long id, int size, int total, float speed) { events.add("progress " + size); }
        });
        try {
            // A started download returns an id other than -1 and first reports resumed, as the
            // expected event string shows.
            long id = util.download("Solitaire", "update", "http://127.0.0.1/solitaire.apk", "Download", "solitaire.apk");
            assertNotEquals(-1, id);
            assertTrue(util.pauseDownload(id));
            assertTrue(util.resumeDownload(id));
            // An id with no request behind it yields bytes -1, total -1 and status 0.
            assertArrayEquals(new int[] {-1, -1, 0}, util.queryDownloadBytesAndStatus(id + 100));

            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
            request.setTotalSize(2048);
            request.setBytesSoFar(2048);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The expected events hold a single completion, so the broadcast that follows the poll
            // must not report it a second time.
            util.command.run(); // the poll sees the completion before its broadcast arrives
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Idling the main looper delivers the broadcast sent just above.
            shadowOf(Looper.getMainLooper()).idle();
            // Expected order: resumed from download, paused and resumed from the explicit calls,
            // then one completed covering both the poll and the broadcast.
            assertEquals("[resumed " + id + ", paused " + id + ", resumed " + id + ", completed " + id + "]",
                    events.toString());
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, util.queryDownloadStatus(id));

            // A listener may drop itself from its callback, and a failure before the size is known is reported.
            util.addDownloadStateLisrener(new DownloadUtil.DownloadStateLisrener() {
                public void onPaused(long id) { }
                // Removing itself during onResumed must not break the dispatch that is calling it.
                public void onResumed(long id) { util.removeDownloadStateLisrener(this); }
                public void onCompleted(long id) { }
                public void onFailed(long id) { }
                public void onProgressUpdate(long id, int size, int total, float speed) { }
            });
            long failed = util.download("Solitaire", "cards", "http://127.0.0.1/cards.zip", "Download", "cards.zip");
            assertNotEquals(-1, failed);
            // Reflection swaps the private downloadManagerPro field for a stub. The stub reports
            // the failed id as 0 bytes, total -1 and STATUS_FAILED, and sends every other id to
            // the real lookup.
            Field pro = DownloadUtil.class.getDeclaredField("downloadManagerPro");
            pro.setAccessible(true);
            pro.set(util, new DownloadManagerPro(dm) { // DownloadManager's total is -1 until the size is known
                public int[] getBytesAndStatus(long downloadId) {
                    return downloadId == failed ? new int[] {0, -1, DownloadManager.STATUS_FAILED} : super.getBytesAndStatus(downloadId);
                }
            });
            // A single manual poll must turn that status into onFailed even though the total is
            // still -1.
            util.command.run();
            assertTrue(events.contains("failed " + failed));
        } finally {
            // detroy runs in finally, so the observer is dropped even when an assertion fails.
            util.detroy();
        }
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(downloads).isEmpty());
        // The fresh instance is torn down straight away so it does not outlive the test.
        DownloadUtil.init(app); // polling starts again after detroy
        DownloadUtil.getInstance().detroy();
    }
}
