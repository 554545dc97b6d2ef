package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the app's servers, run in a process of its own by the tests and the README's
 * start command: the REST backend with its sign-in on the API host, and the chat server on the
 * chat host (ChatServer), both on port 443 of two loopback addresses.
 *
 *   java backend.BackendServer API_ADDRESS CHAT_ADDRESS STATE_DIR
 *
 * At start it makes a certificate for the app's hosts and writes into STATE_DIR the trust store
 * that holds it (truststore.p12, password "standins") and the hosts file that maps the hosts to
 * the two addresses, which the test JVM reads through jdk.net.hosts.file and
 * javax.net.ssl.trustStore. It then prints "ready", and stops when its standard input closes;
 * a line "stop" on it stops the API host's server, as a server that went down, and "start"
 * serves it again with the same store, tokens and certificate. Control routes under /standins/
 * let a run reset the store to the seed, expire the tokens given so far, and read a table.
 */
public final class BackendServer {
    /** The app's own API and chat hosts (NewPreferenceHelper's live servers). */
    public static final String API_HOST = "apiv2.qa-platform.example";
    public static final String CHAT_HOST = "chatv2.qa-platform.example";

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        InetAddress api = InetAddress.getByName(args[0]);
        InetAddress chat = InetAddress.getByName(args[1]);
        Path state = Paths.get(args[2]);
        Files.createDirectories(state);

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(API_HOST)
                .addSubjectAlternativeName(CHAT_HOST)
                .duration(2, java.util.concurrent.TimeUnit.DAYS)
                .build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standins", certificate.certificate());
        try (OutputStream out = new FileOutputStream(state.resolve("truststore.p12").toFile())) {
            trust.store(out, "standins".toCharArray());
        }
        Files.writeString(state.resolve("hosts"), "127.0.0.1 localhost\n"
                + api.getHostAddress() + " " + API_HOST + "\n"
                + chat.getHostAddress() + " " + CHAT_HOST + "\n");
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(new KeyManager[]{server.keyManager()}, null, null);

        Store store = new Store(Paths.get(System.getProperty("standins.seed", "stubs/backend/seed.json")));
        Router router = new Router(store);
        com.sun.net.httpserver.HttpHandler apiHandler = exchange -> answer(exchange, router, Router.Host.API);
        HttpsServer apiServer = serve(api, ssl, apiHandler);
        ChatServer.start(chat, ssl, router);
        System.out.println("ready");
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Runs until the process that started it goes away.
            if (line.equals("stop")) {
                apiServer.stop(0);
            } else if (line.equals("start")) {
                apiServer = serve(api, ssl, apiHandler);
            }
        }
        System.exit(0);
    }

    /** Serves HTTPS on port 443 of the address with the stand-in's certificate. */
    public static HttpsServer serve(InetAddress address, SSLContext ssl,
                                    com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        return https;
    }

    /** Reads the exchange into a Call, answers it through the router (or the control routes). */
    public static void answer(HttpExchange exchange, Router router, Router.Host host) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Call call = new Call(host.name(), exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, body);
        Reply reply = call.path.startsWith("/standins/") ? control(router.store, call) : router.dispatch(host, call);
        System.out.println(host + " " + call.method + " " + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The runs' own routes: reset the store, expire the tokens, read a table, change a row. */
    private static Reply control(Store store, Call call) throws IOException {
        if (call.path.equals("/standins/reset")) {
            store.reset();
            return Reply.data(null);
        } else if (call.path.equals("/standins/expire")) {
            Tokens.expireAll();
            return Reply.data(null);
        } else if (call.path.startsWith("/standins/table/") && call.method.equals("PUT")) {
            // A run changes a row as the hub's admin would: its members become the body's.
            String[] names = call.path.substring("/standins/table/".length()).split("/");
            JsonObject row = store.find(names[0], Integer.parseInt(names[1]));
            synchronized (store) {
                call.object().entrySet().forEach(member -> row.add(member.getKey(), member.getValue()));
            }
            return Reply.data(row);
        } else if (call.path.startsWith("/standins/table/")) {
            return Reply.json(200, store.rows(call.path.substring("/standins/table/".length())));
        }
        return Reply.error(404, "No control route " + call.path);
    }
}
