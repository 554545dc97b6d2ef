package backend;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;

/**
 * The chat server stand-in on the chat host: its REST routes (Router.Host.CHAT, from ChatRoutes)
 * on port 443 of the chat address.
 */
public final class ChatServer {

    private ChatServer() {
    }

    public static void start(InetAddress address, SSLContext ssl, Router router) throws IOException {
        BackendServer.serve(address, ssl, exchange -> BackendServer.answer(exchange, router, Router.Host.CHAT));
    }
}
