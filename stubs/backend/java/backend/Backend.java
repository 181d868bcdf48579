package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the company's server the app talks to (which can't be had): one HTTPS server on
 * the JDK's com.sun.net.httpserver, answering on 127.0.0.1:443 (the address stubs/hosts gives the
 * app's host names) with a certificate for those names made at build time (make-cert.sh).
 *
 * <p>Tests: {@code Backend.start()} (once per JVM) then {@code Backend.reset()} (store back to the
 * seed), or the {@link BackendRule}; read what was recorded through {@link #store()}.
 *
 * <p>Transports: SOAP 1.2 posts to any {@code /.../X.asmx} (the action is the body element, its
 * {@code sRequest} the URL-encoded {@code <MRREQ>}); ASMX form posts to {@code .../X.asmx/Method}
 * (form field sRequest); any other path goes to a handler registered for it. ASMX replies carry
 * the JSON {@code {"MRRESP":{...}}} inside the SOAP or {@code <string>} wrapper.
 *
 * <p>Adding a part's actions: write a class implementing {@link Part} in this package (one per
 * part, e.g. BusActions) whose {@code register} names its actions:
 * {@code r.action("TY_GetPlaceList", call -> Reply.ok(rows))} for a SOAP action or form method,
 * {@code r.reqType("CMS", ...)} to answer a REQTYPE whatever action carries it, and
 * {@code r.path("AEPS1Service.ashx", ...)} for other endpoints (matched on the end of the path);
 * then add one line to {@link #PARTS}. A part keeps its own state and reloads it in {@code reset()}
 * (its data in its own seed file beside seed.json, read with {@link #seed(String)}); members,
 * balances, transactions and the ledger are the shared {@link Store}.
 */
public final class Backend {

    /** Every part's actions; add yours here. */
    static final Part[] PARTS = {
            new CoreActions(),
            new HubActions(),
            new ReportsActions(),
            new BusActions(),
            new RechargeActions(),
            new MoneyTransferActions(),
            new ShopActions(),
            new AepsActions(),
            new MoneyActions(),
    };

    private static final String KEEPER = "backend-stand-in";
    private static final Map<String, Handler> actions = new HashMap<>();
    private static final Map<String, Handler> reqTypes = new HashMap<>();
    private static final Map<String, Handler> paths = new HashMap<>();
    private static Store store;
    private static Thread keeper;

    private Backend() {
    }

    /** Answers one call. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** Where a part names the actions it answers. */
    public static final class Routes {
        public void action(String name, Handler h) {
            actions.put(name.toLowerCase(Locale.ROOT), h);
        }

        public void reqType(String code, Handler h) {
            reqTypes.put(code.toUpperCase(Locale.ROOT), h);
        }

        public void path(String suffix, Handler h) {
            paths.put(suffix.toLowerCase(Locale.ROOT), h);
        }
    }

    /**
     * Starts the server once per JVM. A Robolectric sandbox loads this class again beside the
     * plain test class loader: the later start takes the port over (it interrupts the keeper
     * thread of the running one, which stops it), so the store a test reads is the one answering.
     */
    public static synchronized void start() {
        if (keeper != null && keeper.isAlive()) {
            return;
        }
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (KEEPER.equals(t.getName())) {
                    t.interrupt();
                    t.join();
                }
            }
            for (Part part : PARTS) {
                part.register(new Routes());
            }
            reset();
            // the key store sits beside the trust store the test JVM is given (make-cert.sh)
            File trust = new File(System.getProperty("javax.net.ssl.trustStore"));
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(trust.getParentFile(), "backend.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            InetAddress address = InetAddress.getByName("www.rechargeportal.example");
            final HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-call");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", Backend::serve);
            server.start();
            keeper = new Thread(() -> {
                try {
                    new CountDownLatch(1).await();
                } catch (InterruptedException e) {
                    server.stop(0);
                }
            }, KEEPER);
            keeper.setDaemon(true);
            keeper.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Reloads the store and every part's data from the seed, so tests don't see each other. */
    public static synchronized void reset() {
        store = Store.load(seed("seed.json"));
        for (Part part : PARTS) {
            part.reset();
        }
    }

    /** The data the server answers from and records into (replaced by each reset). */
    public static synchronized Store store() {
        return store;
    }

    /** A seed file beside this stand-in (stubs/backend/, or the directory in -Dbackend.seed.dir). */
    public static JsonObject seed(String name) {
        File file = new File(System.getProperty("backend.seed.dir", "stubs/backend"), name);
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed file " + file + " unreadable", e);
        }
    }

    private static void serve(HttpExchange exchange) {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), new String(body, StandardCharsets.UTF_8));
            Reply reply;
            int status = 200;
            synchronized (Backend.class) {
                Handler h = route(call);
                if (h == null) {
                    if (call.asmx) {
                        reply = Reply.fail("1", "Unknown action: " + call.action);
                    } else {
                        reply = Reply.text("text/plain", "No handler for " + call.path);
                        status = 404;
                    }
                } else {
                    try {
                        reply = h.handle(call);
                    } catch (Reply.Fail f) {
                        reply = Reply.fail(f.code, f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = Reply.fail("1", "Server error in " + call.action + ": " + e);
                    }
                }
                store.calls.add(call);
            }
            String contentType = reply.contentType;
            String text = reply.text;
            if (reply.mrresp != null) {
                String json = reply.json();
                if (call.form) {
                    contentType = "text/xml; charset=utf-8";
                    text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>";
                } else {
                    contentType = "application/soap+xml; charset=utf-8";
                    text = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                            + "<" + call.action + "Response xmlns=\"http://tempuri.org/\"><" + call.action + "Result>" + json
                            + "</" + call.action + "Result></" + call.action + "Response></soap:Body></soap:Envelope>";
                }
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Handler route(Call call) {
        if (!call.asmx) {
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (call.path.toLowerCase(Locale.ROOT).endsWith(e.getKey())) {
                    return e.getValue();
                }
            }
            return null;
        }
        Handler h = actions.get(call.action.toLowerCase(Locale.ROOT));
        return h != null ? h : reqTypes.get(call.get("REQTYPE").toUpperCase(Locale.ROOT));
    }
}
