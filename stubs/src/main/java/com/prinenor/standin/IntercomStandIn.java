/*
 * Stand-in for the intercom cloud (CloudUrls), a sign-in service and a server that commands door
 * stations: a plain stand-in on loopback, ports 8090, 8003 and 18003 (stubs/hosts points the
 * intercom host names here). Users, tokens, bound devices and houses, random passwords and the
 * unlocks made from the app live in memory; the door stations, houses and their call, unlock and
 * alarm records come from stubs/intercom-data.json. It holds its own RSA key pair, since it
 * cannot hold the real server's:
 * the app is pointed at its public key (GET /standin/publicKey) as at its host names. The codes it
 * "sends" by SMS or e-mail can be read back: GET /standin/code?to=<phone or e-mail>.
 */
package com.prinenor.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Serves three loopback ports with one handler. The public key and sent codes are read with GET;
 * every other request carries a JSON body, and the last path segment of the URL picks the action.
 * Sign-in, registration, code sending and the clock need no token. Every other action finds its
 * caller by the token that login stored on the user, and answers -10001 when none matches. Each
 * user's bound devices, houses and own records sit in nested JSON inside users, while the data
 * file's stations, houses, builds, units and records are only read.
 */
public class IntercomStandIn {
    static final int[] PORTS = {8090, 8003, 18003};
    private static final String OK = "10000";

    private final KeyPair keys;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();      // by account
    private final Map<String, String> codes = new LinkedHashMap<>();          // account -> code sent
    private final Random random = new Random();
    private int nextUser = 1;
    private int nextRecord = 1;

