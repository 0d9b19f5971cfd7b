/*
 * Checks the xUtils-based request API against a local server. POST sends parameters in the body
 * and GET sends them in the query, and a JSON answer's result is parsed into the caller's class. A
 * NEEDLOGIN status triggers a sign-in with the saved user followed by one replay, and an HTTP
 * error yields a FAILED answer carrying a message. Every answer goes through callBack into
 * answers, which each test polls with waitFor.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.xutils3lib.api.net.HttpRequestAPI;
import com.garrobex.xutils3lib.api.net.ServerCallBack;
import com.garrobex.xutils3lib.api.net.ServerResponse;
import com.garrobex.xutils3lib.base.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpRequestAPITest {

    /** The type of the result the caller asks for. */
    public static class Item {
        /**
         * Filled from the result object's keys of the same names, "name" and "qty".
         */
        String name;
        int qty;
    }

    private final TestServer server;
    /**
     * A plain list is enough, as answers come through the main looper, which waitFor runs on the
     * test thread.
     */
    private final List<ServerResponse<?>> answers = new ArrayList<>();
    private final ServerCallBack callBack = (requestNo, response) -> answers.add(response);

    public HttpRequestAPITest() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpRequestAPI api() {
        return HttpRequestAPI.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<BasicNameValuePair> params(String name, String value) {
        return Collections.singletonList(new BasicNameValuePair(name, value));
    }

    @Test
    public void postAndGetAnswersAreParsed() throws Exception {
        server.on("/item", 200, "{\"status\":\"OK\",\"result\":{\"name\":\"Cable\",\"qty\":3}}");
        api().httpPostRequst(Item.class, 1, server.url("/item"), params("sku", "C1"), null, callBack);
        TestServer.waitFor(() -> answers.size() == 1);
        api().httpGetRequst(Item.class, 2, server.url("/item"), params("sku", "C2"), callBack);
        TestServer.waitFor(() -> answers.size() == 2);

        // The space before sku=C1 separates the URI from the body, so the parameter went in the
        // POST body, while the GET below carries it in the query.
        assertTrue(server.requests.get(0), server.requests.get(0).matches("POST /item\\S* sku=C1"));
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("GET /item?sku=C2"));
        for (ServerResponse<?> answer : answers) {
            assertEquals("OK", answer.getStatus());
            assertEquals("Cable", ((Item) answer.getResult()).name);
            assertEquals(3, ((Item) answer.getResult()).qty);
        }
    }

    @Test
    public void needLoginSignsInAndReplays() throws Exception {
        TestServer.saveUser(server.url("/login"), "phone", "555", "", "none");
        // A handler logs its request before answering, so requests.size() is 1 only on the first
        // /list call: that call gets NEEDLOGIN, and the replay after the /login POST gets OK with
        // "done".
        server.on("/login", 200, "{\"status\":\"OK\"}")
                .on("/list", (ex, request) -> TestServer.send(ex, 200, (server.requests.size() == 1
                        ? "{\"status\":\"NEEDLOGIN\"}" : "{\"status\":\"OK\",\"result\":\"done\"}").getBytes()));

        api().httpGetRequst(String.class, 5, server.url("/list"), params("page", "2"), callBack);
        TestServer.waitFor(() -> !answers.isEmpty());

        // matches must cover the whole line, so the login body holds nothing but phone=555.
        assertTrue(server.requests.get(1), server.requests.get(1).matches("POST /login\\S* phone=555"));
        assertTrue(server.requests.get(2).startsWith("GET /list?page=2"));
        assertEquals(1, answers.size());
        assertEquals("done", answers.get(0).getResult());
    }

    @Test
    public void httpErrorGivesFailedWithMessage() throws Exception {
        // An empty body is sent with length -1, that is, with no body at all.
        server.on("/broken", 500, "");
        api().httpPostRequst(Item.class, 9, server.url("/broken"), params("a", "b"), null, callBack);
        TestServer.waitFor(() -> !answers.isEmpty());

        assertEquals("FAILED", answers.get(0).getStatus());
        // The expected message is the unknown-error string, a space, then the status code.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.netwokerunkownerror) + " 500",
                answers.get(0).getResult());
    }
}
