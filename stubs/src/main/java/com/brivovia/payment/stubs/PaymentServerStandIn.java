/*
 * Each api request is form-decoded, then verified against the app public key over all its
 * parameters but sign, sorted by key. It is then matched to the served app id and dispatched by
 * service. Every non-error reply is wrapped as status, secure_mode and rsp_data and signed the
 * same way with server_private, while error replies carry no sign. Orders, log batches and
 * notifications live in the instance, and api runs synchronized on it.
 */
package com.brivovia.payment.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's payment server, which can't be had here: a small HTTP server on
 * 127.0.0.1 at the port it is started with. /sdk/api.htm serves the services the SDK calls (auth,
 * the three order creates, order query, Play notify, notify sync), checking each request's sign
 * with the app's public key and signing each reply with the server's key; /sdk/log.htm keeps the
 * uploaded log batches; /sdk/pay.htm is the web payment page, whose buttons call the SDK's "App"
 * bridge. Products and pay types come from stubs/auth.json or the data it is started with, the
 * key pairs from stubs/*.key.
 * Orders stay "01" (processing) until setOrderStatus marks them "00" (paid) or "99" (failed).
 * Run it alone with: main [port].
 */
public class PaymentServerStandIn {
    private final HttpServer server;
    private final JSONObject data;
    private final PublicKey appKey;
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final List<String> logBatches = new ArrayList<String>();
    private final List<JSONObject> notifications = new ArrayList<JSONObject>();
    private int lastTradeId = 0;

