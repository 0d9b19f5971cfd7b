/*
 * Drives the download manager singleton against a local server to check three things: a holder
 * attached to a listed entry takes over its running download, stopping an entry cancels it and a
 * later start requests the file again, and removing an entry drops it and its file path. The
 * constructor sets up two paths. /a.png stalls halfway on the release latch, so that download is
 * still running when the holder arrives. /b.png streams slowly enough to be stopped mid-way.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrobex.xutils3lib.api.download.DownloadManager;
import com.garrobex.xutils3lib.api.download.DownloadViewHolder;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.entitys.ImageDownloadEntity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.common.Callback;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadManagerTest {

    /**
     * Records which callbacks fired, in order; the copy-on-write list lets waitFor poll it while
     * callbacks add to it.
     */
    static class Holder extends DownloadViewHolder {
        final List<String> events = new CopyOnWriteArrayList<>();

        Holder(ImageDownloadEntity info) {
            super(null, info);
        }

        @Override
        public void onSuccess(File result) {
            events.add("success");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            events.add("cancelled");
        }
    }

    private final TestServer server;
    /**
     * Holds back the second half of /a.png until the test counts it down; tearDown also counts it
     * down so a stalled handler thread never waits forever.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * 64 KiB filled from a Random seeded with 1, so every run serves the same bytes, and the file
     * on disk must equal them exactly.
     */
    private final byte[] picture = new byte[64 * 1024];

    public DownloadManagerTest() throws Exception {
        new java.util.Random(1).nextBytes(picture);
        server = new TestServer();
        // a.png: half of the picture, the rest once the test releases it; b.png: 1 KB each 0.1 s
        server.on("/a.png", (ex, request) -> {
            // The full length is declared up front, so the client keeps waiting for bytes the
            // handler has not sent yet.
            ex.sendResponseHeaders(200, picture.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(picture, 0, picture.length / 2);
                out.flush();
                release.await();
                out.write(picture, picture.length / 2, picture.length / 2);
            } catch (InterruptedException e) {
                // Reply.answer may throw only IOException, so the interrupt is wrapped.
                throw new RuntimeException(e);
            }
        }).on("/b.png", (ex, request) -> {
            ex.sendResponseHeaders(200, picture.length);
            try (OutputStream out = ex.getResponseBody()) {
                // 64 chunks at one per 0.1 s take about 6.4 s, long enough for the stop to land
                // while the body is still streaming.
                for (int i = 0; i < picture.length; i += 1024) {
                    out.write(picture, i, 1024);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop();
    }

    /**
     * Counts logged requests for a path; each logged line starts with method and URI, so a query
     * string after the path still matches.
     */
    private long requestsFor(String path) {
        return server.requests.stream().filter(r -> r.startsWith("GET " + path)).count();
    }

    @Test
    public void startStopRemove() throws Exception {
        // Positions 0 and 1 used below assume the singleton's list was empty when the test began.
        DownloadManager manager = DownloadManager.getInstance();
        File dir = Files.createTempDirectory("dl").toFile();
        String urlA = server.url("/a.png"), pathA = new File(dir, "a.png").getPath();
        manager.startDownload(urlA, null, pathA, true, false, null);
        TestServer.waitFor(() -> requestsFor("/a.png") == 1);

        // a holder for the listed entity takes over the running download: no second request
        Holder holderA = new Holder(manager.getDownloadInfo(0));
        manager.startDownload(urlA, null, pathA, true, false, holderA);
        // Releasing only now makes sure the holder is attached before completion, so its success
        // callback comes from the first request.
        release.countDown();
        TestServer.waitFor(() -> holderA.events.contains("success"));
        assertEquals(1, requestsFor("/a.png"));
        assertArrayEquals(picture, Files.readAllBytes(new File(pathA).toPath()));
        // After success the manager maps the URL to the path it was saved under.
        assertEquals(pathA, manager.getLocalFilePath(urlA));

        String urlB = server.url("/b.png"), pathB = new File(dir, "b.png").getPath();
        manager.startDownload(urlB, null, pathB, true, false, null);
        Holder holderB = new Holder(manager.getDownloadInfo(1));
        manager.startDownload(urlB, null, pathB, true, false, holderB);
        TestServer.waitFor(() -> requestsFor("/b.png") == 1);
        // Position 1 is b.png, listed second; its holder is the one that must receive the cancel.
        manager.stopDownload(1);
        TestServer.waitFor(() -> holderB.events.contains("cancelled"));

        // started again after the stop, it is requested again
        manager.startDownload(urlB, null, pathB, true, false, holderB);
        TestServer.waitFor(() -> requestsFor("/b.png") == 2);

        manager.removeDownload(1);
        // Only a.png's entry remains, and getLocalFilePath no longer knows b's URL.
        assertEquals(1, manager.getDownloadListCount());
        assertNull(manager.getLocalFilePath(urlB));
    }
}
