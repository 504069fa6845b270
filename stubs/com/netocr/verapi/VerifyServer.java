// Stands in for the real-name verification service (netocr.com/verapi/veridenNo.do): a loopback server on a free port.
package com.netocr.verapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes the form POST (key, secret, trueName, idenNo, typeId, format) and answers
 * {"policeCheckInfo":[{"veritem":[{"desc":"verify_result_status","content":S}]}]} with S "3" when
 * idenNo is 18 characters whose GB 11643 check digit is right, and "2" otherwise.
 */
public class VerifyServer {
    public static final String PATH = "/verapi/veridenNo.do";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();

    public VerifyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            requests.incrementAndGet();
            String idenNo = "";
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                // Only idenNo is read here; trueName, key and secret are ignored, so any name and
                // any credentials get the same answer, whereas the real service checks the key and
                // secret and matches the name against the number.
                if (pair.startsWith("idenNo=")) {
                    idenNo = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                }
            }
            String status = checkDigitRight(idenNo) ? "3" : "2";
            byte[] body = ("{\"policeCheckInfo\":[{\"veritem\":[{\"desc\":\"verify_result_status\",\"content\":\""
                    + status + "\"}]}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    static boolean checkDigitRight(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