    private PaymentServerStandIn(int port, JSONObject data) throws Exception {
        this.data = data;
        appKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode(key("app_public"))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/api.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply;
                try {
                    reply = api(form(exchange)).toString();
                } catch (Exception e) {
                    reply = error("SYSTEM_ERROR", String.valueOf(e)).toString();
                }
                send(exchange, reply, "application/json");
            }
        });
        server.createContext("/sdk/log.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String batch = form(exchange).get("req_data");
                synchronized (PaymentServerStandIn.this) {
                    logBatches.add(batch);
                }
                send(exchange, "ok", "text/plain");
            }
        });
        server.createContext("/sdk/pay.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String tradeId = query == null ? "" : query.replaceAll(".*trade_id=([^&]*).*", "$1");
                send(exchange, "<html><body><h3>Order " + tradeId + "</h3>"
                        + "<button onclick=\"App.payResult('00')\">Pay</button> "
                        + "<button onclick=\"App.payResult('01')\">Fail</button> "
                        + "<button onclick=\"App.close()\">Close</button></body></html>", "text/html");
            }
        });
        server.start();
    }

    public static PaymentServerStandIn start(int port) throws Exception {
        return start(port, new JSONObject(resource("auth.json")));
    }

    /** the same, serving the given products and pay types in place of stubs/auth.json */
    public static PaymentServerStandIn start(int port, JSONObject data) throws Exception {
        return new PaymentServerStandIn(port, data);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** the app id the server knows */
    public String appId() throws JSONException {
        return data.getString("app_id");
    }

    /** a key of stubs/: app_private, app_public, server_private, server_public, play_private, play_public */
    public static String key(String name) throws IOException {
        return resource(name + ".key").trim();
    }

    public synchronized void setOrderStatus(String tradeId, String status) throws JSONException {
        JSONObject order = orders.get(tradeId);
        order.put("order_status", status);
        order.put("finish_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<JSONObject>(orders.values());
    }

    /** the req_data of each log upload */
    public synchronized List<String> logBatches() {
        return new ArrayList<String>(logBatches);
    }

    /** each Play notify and notify sync: its service and what it said */
    public synchronized List<JSONObject> notifications() {
        return new ArrayList<JSONObject>(notifications);
    }

    private synchronized JSONObject api(Map<String, String> params) throws Exception {
        if (!verify(params)) {
            return error("INVALID_SIGN", "Sign does not match");
        }
        if (!data.getString("app_id").equals(params.get("app_id"))) {
            return error("INVALID_APP", "Unknown app " + params.get("app_id"));
        }
        String service = params.get("service");
        JSONObject request = new JSONObject(params.get("req_data"));
        if ("com.9game.pay.auth".equals(service)) {
            JSONObject body = new JSONObject();
            body.put("pay_type_info", data.getJSONArray("pay_type_info").toString());
            body.put("product_info", data.getJSONArray("product_info").toString());
            body.put("show_type", data.getString("show_type"));
            body.put("show_sort", data.getString("show_sort"));
            body.put("gp_rule", data.getJSONObject("gp_rule").toString());
            body.put("gp_pub_key", key("play_public"));
            return signed(body);
        } else if ("com.9game.phone.order.create".equals(service)) {
            return createOrder(request, "101");
        } else if ("com.9game.wap.order.create".equals(service)) {
            return createOrder(request, request.getString("pay_type"));
        } else if ("com.9game.gw.order.create".equals(service)) {
            return createOrder(request, "201");
        } else if ("com.9game.order.query".equals(service)) {
            JSONObject order = orders.get(request.optString("trade_id"));
            return order == null ? error("ORDER_NOT_EXISTS", "No order " + request.optString("trade_id")) : signed(order);
        } else if ("com.9game.gw.notify".equals(service) || "com.9game.notify.sync".equals(service)) {
            notifications.add(new JSONObject().put("service", service).put("req_data", request));
            return signed(new JSONObject());
        }
        return error("INVALID_SERVICE", "Unknown service " + service);
    }

    private JSONObject createOrder(JSONObject request, String payType) throws Exception {
        JSONObject rule = null;
        JSONArray payTypes = data.getJSONArray("pay_type_info");
        for (int i = 0; i < payTypes.length() && rule == null; i++) {
            rule = payTypes.getJSONObject(i).getJSONObject("type_rule").optJSONObject(payType);
        }
        double amount = Double.parseDouble(request.getString("order_amt"));
        if (rule == null) {
            return error("INVALID_PAY_TYPE", "Unknown pay type " + payType);
        } else if (amount > Double.parseDouble(rule.getString("max_value"))) {
            return error("INVALID_AMOUNT_MAX", "Amount above " + rule.getString("max_value"));
        } else if (amount < Double.parseDouble(rule.getString("min_value"))) {
            return error("INVALID_AMOUNT_MIN", "Amount below " + rule.getString("min_value"));
        }
        String tradeId = "T" + (100000 + ++lastTradeId);
        JSONObject order = new JSONObject();
        order.put("trade_id", tradeId);
        order.put("order_id", request.optString("order_id"));
        order.put("order_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        order.put("order_amt", request.getString("order_amt"));
        order.put("currency_id", request.optString("currency_id"));
        order.put("pay_type", payType);
        order.put("prd_id", request.getString("prd_id"));
        order.put("prd_name", request.getString("prd_name"));
        order.put("prd_type", request.getString("prd_type"));
        order.put("rate", request.optString("rate"));
        order.put("attach_info", request.optString("attach_info"));
        order.put("order_status", "01");
        orders.put(tradeId, order);
        JSONObject body = new JSONObject();
        body.put("trade_id", tradeId);
        body.put("order_time", order.getString("order_time"));
        body.put("order_amt", order.getString("order_amt"));
        if ("101".equals(payType)) {
            body.put("sms_cmd", "PAY " + tradeId);
            body.put("sms_port", "8800");
        } else if (!"201".equals(payType)) {
            body.put("pay_url", url() + "/sdk/pay.htm?trade_id=" + tradeId);
        }
        return signed(body);
    }

    private boolean verify(Map<String, String> params) throws Exception {
        if (params.get("sign") == null) {
            return false;
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(appKey);
        signature.update(signContent(params).getBytes(StandardCharsets.UTF_8));
        try {
            return signature.verify(decode(params.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject signed(JSONObject body) throws Exception {
        Map<String, String> reply = new TreeMap<String, String>();
        reply.put("status", "ok");
        reply.put("secure_mode", "RSA");
        reply.put("rsp_data", body.toString());
        reply.put("sign", sign(signContent(reply), "server_private"));
        return new JSONObject(reply);
    }

    /** SHA1withRSA over the text's UTF-8 bytes with a private key of stubs/, as Base64 */
    static String sign(String text, String keyName) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(key(keyName)))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("status", "error").put("error_code", code).put("error_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** every parameter but sign, sorted by key, as key=value joined by & */
    private static String signContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return content.toString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String resource(String name) throws IOException {
        return new String(readAll(PaymentServerStandIn.class.getResourceAsStream("/stubs/" + name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    public static void main(String[] args) throws Exception {
        PaymentServerStandIn stand = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Payment server stand-in at " + stand.url() + " for app " + stand.appId());
        System.out.println("app private_key: " + key("app_private"));
        System.out.println("server public_key: " + key("server_public"));
    }
}
