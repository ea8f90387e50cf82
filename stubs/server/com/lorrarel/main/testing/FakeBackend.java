package com.lorrarel.main.testing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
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
import okio.Buffer;

/**
 * Stand-in for the app's API servers (the *.example hosts the code names; the real ones can't be had). It
 * answers each request by its URL path (host and query left out): first from the answers set in code
 * ({@link #answer}), then from a data folder, one file per path (DATA/v2/main.json answers /v2/main; a file
 * named as the path itself, DATA/ad/cover1.png, is served as it is); a path with neither gets 404. It records
 * every request. Uploads to the storage service's hosts (*.qiniup.com, *.qbox.me) go to {@link UploadServer}.
 * <p>
 * Billing: an order check ({@code /mobile/pay/checkorder}, the one answer the app reads a payment made from:
 * PayApi.checkOrderPaid's {@code data.is_pay}) answers unpaid whatever the data folder holds; only an answer
 * set in code, a test's own call, may say otherwise.
 * <p>
 * Its certificate is the key store the JVM trusts (javax.net.ssl.trustStore, stubs/server/fake-server.p12,
 * made for the hosts the code names). Two ways to reach it:
 * <ul>
 * <li>the tests ({@link #get()}): an HTTPS tunnel proxy on a free loopback port; http(s).proxyHost/Port point
 * at it, and the app's debug setting (TestNSApp) routes HttpClient through the device's proxy;</li>
 * <li>the start ({@link #serve}): HTTPS on port 443 and HTTP on port 80 of one loopback address, which a JVM
 * hosts file maps the host names to, so the clients built with Proxy.NO_PROXY reach it too.</li>
 * </ul>
 */
public final class FakeBackend extends Dispatcher {

    /** The order check: it answers unpaid unless code set its answer. */
    static final String CHECK_ORDER = "/mobile/pay/checkorder";
    static final String UNPAID = "{\"code\":200,\"message\":\"\",\"data\":{\"is_pay\":false,\"firstcharge\":0,\"onePay_money\":0}}";

    private static FakeBackend instance;

    private final List<MockWebServer> servers = new ArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<RecordedRequest, Integer> statuses = new ConcurrentHashMap<>();
    private final File data;
    private final UploadServer uploads;

    private FakeBackend(File data, File uploadFolder) {
        this.data = data;
        this.uploads = new UploadServer(uploadFolder);
    }

    /** The tests' backend: one per test JVM, a tunnel proxy answering from code only. */
    public static synchronized FakeBackend get() {
        if (instance == null) {
            try {
                FakeBackend backend = new FakeBackend(null, Files.createTempDirectory("uploads").toFile());
                MockWebServer proxy = backend.listen(true);
                proxy.start(InetAddress.getLoopbackAddress(), 0);
                System.setProperty("http.proxyHost", proxy.getHostName());
                System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
                // the app's other OkHttp clients take the JVM's default proxy selector
                System.setProperty("https.proxyHost", proxy.getHostName());
                System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
                instance = backend;
            } catch (Exception e) {
                throw new IllegalStateException("fake backend", e);
            }
        }
        return instance;
    }

    /** The start's backend: HTTPS on 443 and HTTP on 80 of this address, answering from the data folder. */
    public static FakeBackend serve(InetAddress address, File data, File uploadFolder) throws Exception {
        FakeBackend backend = new FakeBackend(data, uploadFolder);
        backend.listen(false).start(address, 443);
        MockWebServer plain = new MockWebServer();
        plain.setDispatcher(backend.direct());
        backend.servers.add(plain);
        plain.start(address, 80);
        return backend;
    }

    private MockWebServer listen(boolean tunnel) throws Exception {
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = Files.newInputStream(new File(System.getProperty("javax.net.ssl.trustStore")).toPath())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), tunnel);
        server.setDispatcher(tunnel ? this : direct());
        servers.add(server);
        return server;
    }

    /** Answers as this backend does, with the server's own socket policy (no tunnel). */
    private Dispatcher direct() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return FakeBackend.this.dispatch(request);
            }
        };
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
        statuses.clear();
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

    /** Every request seen, in order. */
    public List<RecordedRequest> requests() {
        return requests;
    }

    /** The folder the uploads are kept in, each under its key. */
    public File uploads() {
        return uploads.folder;
    }

    /** The proxy takes the next connection's socket policy from here: each one tunnels through CONNECT. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    /** The HTTP status this request was answered with (404: no answer for its path). */
    public int status(RecordedRequest request) {
        return statuses.getOrDefault(request, 0);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        MockResponse response = answer(request);
        statuses.put(request, Integer.parseInt(response.getStatus().split(" ")[1]));
        requests.add(request);
        return response;
    }

    private MockResponse answer(RecordedRequest request) {
        String host = hostOf(request);
        if (host.endsWith(".qiniup.com") || host.endsWith(".qbox.me")) {
            return uploads.dispatch(request);
        }
        String path = pathOf(request);
        String body = answers.get(path);
        if (body == null && path.endsWith(CHECK_ORDER)) {
            body = UNPAID;
        }
        if (body != null) {
            return json(body);
        }
        if (data != null) {
            String name = path.length() > 1 ? path.substring(1) : "index";
            File file = new File(data, name + ".json");
            if (file.isFile()) {
                return json(read(file));
            }
            file = new File(data, name);
            if (file.isFile()) {
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    throw new IllegalStateException(file.toString(), e);
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(file.toString(), e);
        }
    }

    /** The host the request was sent to (Host, or HTTP/2's :authority), without a port. */
    public static String hostOf(RecordedRequest request) {
        String host = request.getHeader("Host");
        if (host == null) {
            host = request.getHeader(":authority");
        }
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    /** The request's path without its query (a proxied absolute URL loses its scheme and host). */
    public static String pathOf(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }
}
