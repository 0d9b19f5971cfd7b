/*
 * Serves canned HTTP answers for the tests from a local port the system picks. on registers a
 * handler per path that first logs the request and then answers, and the tests read requests to
 * check what the library sent. The static helpers save the user the library signs in with, build
 * one-colour PNGs and run the main looper until a condition holds.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.garrobex.xutils3lib.api.ServerConfigDao;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** An HTTP server on 127.0.0.1 for the library's tests; it logs each request as "METHOD uri body". */
public class TestServer {

    public interface Reply {
        /**
         * Receives the exchange and its logged line, so a handler can branch on what has been
         * received so far.
         */
        void answer(HttpExchange ex, String request) throws IOException;
    }

    /**
     * Written by the server's pool threads while the test thread reads it, hence the copy-on-write
     * list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a handler that blocks does not hold
        // up other requests.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public TestServer on(String path, Reply reply) {
        // createContext matches by path prefix, so a query string still reaches the handler;
        // registering the same path twice throws.
        http.createContext(path, ex -> {
            String request = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // The request is logged before reply runs, so a handler that counts requests sees its
            // own request included.
            requests.add(request);
            reply.answer(ex, request);
        });
        return this;
    }

    public TestServer on(String path, int code, String body) {
        return on(path, (ex, request) -> send(ex, code, body.getBytes(StandardCharsets.UTF_8)));
    }

    public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        // Length -1 sends no body; 0 would announce a chunked body of any length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps the user that the library signs in again with. */
    public static void saveUser(String url, String noName, String no, String pwdName, String pwd) {
        UserDbEntity user = new UserDbEntity();
        user.setUrl(url);
        user.setLoginNoParaName(noName);
        user.setPhone(no);
        user.setLoginPwdParaName(pwdName);
        user.setPwd(pwd);
        ServerConfigDao.saveUserInfo(user, RuntimeEnvironment.getApplication());
    }

    /** A PNG of one colour (needs native graphics). */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper, where xUtils answers, until done holds (15 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        // The looper is idled on each pass, so callbacks posted to it run here between the 10 ms
        // sleeps.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and check after the loop, so a condition met on the final pass still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
