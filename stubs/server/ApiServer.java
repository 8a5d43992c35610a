/*
 * Stands in for the app's backend: a small replacement server for tests and local runs. JDK
 * HttpServer plus Gson, bound to 127.0.0.1, state in memory, seeded from seed.json.
 *
 *   mvn -q compile exec:java -Dexec.mainClass=server.ApiServer -Dexec.args=8080
 *
 * Tests start it in-process with ApiServer.start(0) and read what they cannot see through the app
 * (the SMS code it "sent", order and task ids) or play the back office with the calls below.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private final Data data = new Data();
    private final Backend backend = new Backend(data);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    private ApiServer() {
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        // started from a daemon thread, its dispatcher thread is a daemon too: a test JVM can end without stop()
        Thread starter = new Thread(s.http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("替代服务器已启动: " + s.baseUrl() + "  (stands in for the app's backend; Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- calls for tests ----

    /** The last SMS code sent to mobile for purpose (login, fundpwd, registered), or null. */
    public synchronized String smsCode(String mobile, String purpose) {
        Data.Sms s = data.sms.get(mobile + "|" + purpose);
        return s == null ? null : s.code;
    }

    /** Adds an account as registration does, for tests that must leave the seed account as it is. */
    public synchronized String addUser(String mobile, String password) {
        backend.addUser(mobile, password);
        return mobile;
    }

    /** The yrdOrderMainId of the newest order placed by the user with this mobile, or null. */
    public synchronized String lastOrderId(String mobile) {
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            Data.Order o = data.orders.get(i);
            Data.User u = data.userById(o.userId);
            if (u != null && u.mobile.equals(mobile)) return o.id;
        }
        return null;
    }

    /** Places an unpaid order for the user with this mobile as order/create does; its yrdOrderMainId. */
    public synchronized String placeOrder(String mobile, String storeId, String goodsId, int num) {
        Backend.Req r = new Backend.Req();
        r.user = data.users.get(mobile);
        r.base = baseUrl();
        r.p.put("storeId", storeId);
        r.p.put("goods", "[{\"proId\":\"" + goodsId + "\",\"num\":" + num + "}]");
        backend.api.get("yrd-app/order/create").run(r);
        return lastOrderId(mobile);
    }

    /** DZF, DFH, DSH, YWC or YQX; null for an unknown order. */
    public synchronized String orderStatus(String orderId) {
        backend.expireOrders();
        Data.Order o = data.order(orderId);
        return o == null ? null : o.status;
    }

    /** The customer pays (as the pay link does); true when the order moved from DZF to DFH. */
    public synchronized boolean payOrder(String orderId) {
        return "支付成功".equals(backend.pay(orderId, "wx"));
    }

    /** Back office: DFH to DSH. */
    public synchronized boolean shipOrder(String orderId) { return backend.ship(orderId); }

    /** Back office: DSH to YWC; credits the order's share profit and red pockets to the wallet. */
    public synchronized boolean deliverOrder(String orderId) { return backend.deliver(orderId); }

    /** The ytuId of the newest task submission of the user with this mobile, or null. */
    public synchronized String lastSubmissionId(String mobile) {
        for (int i = data.submissions.size() - 1; i >= 0; i--) {
            Data.Submission s = data.submissions.get(i);
            Data.User u = data.userById(s.userId);
            if (u != null && u.mobile.equals(mobile)) return s.id;
        }
        return null;
    }

    /** Back office: audits a pending submission; a pass credits the task's red pocket. */
    public synchronized boolean auditTask(String ytuId, boolean pass, String reason) {
        return backend.audit(ytuId, pass, reason);
    }

    /** Moves the server's clock on (pay deadlines, the DFH cancel delay, T+1 withdrawals); the server's time after. */
    public synchronized long advanceClock(long millis) { data.clockOffset += millis; return data.now(); }

    /** Back office: publishes an app version; checkVer offers it and only its APK is served. */
    public synchronized void setLatestVersion(String version) { data.seed.config.latestVersion = version; }

    /** Forgets every session of the user, so the app's next call is answered with "3". */
    public synchronized void dropSessions(String mobile) {
        data.sessions.values().removeIf(mobile::equals);
    }

    /** Back office: credits income (as a completed order or a passed task does) to the user's wallet. */
    public synchronized void credit(String mobile, String amount) {
        backend.credit(data.users.get(mobile), new java.math.BigDecimal(amount), "平台奖励", "", "");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
            Object out;
            synchronized (this) {
                out = backend.serve(path, query(ex.getRequestURI().getRawQuery()), body,
                        ex.getRequestHeaders().getFirst("Content-Type"), base);
            }
            if (out == null) {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(Backend.m("success", "0", "message", "接口不存在：" + path)));
            } else if (out instanceof Backend.Bin) {
                send(ex, 200, ((Backend.Bin) out).type, ((Backend.Bin) out).bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(Backend.m("success", "0", "message", "服务器内部错误")));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** The bytes of the multipart/form-data part called name, or null. */
    static byte[] multipartFile(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, so indices match
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next) return null;
            String head = text.substring(at, headEnd);
            if (head.contains("name=\"" + name + "\"")) {
                byte[] part = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, part, 0, part.length);
                return part;
            }
            at = next + 2;
        }
        return null;
    }
}
