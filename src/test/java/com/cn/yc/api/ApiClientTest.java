/*
 * Checks that ApiClient rejects unusable answers. Each listed call runs against a local HTTP
 * server that answers every request with one fixed body. Each call must throw
 * IllegalArgumentException with the message 数据获取出错.
 */
package com.cn.yc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cn.yc.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ApiClientTest extends AppTestBase {

    /** Runs calls against a server that answers every request with body. */
    private static void answering(String body, Callable<?>... calls) throws Exception {
        // Port 0 binds a free loopback port, and the calls reach it through withProxyPort.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, which is how the empty answer goes
            // out.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            withProxyPort(server.getAddress().getPort(), () -> {
                for (Callable<?> call : calls) {
                    try {
                        call.call();
                        // fail throws an AssertionError, which the catch below does not take, so
                        // an accepted body fails the test.
                        fail("accepted \"" + body + "\"");
                    } catch (IllegalArgumentException e) {
                        assertEquals("数据获取出错", e.getMessage());
                    }
                }
            });
        } finally {
            // Stopping in finally keeps a failing call from leaving the server running.
            server.stop(0);
        }
    }

    @Test
    public void emptyAnswersFailEveryCallAndMinusOneFailsTheAlbumCalls() throws Exception {
        ApiClient api = new ApiClient();
        // An empty answer must fail all ten calls, while -1 is checked only against the three
        // album calls.
        answering("", () -> api.tagType(true), () -> api.tagType(), () -> api.allTag(true), () -> api.allTag(),
                api::indexTop, () -> api.indexList(new ArrayList<>(Arrays.asList(2, 8)), 1), () -> api.arcInfo(3),
                () -> api.tagArcList(8, 1), () -> api.searchList("海", 1), api::nestVersion);
        answering("-1", () -> api.arcInfo(3), () -> api.tagArcList(8, 1), () -> api.searchList("海", 1));
    }
}
