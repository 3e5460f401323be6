// Replacement for the app's server, run on this machine by the tests and the launch example:
// login, user info, the price list (read from pricelist.json beside this file), orders and their
// pay status. An order is paid when paid(orderno), the payment provider's word, first says so (no
// provider reaches this machine: it says no); that makes its user a member for the product's term
// (days 0: lifetime).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final JsonObject prices;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private String lastOrderNo;

    public AppServer(int port) throws IOException {
        prices = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/pricelist.json")), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonObject getPrices() {
        return prices;
    }

    public synchronized String getLastOrderNo() {
        return lastOrderNo;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject response = new JsonObject();
        try {
            response.add("data", answer(exchange.getRequestURI().getPath().substring(1), request));
            response.addProperty("code", 200);
        } catch (IllegalArgumentException e) {
            response.addProperty("code", 400);
            response.addProperty("message", e.getMessage());
        }
        byte[] body = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JsonElement answer(String path, JsonObject request) {
        switch (path) {
            case "login":
                String openid = request.get("openid").getAsString();
                if (!users.containsKey(openid)) {
                    users.put(openid, GSON.fromJson("{isdev:0,isvip:0,viptime:0,userid:" + (10001 + users.size()) + "}", JsonObject.class));
                }
                JsonObject user = users.get(openid);
                user.add("nickname", request.get("nickname"));
                user.add("faceurl", request.get("faceurl"));
                return user;
            case "uinfo":
                return user(request.get("userid").getAsInt());
            case "pricelist":
                // No plans, no data.
                return prices.getAsJsonArray("pricelist").size() == 0 ? null : prices;
            case "createorder":
                return createOrder(user(request.get("userid").getAsInt()), request.get("proid").getAsInt());
            case "checkpay":
                return GSON.fromJson("{pstatus:" + (checkPaid(request.get("orderno").getAsString()) ? 1 : 0) + "}", JsonObject.class);
            default:
                throw new IllegalArgumentException("未知请求");
        }
    }

    private JsonObject user(int userid) {
        for (JsonObject user : users.values()) {
            if (user.get("userid").getAsInt() == userid) {
                // A timed membership ends at viptime.
                if (user.get("isvip").getAsInt() == 1 && user.get("viptime").getAsLong() < System.currentTimeMillis() / 1000) {
                    user.addProperty("isvip", 0);
                }
                return user;
            }
        }
        throw new IllegalArgumentException("请先登录");
    }

    private JsonObject order(String orderno) {
        if (!orders.containsKey(orderno)) {
            throw new IllegalArgumentException("订单不存在");
        }
        return orders.get(orderno);
    }

    private JsonObject createOrder(JsonObject user, int proid) {
        for (JsonElement item : prices.getAsJsonArray("pricelist")) {
            JsonObject product = item.getAsJsonObject();
            if (product.get("proid").getAsInt() == proid) {
                lastOrderNo = System.currentTimeMillis() + String.valueOf(orders.size() + 1);
                JsonObject order = new JsonObject();
                order.add("user", user);
                order.add("product", product);
                order.addProperty("paid", false);
                orders.put(lastOrderNo, order);
                String nonce = UUID.randomUUID().toString().replace("-", "");
                JsonObject data = GSON.fromJson("{alinfo:{},wxinfo:{appid:YOUR_WECHAT_APP_ID,partnerid:YOUR_WECHAT_PARTNER_ID,pkgnameval:'Sign=WXPay'}}", JsonObject.class);
                data.addProperty("orderno", lastOrderNo);
                data.getAsJsonObject("alinfo").addProperty("paystr", "out_trade_no=" + lastOrderNo + "&total_fee=" + product.get("saleprice").getAsInt() / 100.0);
                JsonObject wxinfo = data.getAsJsonObject("wxinfo");
                wxinfo.addProperty("prepayid", "wx" + lastOrderNo);
                wxinfo.addProperty("noncestr", nonce);
                wxinfo.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wxinfo.addProperty("sign", Integer.toHexString((lastOrderNo + nonce).hashCode()));
                return data;
            }
        }
        throw new IllegalArgumentException("套餐不存在");
    }

    protected boolean paid(String orderno) {
        return false;
    }

    private boolean checkPaid(String orderno) {
        JsonObject order = order(orderno);
        if (!order.get("paid").getAsBoolean() && paid(orderno)) {
            order.addProperty("paid", true);
            JsonObject user = order.getAsJsonObject("user");
            int days = order.getAsJsonObject("product").get("days").getAsInt();
            if (days == 0) {
                user.addProperty("isvip", 2);
            } else if (user.get("isvip").getAsInt() != 2) {
                user.addProperty("isvip", 1);
                user.addProperty("viptime", Math.max(System.currentTimeMillis() / 1000, user.get("viptime").getAsLong()) + days * 86400L);
            }
        }
        return order.get("paid").getAsBoolean();
    }
}
