/*
 * Tests SDKUtil against a local HTTP server that records every request and answers with fixed
 * non-ASCII text encoded in GBK. answer() sends one GET or POST with two parameters and blocks on
 * a latch until the listener reports, so the outcome reaches the test thread even if the listener
 * runs on another thread. Other tests cover manifest meta-data and the JSON and map conversions.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

    private HttpServer server;
    private String base;
    /**
     * Synchronised because the handler adds to it from the server's own threads.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "|" + body);
            byte[] answer = "你好".getBytes("GBK");
            // Only the path /ok answers 200. Any other path gets 500, which drives the error case.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs one request and waits on a latch for the listener's answer. */
    private String answer(boolean post, String path, String charset) throws Exception {
        // A LinkedHashMap keeps a before b, so the encoded string has a fixed order that the
        // assertions can compare.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        // The space, & and = check form encoding: this value must arrive as x+y%26z%3D1.
        params.put("b", "x y&z=1");
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        SDKUtil.OnResponseListner listener = new SDKUtil.OnResponseListner() {
            @Override
            public void onError(String message) {
                result[0] = "error " + message;
                done.countDown();
            }

            @Override
            public void onSucess(String responseResult) {
                result[0] = "ok " + responseResult;
                done.countDown();
            }
        };
        if (post) {
            SDKUtil.postRequest(base + path, params, charset, listener);
        } else {
            SDKUtil.getRequest(base + path, params, charset, listener);
        }
        // The ten-second bound makes a listener that is never called fail the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void getMetaDataReadsTheGivenKey() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("YOUR_UMENG_APPKEY", SDKUtil.getMetaData("UMENG_APPKEY"));
        // A key absent from the manifest meta-data gives null.
        assertNull(SDKUtil.getMetaData("QUICKSDK_MISSING_KEY"));
    }

    @Test
    public void jsonStringsAndMapsConvert() {
        HashMap<String, String> map = SDKUtil.strToMap("{\"a\":\"x\",\"n\":5,\"o\":{\"k\":1}}");
        assertEquals("x", map.get("a"));
        // Numbers come back as their text and nested objects as their JSON text, so every value is
        // a String. Text that is not JSON gives an empty map.
        assertEquals("5", map.get("n"));
        assertEquals("{\"k\":1}", map.get("o"));
        assertEquals(map, SDKUtil.strToMap(SDKUtil.mapToStr(map)));
        assertTrue(SDKUtil.strToMap("not json").isEmpty());
    }

    @Test
    public void requestsSendParamsAndDecodeTheAnswer() throws Exception {
        assertEquals("ok 你好", answer(false, "/ok", "GBK"));
        // GET carries the encoded parameters in the query and sends no body.
        assertEquals("GET a=1&b=x+y%26z%3D1|", received.get(0));
        assertEquals("ok 你好", answer(true, "/ok", "GBK"));
        // POST sends them as the body, so the raw query is null.
        assertEquals("POST null|a=1&b=x+y%26z%3D1", received.get(1));
    }

    @Test
    public void requestFailuresReachOnError() throws Exception {
        // A 500 status reaches onError with the status's reason phrase. An unknown charset also
        // ends in onError, with the exception's class name first.
        assertEquals("error Internal Server Error", answer(false, "/fail", "GBK"));
        assertTrue(answer(true, "/ok", "no-such-charset").startsWith("error java.io.UnsupportedEncodingException"));
    }

    @Test
    public void noListenerSendsNoRequest() throws Exception {
        SDKUtil.getRequest(base + "/ok", Collections.singletonMap("a", "1"), "UTF-8", null);
        SDKUtil.postRequest(base + "/ok", Collections.singletonMap("a", "1"), "UTF-8", null);
        // The pause gives any request time to reach the server before the list is checked.
        Thread.sleep(500);
        assertTrue(received.isEmpty());
    }
}
