// Stand-in for the ID-card recognition service that com.lorritor's HttpRequester calls, which can't be had.
// It reads no card: a photo is recognised as the identity set up (setIdentity) for the user id it was uploaded with.
package stubs.idcardserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IdCardServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    private final String partnerId;
    private final String apiKey;
    private final Map<String, String[]> identities = new ConcurrentHashMap<String, String[]>(); // user id -> id_no, id_name, branch_issued, start_card
    private final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> photoUsers = new ConcurrentHashMap<String, String>();
    private final Map<String, String[]> orders = new ConcurrentHashMap<String, String[]>(); // oid_authorder -> token, user id

    /** Listens on 127.0.0.1:port (0 = a free port); requests must be signed with apiKey for partnerId. */
    public IdCardServer(int port, String partnerId, String apiKey) throws IOException {
        this.partnerId = partnerId;
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, fail("999999", String.valueOf(e)));
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setIdentity(String userId, String idNo, String idName, String branchIssued, String startCard) {
        identities.put(userId, new String[]{idNo, idName, branchIssued, startCard});
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] in = readAll(exchange.getRequestBody());
        if (name.startsWith("photo/") && photos.containsKey(name.substring(6))) {
            send(exchange, 200, photos.get(name.substring(6)), "image/jpeg");
            return;
        }
        if ("photoup".equals(name)) {
            upload(exchange, in);
            return;
        }
        JsonObject body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!partnerId.equals(str(body, "oid_partner")) || !hmac(content(body)).equals(str(body, "sign"))) {
            send(exchange, 200, fail("100001", "签名验证失败"));
            return;
        }
        JsonObject answer;
        if ("idcardinfopre".equals(name)) {
            answer = front(body, str(body, "front_card"));
        } else if ("idcardinfoOcr".equals(name)) {
            answer = back(body, str(body, "back_card"));
        } else if ("idcardsingleocr".equals(name)) {
            answer = "back".equals(str(body, "side_card")) ? back(body, str(body, "photo_card")) : front(body, str(body, "photo_card"));
        } else {
            answer = auth(body);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("oid_partner", partnerId);
        envelope.addProperty("payload", encrypt(answer.toString()));
        send(exchange, 200, envelope);
    }

    private void upload(HttpExchange exchange, byte[] in) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(in, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(part);
            if (head > 0 && m.find() && m.start() < head) {
                parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        String photo = parts.get("buf_photo");
        if (photo == null || photo.isEmpty()) {
            send(exchange, 400, fail("700003", "照片为空"));
            return;
        }
        String file = UUID.randomUUID() + ".jpg";
        photos.put(file, photo.getBytes(StandardCharsets.ISO_8859_1));
        photoUsers.put(file, String.valueOf(parts.get("user_id")));
        JsonObject answer = ok();
        answer.addProperty("filename", file);
        send(exchange, 200, answer);
    }

    private String[] recognise(String file) {
        String user = photoUsers.get(file);
        return user == null ? null : identities.get(user);
    }

    private JsonObject front(JsonObject body, String file) {
        String[] id = recognise(file);
        if (id == null) {
            return fail("700001", "未识别到身份证");
        }
        String order = str(body, "oid_authorder").isEmpty() ? "A" + System.nanoTime() : str(body, "oid_authorder");
        String token = UUID.randomUUID().toString();
        orders.put(order, new String[]{token, photoUsers.get(file)});
        JsonObject answer = ok();
        answer.addProperty("token", token);
        answer.addProperty("oid_authorder", order);
        answer.addProperty("id_no", id[0]);
        answer.addProperty("id_name", id[1]);
        return answer;
    }

    private JsonObject back(JsonObject body, String file) {
        String[] id = recognise(file);
        if (id == null) {
            return fail("700001", "未识别到身份证");
        }
        JsonObject answer = ok();
        answer.addProperty("oid_authorder", str(body, "oid_authorder"));
        answer.addProperty("branch_issued", id[2]);
        answer.addProperty("start_card", id[3]);
        answer.addProperty("url_backcard", url() + "photo/" + file);
        return answer;
    }

    /** Every other call: an identity check of the order that idcardinfopre opened. */
    private JsonObject auth(JsonObject body) {
        String[] order = orders.get(str(body, "oid_authorder"));
        if (order == null || !order[0].equals(str(body, "token"))) {
            return fail("700004", "认证订单无效");
        }
        String[] id = identities.get(order[1]);
        if (body.has("id_no") && !id[0].equals(str(body, "id_no"))) {
            return fail("700005", "身份信息不一致");
        }
        JsonObject answer = ok();
        answer.addProperty("ret_msg", "认证成功");
        answer.addProperty("oid_authorder", str(body, "oid_authorder"));
        answer.addProperty("id_no", id[0]);
        answer.addProperty("id_name", id[1]);
        return answer;
    }

    private static JsonObject ok() {
        return fail("0000", "交易成功");
    }

    private static JsonObject fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret_code", code);
        answer.addProperty("ret_msg", message);
        return answer;
    }

    private static String str(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** What is signed: key=value of every field but sign, by key, joined with &. */
    private static String content(JsonObject body) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : new TreeMap<String, JsonElement>(body.asMap()).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return content.toString();
    }

    private String hmac(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        return sign.toString();
    }

    /** payload = Base64(16-byte IV + AES/CBC ciphertext), key = SHA-256(apiKey + partnerId). */
    private String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest((apiKey + partnerId).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        send(exchange, code, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
