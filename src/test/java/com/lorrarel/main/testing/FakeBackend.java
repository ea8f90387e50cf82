package com.lorrarel.main.testing;

import com.lorrarel.main.application.NineShowApplication;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's backend for the tests: an HTTPS tunnel proxy on this machine that answers each request by its URL
 * path. The app's own debug setting sends its requests through the device's HTTP proxy (HttpClient), and
 * http.proxyHost/http.proxyPort point that at this server; surefire trusts its certificate
 * (src/test/resources/fake-server.p12, made for the *.example hosts the code names). One server per test JVM,
 * started by TestNSApp before the app builds its HTTP clients.
 */
public final class FakeBackend extends Dispatcher {

    private static FakeBackend instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public static synchronized FakeBackend get() {
        if (instance == null) {
            try {
                instance = new FakeBackend();
                instance.start();
            } catch (Exception e) {
                throw new IllegalStateException("fake backend", e);
            }
        }
        return instance;
    }

    private void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = FakeBackend.class.getResourceAsStream("/fake-server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), true);
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        NineShowApplication.debugMode = true;
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // the app's other OkHttp clients take the JVM's default proxy selector
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /** Answers requests for this path (query left out) with this body from now on. */
    public FakeBackend answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    /** Forgets the answers and the requests seen so far. */
    public FakeBackend reset() {
        answers.clear();
        requests.clear();
        return this;
    }

    /** The requests seen for this path, in order. */
    public List<RecordedRequest> requests(String path) {
        List<RecordedRequest> out = new CopyOnWriteArrayList<>();
        for (RecordedRequest r : requests) {
            if (pathOf(r).equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The server takes the next connection's socket policy from here: each one tunnels through CONNECT. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        requests.add(request);
        String body = answers.get(pathOf(request));
        if (body == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static String pathOf(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }
}
