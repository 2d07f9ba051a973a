/*
 * Tests the video download module against a local HttpServer that serves a small file, a slow
 * stream that lasts about 20 s, and a 404 for any other path. downloadVideo writes the body to the
 * target path and resolves that path, or rejects with a code. Downloads are tracked by id, so a
 * running id refuses a second start and can be cancelled once. The memory test lowers the reported
 * memory through the harness and reads it back in megabytes.
 */
package com.quadania.vibeme;

import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class VideoDownloadModuleTest extends AppHarness {
    /**
     * 100,000 bytes, each set to 7, so the written file can be compared with it byte for byte.
     */
    private static final byte[] VIDEO = new byte[100_000];
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        Arrays.fill(VIDEO, (byte) 7);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.createContext("/slow.mp4", exchange -> {
            // It declares 1,000,000 bytes but sends 1000 chunks of 1000 bytes with 20 ms between
            // them, about 20 s in all, so the download is still running when it is cancelled.
            exchange.sendResponseHeaders(200, 1_000_000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 1000; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception stoppedByClient) {
                // the download was cancelled
            }
        });
        // With the default executor the server handles requests on one thread, so a slow stream
        // would hold up the other downloads started during a test.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, which also ends a slow stream still being sent.
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndResolvesItsPath() throws Exception {
        VideoDownloadModule downloads = module("VideoDownloadModule");
        String target = new File(app.getFilesDir(), "videos/a.mp4").getPath();
        Result result = new Result();
        downloads.downloadVideo(base + "/video.mp4", target, "a", result);
        assertEquals(target, result.await().value);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(target).toPath()));
    }

    @Test
    public void httpErrorRejectsWithTheStatus() throws Exception {
        VideoDownloadModule downloads = module("VideoDownloadModule");
        Result result = new Result();
        // No context matches /missing.mp4, so the server answers 404, and the rejection message
        // carries that status.
        downloads.downloadVideo(base + "/missing.mp4", new File(app.getFilesDir(), "m.mp4").getPath(), "m", result);
        assertEquals("DOWNLOAD_ERROR", result.await().code);
        assertEquals("Unexpected HTTP code: 404", result.message);
    }

    @Test
    public void aRunningTaskRefusesItsIdAndCancelRejectsIt() throws Exception {
        VideoDownloadModule downloads = module("VideoDownloadModule");
        String target = new File(app.getFilesDir(), "slow.mp4").getPath();
        Result first = new Result();
        downloads.downloadVideo(base + "/slow.mp4", target, "slow", first);
        Result second = new Result();
        downloads.downloadVideo(base + "/slow.mp4", target, "slow", second);
        assertEquals("ALREADY_RUNNING", second.await().code);

        // The pause lets the first download get going before the cancel.
        Thread.sleep(200);
        Result cancel = new Result();
        downloads.cancelDownload("slow", cancel);
        assertEquals(true, cancel.await().value);
        // the id runs again at once, and the cancelled download's end leaves the new one cancellable
        Result third = new Result();
        downloads.downloadVideo(base + "/slow.mp4", target, "slow", third);
        assertEquals("CANCELLED", first.await().code);
        // A cancelled download rejects and never resolves a value.
        assertFalse(first.value != null);
        Thread.sleep(100);
        Result thirdCancel = new Result();
        downloads.cancelDownload("slow", thirdCancel);
        assertEquals(true, thirdCancel.await().value);
        assertEquals("CANCELLED", third.await().code);

        Result again = new Result();
        downloads.cancelDownload("slow", again);
        // Once the third download has ended, no task holds the id, so cancel answers false.
        assertEquals(false, again.await().value);
    }

    @Test
    public void lowMemoryRefusesTheDownloadAndIsReported() throws Exception {
        // Sets 4096 MiB total and 10 MiB available. The available 10L << 20, or 10,485,760 bytes,
        // reads back as 10 after dividing by 1 << 20, and the total reads back as 4096.
        setMemory(4096L << 20, 10L << 20);
        VideoDownloadModule downloads = module("VideoDownloadModule");
        Result result = new Result();
        downloads.downloadVideo(base + "/video.mp4", new File(app.getFilesDir(), "b.mp4").getPath(), "b", result);
        assertEquals("INSUFFICIENT_MEMORY", result.await().code);

        Result memory = new Result();
        downloads.getAvailableMemoryMB(memory);
        ReadableMap info = (ReadableMap) memory.await().value;
        assertEquals(10, info.getInt("available"));
        assertEquals(4096, info.getInt("total"));
    }
}