    IntercomStandIn() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        data = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("intercom.data", "stubs/intercom-data.json")).toPath()), StandardCharsets.UTF_8));
    }

    void start() throws IOException {
        for (int port : PORTS) {
            StandInServer.listen(port, this::handle);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        try {
            String path = ex.getRequestURI().getPath();
            // Only the last segment counts, so /api/login and /login both reach login.
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals("/standin/publicKey")) {
                reply = Base64.getEncoder().encode(keys.getPublic().getEncoded());
            } else if (path.equals("/standin/code")) {
                String to = ex.getRequestURI().getQuery().replaceFirst("^to=", "");
                reply = String.valueOf(codes.get(java.net.URLDecoder.decode(to, "UTF-8"))).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject body = new JSONObject(new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                synchronized (this) {
                    reply = answer(name, body).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
        } catch (Exception e) {
            // Any failure, such as a missing field or a bad cipher text, answers 500 with the
            // exception text.
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, reply.length);
            ex.getResponseBody().write(reply);
        } finally {
            ex.close();
        }
    }

    private static JSONObject code(String resultCode) throws Exception {
        return new JSONObject().put("resultCode", resultCode);
    }

    private JSONObject answer(String name, JSONObject body) throws Exception {
        switch (name) {
            // authorize and emailRegist check the code sent earlier; regist skips that check.
            case "login": return login(decrypt(body.getString("authorize")));
            case "authorize": return account(decrypt(body.getString("authorize")), true);
            case "regist": return account(decrypt(body.getString("authorize")), false);
            case "emailRegist": return account(decrypt(body.getString("authorize")), true);
            case "emailLogin": return send(body.getString("email"));
            case "sendRegisterSMS": return sms(decrypt(body.getString("authorize")));
            // Registration and password reset take the clock before anyone signs in.
            case "clock": return code(OK).put("clock", String.valueOf(System.currentTimeMillis()));
        }
        JSONObject user = signedIn(body);
        if (user == null) return code("-10001");
        switch (name) {
            case "loginOut": user.remove("token"); return code(OK);
            case "getDeviceList": return code(OK).put("deviceList", values(user.getJSONObject("devices")));
            case "getDeviceInfoByUserId": {
                JSONObject owner = byId(body.getString("userId"));
                return owner == null ? code("10010") : code(OK).put("deviceList", values(owner.getJSONObject("devices")));
            }
            case "bindDevice": {
                JSONObject station = find("stations", "deviceId", body.optString("deviceId"));
                if (station == null) return code("10009");
                // Bindings are keyed userId-deviceId, for example U1-D7. saveRandomPwd and visible
                // rebuild the same key, so a user holds one binding per station.
                String deviceUserId = user.getString("userId") + "-" + station.getString("deviceId");
                user.getJSONObject("devices").put(deviceUserId, new JSONObject(station.toString()).put("deviceUserId", deviceUserId));
                return code(OK);
            }
            case "deleteDevice": return user.getJSONObject("devices").remove(body.optString("deviceUserId")) == null ? code("10009") : code(OK);
            case "getDeviceInfoById": {
                JSONObject station = find("stations", "deviceId", body.optString("deviceId"));
                return station == null ? code("10009") : code(OK).put("device", station);
            }
            case "getAllHouseList": return code(OK).put("list", values(user.getJSONObject("houses")));
            case "getHouseListForPwd": {
                JSONArray list = new JSONArray();
                JSONArray bound = values(user.getJSONObject("houses"));
                for (int i = 0; i < bound.length(); i++) {
                    JSONObject house = find("houses", "houseId", bound.getJSONObject(i).getString("houseId"));
                    // Looks for the quoted id in the JSON text of deviceIds, so deviceId 12
                    // matches "12" but not "123".
                    if (house.getJSONArray("deviceIds").toString().contains("\"" + body.optString("deviceId") + "\"")) list.put(bound.get(i));
                }
                return code(OK).put("list", list);
            }
            case "bindHouse":
            case "saveHouse": {
                JSONObject house = find("houses", "houseId", body.optString("houseId"));
                if (house == null) return code("10008");
                // A given houseUserId overwrites that entry; saveHouse accepts only a key the user
                // already has.
                String houseUserId = body.has("houseUserId") ? body.getString("houseUserId") : user.getString("userId") + "-" + house.getString("houseId");
                if (name.equals("saveHouse") && !user.getJSONObject("houses").has(houseUserId)) return code("10008");
                JSONObject binding = new JSONObject().put("houseId", house.getString("houseId")).put("houseName", house.getString("houseName"))
                        .put("houseUserId", houseUserId).put("userName", body.optString("userName")).put("phoneNo", body.optString("phoneNo"))
                        .put("cardId", body.optString("cardId")).put("userTypeId", body.optString("userTypeId"));
                user.getJSONObject("houses").put(houseUserId, binding);
                return code(OK);
            }
            case "deleteHouse": return user.getJSONObject("houses").remove(body.optString("houseUserId")) == null ? code("10008") : code(OK);
            case "getGroupHouseList": {
                JSONObject house = find("houses", "houseId", body.optString("id"));
                return house == null ? code("10008") : code(OK).put("list", filter("houses", "communityId", house.getString("communityId")));
            }
            case "getBuildInfo": return code(OK).put("list", filter("builds", "communityId", body.optString("communitieId")));
            case "getUnitInfo": return code(OK).put("list", filter("units", "buildId", body.optString("buildId")));
            case "getHouseInfo": return code(OK).put("list", filter("houses", "unitId", body.optString("unitId")));
            case "saveRandomPwd": {
                if (!user.getJSONObject("devices").has(user.getString("userId") + "-" + body.optString("deviceId"))) return code("10009");
                if (!user.getJSONObject("houses").has(user.getString("userId") + "-" + body.optString("houseId"))) return code("10008");
                String pwd = String.format("%06d", random.nextInt(1000000));
                record(user, new JSONObject().put("deviceId", body.optString("deviceId")).put("type", "1".equals(body.optString("unlockType")) ? "qrcode" : "password"));
                return code(OK).put("randomPwd", pwd);
            }
            case "getTalkLogList": return code(OK).put("list", records(user, "call", body));
            case "getUnlockLogList": return code(OK).put("list", records(user, "unlock", body));
            case "getWarnLogList": return code(OK).put("list", records(user, "alarm", body));
            case "get-file": {
                String id = body.optString("unlock_log_id");
                JSONArray seen = visible(user);
                for (int i = 0; i < seen.length(); i++) {
                    if (seen.getJSONObject(i).getString("id").equals(id)) {
                        return code(OK).put("listFile", new JSONArray().put(new JSONObject().put("file_path", id + "." + body.optString("file_type"))));
                    }
                }
                return code("10003");
            }
            case "function": {
                record(user, new JSONObject().put("deviceId", "").put("type", "remote"));
                return code(OK);
            }
            default: return code("10003");
        }
    }

    private JSONObject login(JSONObject sent) throws Exception {
        JSONObject user = users.get(sent.optString("phoneNo"));
        if (sent.optString("phoneNo").isEmpty()) return code("10004");
        if (sent.optString("password").isEmpty()) return code("10005");
        if (user == null) return code("10007");
        if (!user.getString("password").equals(sent.getString("password"))) return code("10011");
        user.put("token", UUID.randomUUID().toString()).put("loginToken", UUID.randomUUID().toString());
        return code(OK).put("phoneNo", user.getString("account")).put("token", user.getString("token"))
                .put("userId", user.getString("userId")).put("loginToken", user.getString("loginToken"));
    }

    /** Type "0" (or e-mail type "1") registers, anything else changes the password; checked codes first. */
    private JSONObject account(JSONObject sent, boolean checkCode) throws Exception {
        String account = sent.has("email") ? sent.getString("email") : sent.optString("phoneNo");
        if (account.isEmpty()) return code("10004");
        if (sent.optString("password").isEmpty()) return code("10005");
        if (checkCode) {
            String given = sent.has("code") ? sent.getString("code") : sent.optString("verifyCode");
            if (given.isEmpty()) return code("10006");
            // The code is dropped once matched, so each code works once.
            if (!given.equals(codes.get(account))) return code("10012");
            codes.remove(account);
        }
        boolean register = sent.has("email") ? "1".equals(sent.optString("type")) : "0".equals(sent.optString("type"));
        JSONObject user = users.get(account);
        if (register) {
            if (user != null) return code("10014");
            users.put(account, new JSONObject().put("account", account).put("password", sent.getString("password"))
                    .put("userId", "U" + (nextUser++)).put("devices", new JSONObject()).put("houses", new JSONObject())
                    .put("records", new JSONArray()));
        } else {
            if (user == null) return code("10007");
            user.put("password", sent.getString("password"));
        }
        return code(OK);
    }

    private JSONObject sms(JSONObject sent) throws Exception {
        String clock = sent.optString("clock");
        if (clock.isEmpty()) return code("10016");
        // clock is in milliseconds; a value more than 300000 ms ahead of now or behind it is
        // refused.
        if (Math.abs(System.currentTimeMillis() - Long.parseLong(clock)) > 5 * 60 * 1000) return code("10015");
        return send(sent.optString("phoneNo"));
    }

    private JSONObject send(String to) throws Exception {
        if (to.isEmpty()) return code("10004");
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
        return code(OK);
    }

    private JSONObject signedIn(JSONObject body) throws Exception {
        for (JSONObject user : users.values()) {
            // loginOut removes the token, so a signed-out user matches no request.
            if (user.has("token") && user.getString("token").equals(body.optString("token"))) return user;
        }
        return null;
    }

    private JSONObject byId(String userId) throws Exception {
        for (JSONObject user : users.values()) if (user.getString("userId").equals(userId)) return user;
        return null;
    }

    private JSONObject find(String list, String key, String value) throws Exception {
        JSONArray items = data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getString(key).equals(value)) return items.getJSONObject(i);
        return null;
    }

    private JSONArray filter(String list, String key, String value) throws Exception {
        JSONArray items = data.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getString(key).equals(value)) out.put(items.getJSONObject(i));
        return out;
    }

    private static JSONArray values(JSONObject map) throws Exception {
        JSONArray out = new JSONArray();
        for (java.util.Iterator<String> keys = map.keys(); keys.hasNext(); ) out.put(map.getJSONObject(keys.next()));
        return out;
    }

    /** An unlock made from the app, kept with the user. */
    private void record(JSONObject user, JSONObject record) throws Exception {
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
        // Ids count up across all users (L1, L2, …).
        user.getJSONArray("records").put(record.put("kind", "unlock").put("id", "L" + (nextRecord++)).put("time", time));
    }

    /** The records the user sees: the stations' records of the user's bound devices, and the user's own unlocks. */
    private JSONArray visible(JSONObject user) throws Exception {
        JSONArray out = new JSONArray(), stations = data.getJSONArray("records"), own = user.getJSONArray("records");
        for (int i = 0; i < stations.length(); i++) {
            if (user.getJSONObject("devices").has(user.getString("userId") + "-" + stations.getJSONObject(i).getString("deviceId"))) out.put(stations.get(i));
        }
        for (int i = 0; i < own.length(); i++) out.put(own.get(i));
        return out;
    }

    /** The user's records of a kind within startDate..endDate, each date compared at the length given. */
    private JSONArray records(JSONObject user, String kind, JSONObject range) throws Exception {
        String start = range.optString("startDate"), end = range.optString("endDate");
        JSONArray seen = visible(user), out = new JSONArray();
        for (int i = 0; i < seen.length(); i++) {
            JSONObject r = seen.getJSONObject(i);
            String time = r.getString("time");
            // start is compared with the whole time, and end only with the time's first
            // end.length() characters. So an end of ten characters keeps every time on that day.
            // An empty end compares an empty prefix, which sets no upper bound.
            if (r.getString("kind").equals(kind) && time.compareTo(start) >= 0
                    && time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0) out.put(r);
        }
        return out;
    }

    /** RSA blocks of the key's length; the plain text is JSON, or Base64 of JSON. */
    private JSONObject decrypt(String authorize) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] sealed = Base64.getDecoder().decode(authorize);
        // A 2048-bit key gives (2048+7)/8 = 256 bytes; each doFinal reads a whole block, so the
        // decoded input must be a multiple of 256 bytes.
        int block = (((RSAPrivateKey) keys.getPrivate()).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < sealed.length; offset += block) plain.write(cipher.doFinal(sealed, offset, block));
        String text = new String(plain.toByteArray(), StandardCharsets.UTF_8);
        return new JSONObject(text.startsWith("{") ? text : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8));
    }
}
