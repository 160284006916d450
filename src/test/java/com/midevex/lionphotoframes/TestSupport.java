package com.midevex.lionphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Test helpers: the stub catalog feeds on 127.0.0.1, and waiting on the main looper. */
public final class TestSupport {

    /** Serves stubs/feeds on 127.0.0.1 and points MainActivity's feed URLs at it. */
    public static HttpServer serveFeeds() throws Exception {
        final File dir = new File("stubs/feeds");
        // Port 0 lets the system pick a free port; the real port is read back once the server has
        // started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped so the path resolves under stubs/feeds, relative to the
            // working directory.
            File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gives 404. A length of -1 tells HttpServer there is no body; 0 would
            // mean a chunked body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // These are static fields, so they keep pointing here after the server stops.
        MainActivity.frameXmlUrl = base + "pf2.xml";
        MainActivity.updateXmlUrl = base + "update.xml";
        MainActivity.appsXmlUrl = base + "apps.xml";
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the ten-second limit, plus the time spent idling. The sleep
        // lets background threads progress between idles.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
