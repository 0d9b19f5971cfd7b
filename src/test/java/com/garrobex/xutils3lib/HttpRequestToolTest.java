/*
 * Exercises the older request tool against a local server; each call hands its task number and a
 * result map with "status" and "result" keys to a ServerCallBackListener. The tests cover a POST
 * whose raw body reaches the listener, three kinds of failure, sign-in and replay on a needLogin
 * status, a multipart upload and GET requests. Each test waits on answers before asserting. Tests
 * that send several requests wait after each one, so the answers line up with the order sent.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.garrobex.xutils3lib.api.HttpRequestTool;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpRequestToolTest {

    private final TestServer server;
    private final List<Map<String, ?>> answers = new ArrayList<>();
    /**
     * Shared listener that collects every result map; the first test uses its own so it can record
     * the task numbers too.
     */
    private final ServerCallBackListener listener = (taskNo, map) -> answers.add(map);

    public HttpRequestToolTest() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpRequestTool tool() {
        return HttpRequestTool.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<BasicNameValuePair> params(String name, String value) {
        return Collections.singletonList(new BasicNameValuePair(name, value));
    }

    @Test
    public void postAnswerReachesListener() throws Exception {
        String body = "{\"status\":\"success\",\"data\":{\"qty\":2}}";
        server.on("/cart", 200, body);
        List<Integer> taskNos = new ArrayList<>();
        tool().httpPostRequst(7, server.url("/cart"), params("sku", "A 1"), (taskNo, map) -> {
            taskNos.add(taskNo);
            answers.add(map);
        });
        TestServer.waitFor(() -> !answers.isEmpty());

        // With this tool the POST parameters travel in the query, and the space in "A 1" is
        // encoded as %20.
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /cart?sku=A%201"));
        assertEquals(Collections.singletonList(7), taskNos);
        assertEquals(TaskResult.OK, answers.get(0).get("status"));
        // On success the result is the answer's body text exactly as sent, not a parsed object.
        assertEquals(body, answers.get(0).get("result"));
    }

    @Test
    public void failedAnswersCarryTheirMessage() throws Exception {
        server.on("/gone", 404, "").on("/busy", 200, "{\"status\":\"businessError\",\"errorMessage\":\"Out of stock\"}")
                .on("/html", 200, "<html/>");
        for (String path : new String[]{"/gone", "/busy", "/html"}) {
            tool().httpPostRequst(1, server.url(path), params("a", "b"), listener);
            // n is taken fresh on each pass, so each wait needs exactly one more answer than
            // before this request.
            int n = answers.size();
            TestServer.waitFor(() -> answers.size() > n);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Order follows the paths: a 404 gives the 404 message, a businessError status gives its
        // errorMessage, and a page that is not JSON gives NOT_FOLLOWED_ERROR.
        assertEquals(TaskResult.FAILED, answers.get(0).get("status"));
        assertEquals(context.getString(R.string.neterror404), answers.get(0).get("result"));
        assertEquals(TaskResult.FAILED, answers.get(1).get("status"));
        assertEquals("Out of stock", answers.get(1).get("result"));
        assertEquals(TaskResult.NOT_FOLLOWED_ERROR, answers.get(2).get("status"));
    }

    @Test
    public void needLoginSignsInAgainAndReplays() throws Exception {
        TestServer.saveUser(server.url("/login"), "loginName", "u1", "password", "p1");
        // The /orders handler answers needLogin only to the test's first request, since each
        // request is logged before its reply is built.
        server.on("/login", 200, "{\"status\":\"success\"}")
                .on("/orders", (ex, request) -> TestServer.send(ex, 200, (server.requests.size() == 1
                        ? "{\"status\":\"needLogin\"}" : "{\"status\":\"success\"}").getBytes()));

        tool().httpPostRequst(3, server.url("/orders"), params("page", "1"), listener);
        TestServer.waitFor(() -> !answers.isEmpty());

        // Three requests: the first /orders, the /login POST with both saved parameters in its
        // body, and the replayed /orders; only the replay's answer reaches the listener.
        assertEquals(3, server.requests.size());
        assertTrue(server.requests.get(1), server.requests.get(1).matches("POST /login\\S* loginName=u1&password=p1"));
        assertTrue(server.requests.get(2).startsWith("POST /orders?page=1"));
        assertEquals(1, answers.size());
        assertEquals(TaskResult.OK, answers.get(0).get("status"));
    }

    @Test
    public void uploadsFileInMultipartBody() throws Exception {
        File photo = File.createTempFile("photo", ".txt");
        Files.write(photo.toPath(), "picture-bytes".getBytes());
        server.on("/upload", 200, "{\"status\":\"success\"}");

        // One map per file, pairing the form field name with the file.
        tool().httpUploadFilePostRequst(2, server.url("/upload"), params("note", "hi"),
                Collections.singletonList(Collections.singletonMap("photo", photo)), listener);
        TestServer.waitFor(() -> !answers.isEmpty());

        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /upload?note=hi"));
        // The body is logged as ISO-8859-1 text, so the part header and the file's ASCII contents
        // can be found with contains.
        assertTrue(request, request.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
        assertTrue(request, request.contains("picture-bytes"));
        assertEquals(TaskResult.OK, answers.get(0).get("status"));
    }

    @Test
    public void getsUrlWithApacheClient() throws Exception {
        server.on("/page", 200, "page-text").on("/none", 500, "down");
        Application app = RuntimeEnvironment.getApplication();
        tool().requestNetWorkByGetMethod(listener, 4, server.url("/page"), app);
        TestServer.waitFor(() -> answers.size() == 1);
        // The same task number is reused; the two answers are told apart by order, which the wait
        // after each call keeps.
        tool().requestNetWorkByGetMethod(listener, 4, server.url("/none"), app);
        TestServer.waitFor(() -> answers.size() == 2);

        assertEquals(TaskResult.OK, answers.get(0).get("status"));
        assertEquals("page-text", answers.get(0).get("result"));
        assertEquals(TaskResult.FAILED, answers.get(1).get("status"));
        // A 500 answer still hands its body text back as the result.
        assertEquals("down", answers.get(1).get("result"));
    }
}
