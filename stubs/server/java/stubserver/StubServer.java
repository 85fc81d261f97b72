// Stand-in for the app's own back-end (the /api/... LMS hosts and /dataCenter-service/...): the JDK HTTP
// server on 127.0.0.1, state in memory, content seeded from stubs/server/seed.json. Routes by path only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    /** One endpoint: returns the data of a success envelope, or a Reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;

    /** Registers a handler under paths (lower case compare; the method is free: several runners' methods are unknown). */
    static void route(Handler h, String... paths) {
        for (String p : paths) ROUTES.put(p.toLowerCase(), h);
    }

    public static synchronized HttpServer start(int port) {
        if (server != null) return server;
        try {
            Store.reset();
            if (ROUTES.isEmpty()) {
                Account.register();
                Home.register();
                Plan.register();
                Exams.register();
                Classes.register();
                Words.register();
                Knowledge.register();
                Messages.register();
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    dispatch(ex);
                }
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) {
        HttpServer s = start(Integer.getInteger("port", 8090));
        System.out.println("stub server on http://127.0.0.1:" + s.getAddress().getPort()
                + "  (SMS codes: console or GET /stub/sms?mobile=..&type=..)");
    }

    private static void dispatch(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Reply reply;
            synchronized (Store.class) {
                reply = answer(r);
            }
            byte[] body = reply.bytes != null ? reply.bytes
                    : reply.json.replace("{media}", r.base).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply answer(Req r) {
        String path = r.path.toLowerCase();
        if (path.startsWith("/media/")) {
            byte[] file = Store.<byte[]>table("files").get(r.path);
            return file != null ? Reply.file(file) : Reply.media(path);
        }
        Handler h = ROUTES.get(path);
        boolean xxw = path.startsWith("/datacenter-service/");
        try {
            if (h == null) return new Reply(404, "{\"success\":false,\"code\":404,\"message\":\"no such call\"}");
            Object data = h.handle(r);
            if (data instanceof Reply) return (Reply) data;
            return xxw ? Reply.xxw("0000", "成功", data) : Reply.api(true, 0, "操作成功", data);
        } catch (Store.Fail f) {
            return xxw ? Reply.xxw("9999", f.getMessage(), null) : Reply.api(false, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return xxw ? Reply.xxw("9999", "服务器错误", null) : Reply.api(false, 500, "服务器错误", null);
        }
    }
}
