package com.evterio;

import static org.junit.Assert.assertTrue;

import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.utils.HttpUtils;
import com.evterio.stubs.AppServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

public final class TestSupport {
    /**
     * Starts the server stand-in on a free port, with its data file, and points the app at it.
     */
    public static AppServer startServer(Path received) throws IOException {
        AppServer server = new AppServer(0, Paths.get("stubs/collections.jsonl"), received);
        SpManager.getInstance().put(HttpUtils.SERVER_URL_KEY, "http://localhost:" + server.start() + "/");
        return server;
    }

    /**
     * Runs the main looper until done holds; fails after 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
