/*
 * Stand-in server (not app code): a small HTTP server on loopback that answers every request the
 * app's BabyApi builds. The app's own server can't be had; every answer here is computed from what
 * this server holds: accounts registered through it (AccountStore, password as the app sends it,
 * md5), tokens with expiry issued at login/register, profiles and avatars uploaded to it, chat
 * files uploaded to it, and the data file below.
 *
 * URLs (set the app's ApiConstants fields to these, see Standins):
 *   <base>User/index.php, <base>up/index.php, <base>chatfile/index.php  - `intent`/`action` calls
 *   <base>User/<path>, <base>up/<path>, <base>chatfile/<path>          - files under <store>/User,
 *                                                                         <store>/up, <store>/chatfile
 * SMS codes (register, reset password) are written to the log (stdout) and appended to
 * <store>/sms-codes.txt as "<account> <mobile> <code>" lines.
 *
 * Data file (JSON, loaded at start; every key optional; example: standin-data.json next to this file):
 *   "token_lifetime": seconds a login token lives (default 604800)
 *   "accounts": [{"username","password" (plain),"mobile","realname","type","gender"}]  preloaded accounts
 *   "attention": {"<account>": ["<baby account>", ...]}      followed babies at start (myAttention answers
 *                                                            from AccountStore, which the XMPP server keeps)
 *   "show":   {"<baby account>": [feed item, ...]}           feed items as the app reads them (log_id, log_time, ...)
 *   "report": {"<baby account>": [report item, ...]}         reports (rid, report_type, report_time, ...)
 *   "actions": {"<aid>": {action_info fields}}                activity pages (actionInfo)
 *   "awards":  {"<aid>": [{"rank","username","realname","praize"}, ...]}   award ranking (getAwardList)
 *   "variables": {"<key>": "<value>"}                         server variables (getVariables)
 *   "update": {"package_name","version_code","apk_name","description","force_update","file"}
 *             the newest app version; "file" is a path under <store>/up (checkUpdate answers with it)
 * Feed/report media named in items are files the run puts under <store>/up.
 */
package com.dralatro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Each request is routed by its path and action. Answers are built from the data file and from the
 * state this server holds: AccountStore, tokens, SMS codes and stored files. A Fail thrown
 * anywhere in call still gets status 200, with success false.
 */
public class HttpStandin {

    /** A failed call: answered as {"success":false,"errno":..,"errmsg":..}. */
    static class Fail extends Exception {
        final int errno;

        Fail(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    static class Token {
        final AccountStore.Account account;
        volatile long expire;

        Token(AccountStore.Account account, long expire) {
            this.account = account;
            this.expire = expire;
        }
    }

    static class Part {
        String filename;
        byte[] bytes;
    }

    private final HttpServer server;
    private final File store;
    private final JSONObject data;
    private final long tokenLifetime;
    private final AccountStore accounts = AccountStore.shared();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<JSONObject> submittedReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public HttpStandin(int port, File dataFile, File storeDir) throws IOException, JSONException {
        store = storeDir;
        data = dataFile == null ? new JSONObject()
                : new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        tokenLifetime = data.optLong("token_lifetime", 7 * 24 * 3600);
        JSONArray preload = data.optJSONArray("accounts");
        for (int i = 0; preload != null && i < preload.length(); i++) {
            JSONObject a = preload.getJSONObject(i);
            // register returns null for a name already taken, so a duplicate username in the data
            // file keeps the first account and skips the profile fields.
            AccountStore.Account account = accounts.register(a.getString("username"),
                    AccountStore.md5(a.getString("password")), a.optString("mobile"));
            if (account != null) {
                account.realname = a.optString("realname");
                account.type = a.optInt("type");
                account.gender = a.optInt("gender");
            }
        }
        JSONObject attention = optObject("attention");
        for (Iterator<String> it = attention.keys(); it.hasNext(); ) {
            String follower = it.next();
            JSONArray babies = attention.getJSONArray(follower);
            for (int i = 0; i < babies.length(); i++) {
                // Baby names are lowercased because AccountStore keys accounts by lowercase name.
                accounts.attentionOf(follower).add(babies.getString(i).toLowerCase());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "http-standin");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent for an account (also in the log and sms-codes.txt). */
    public String lastSmsCode(String account) {
        return smsCodes.get(account.toLowerCase());
    }

    /** Lets a token run out now, as if its lifetime had passed. */
    public void expireToken(String token) {
        Token t = tokens.get(token);
        if (t != null) {
            t.expire = System.currentTimeMillis() / 1000 - 1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // For "/up/index.php", slash is 3, so area is "up" and rest is "index.php". A path
            // with no second slash gives empty strings, and sendFile answers 404.
            int slash = path.indexOf('/', 1);
            String area = slash < 0 ? "" : path.substring(1, slash);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!rest.equals("index.php")) {
                sendFile(ex, area, rest);
                return;
            }
            JSONObject answer;
            try {
                answer = call(ex, area, q);
            } catch (Fail f) {
                answer = new JSONObject().put("success", false).put("errno", f.errno).put("errmsg", f.getMessage());
            }
            // A null answer means call has already sent the response itself, as the download
            // actions do.
            if (answer == null) {
                return;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject call(HttpExchange ex, String area, Map<String, String> q) throws Exception {
        String action = q.get("action");
        System.out.println("[http-standin] " + area + " " + action);
        // The switch key joins area and action, for example "up:getInfo". An unknown pair is
        // answered with errno 9999.
        switch (area + ":" + action) {
            case "User:registercheck": {
                String name = q.get("username");
                if (accounts.get(name) != null) {
                    throw new Fail(1001, "账号已存在");
                }
                if (accounts.findByPhone(q.get("mobile")) != null) {
                    throw new Fail(1004, "手机号已注册");
                }
                return ok().put("code", sendSms(name, q.get("mobile")));
            }
            case "User:registerphone": {
                String name = q.get("username");
                checkSms(name, q.get("code"));
                AccountStore.Account account = accounts.register(name, q.get("password"), q.get("mobile"));
                if (account == null) {
                    throw new Fail(1001, "账号已存在");
                }
                // The code is removed once used, so the same code cannot register or reset twice.
                smsCodes.remove(name.toLowerCase());
                return ok().put("token_info", issueToken(account, new JSONObject()).put("uid", account.uid));
            }
            case "User:phoneLogin": {
                AccountStore.Account account = find(q.get("username"));
                // The password arrives already as md5 hex and is compared ignoring case. find also
                // accepts a phone number in place of the name.
                if (account == null || !account.passwordMd5.equalsIgnoreCase(q.get("password"))) {
                    throw new Fail(1002, "用户名或密码错误");
                }
                return ok().put("info", issueToken(account, user(account)));
            }
            case "User:getInfo": {
                AccountStore.Account account = find(q.get("username"));
                if (account == null) {
                    throw new Fail(1003, "用户不存在");
                }
                return ok().put("info", new JSONArray().put(user(account)));
            }
            case "User:forgetcheck": {
                AccountStore.Account account = find(q.get("username"));
                if (account == null) {
                    throw new Fail(1003, "用户不存在");
                }
                sendSms(account.name, account.phone);
                return ok().put("mobile", account.phone);
            }
            case "User:resetpassword": {
                AccountStore.Account account = find(q.get("username"));
                if (account == null) {
                    throw new Fail(1003, "用户不存在");
                }
                checkSms(account.name, q.get("code"));
                smsCodes.remove(account.name.toLowerCase());
                account.passwordMd5 = q.get("password");
                return ok();
            }
            case "User:changepassword": {
                AccountStore.Account account = authed(q);
                boolean change = account.passwordMd5.equalsIgnoreCase(q.get("oldpassword"))
                        && q.get("password").equals(q.get("repassword"));
                if (change) {
                    account.passwordMd5 = q.get("password");
                }
                return ok().put("change", change);
            }
            case "User:modifyInfo": {
                AccountStore.Account account = authed(q);
                if (q.containsKey("realname")) {
                    account.realname = q.get("realname");
                }
                if (q.containsKey("gender")) {
                    account.gender = Integer.parseInt(q.get("gender"));
                }
                if (q.containsKey("avatar")) {
                    account.avatar = q.get("avatar");
                }
                if (q.containsKey("mobile")) {
                    account.phone = q.get("mobile");
                }
                return ok().put("info", user(account));
            }
            case "User:uploadAvatar": {
                AccountStore.Account account = authed(q);
                String fullpath = save(ex, "avatar", "User", "avatar/" + account.uid + "_");
                return ok().put("info", new JSONObject().put("avatar", new JSONObject().put("fullpath", fullpath)));
            }
            case "User:download":
                sendFile(ex, "User", q.get("name"));
                return null;
            case "up:download":
                // Unlike User:download, this action needs a live token, and without one it answers
                // 403.
                if (token(q) == null) {
                    ex.sendResponseHeaders(403, -1);
                } else {
                    sendFile(ex, "up", q.get("name"));
                }
                return null;
            case "up:getInfo": {
                authed(q);
                AccountStore.Account account = accounts.byUid(Integer.parseInt(q.get("uid")));
                if (account == null) {
                    throw new Fail(1003, "用户不存在");
                }
                return ok().put("info", new JSONArray().put(user(account)));
            }
            case "up:getShowMessage": {
                authed(q);
                int period = Integer.parseInt(q.get("period"));
                return ok().put("result", page(q.get("baby"), period, Long.parseLong(q.get("begin_time"))));
            }
            case "up:getNewShowCount": {
                authed(q);
                JSONArray items = list("show", q.get("baby"));
                long begin = Long.parseLong(q.get("begin_time"));
                int count = 0;
                for (int i = 0; i < items.length(); i++) {
                    // Only items strictly newer than begin_time are counted.
                    if (items.getJSONObject(i).optLong("log_time") > begin) {
                        count++;
                    }
                }
                return ok().put("count", count);
            }
            case "up:report": {
                AccountStore.Account account = authed(q);
                synchronized (submittedReports) {
                    submittedReports.add(new JSONObject(q).put("from", account.name));
                }
                return ok();
            }
            case "up:getProfile":
                return ok().put("is_forbid", authed(q).forbid);
            case "up:setForbid":
                authed(q).forbid = Integer.parseInt(q.get("is_forbid"));
                return ok();
            case "up:myAttention": {
                AccountStore.Account account = authed(q);
                JSONArray info = new JSONArray();
                for (String followed : accounts.attentionOf(account.name)) {
                    AccountStore.Account baby = accounts.get(followed);
                    JSONObject item = baby == null ? new JSONObject() : user(baby);
                    info.put(item.put("attention_to", followed));
                }
                return ok().put("attention_info", info);
            }
            case "up:actionInfo": {
                authed(q);
                JSONObject info = optObject("actions").optJSONObject(q.get("aid"));
                if (info == null) {
                    throw new Fail(7004, "活动不存在");
                }
                return ok().put("action_info", info);
            }
            case "up:getAwardList": {
                authed(q);
                JSONArray award = optObject("awards").optJSONArray(q.get("aid"));
                if (award == null) {
                    throw new Fail(7004, "活动不存在");
                }
                return ok().put("award", award);
            }
            case "up:getVariables": {
                authed(q);
                JSONObject vars = optObject("variables");
                String key = q.get("key");
                JSONArray value = new JSONArray();
                for (Iterator<String> it = vars.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (key == null || key.equals(k)) {
                        value.put(new JSONObject().put("key", k).put("value", vars.getString(k)));
                    }
                }
                return ok().put("value", value);
            }
            case "up:checkUpdate": {
                JSONObject update = data.optJSONObject("update");
                if (update == null || !update.optString("package_name").equals(q.get("package_name"))) {
                    throw new Fail(7002, "没有新版本");
                }
                JSONObject result = new JSONObject(update.toString());
                result.remove("file");
                result.put("download_url", baseUrl() + "up/" + update.optString("file"));
                return ok().put("result", result);
            }
            case "chatfile:upload": {
                String type = q.get("type");
                String fullpath = save(ex, type, "chatfile", type + "/");
                return ok().put("info", new JSONObject().put(type, new JSONObject().put("fullpath", fullpath)));
            }
            default:
                throw new Fail(9999, "unknown action " + action);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private AccountStore.Account find(String nameOrPhone) {
        AccountStore.Account account = accounts.get(nameOrPhone);
        return account != null ? account : accounts.findByPhone(nameOrPhone);
    }

    private JSONObject user(AccountStore.Account a) throws JSONException {
        return new JSONObject().put("uid", a.uid).put("username", a.name).put("mobile", a.phone)
                .put("realname", a.realname).put("avatar", a.avatar).put("gender", a.gender)
                .put("type", a.type).put("forbidden", a.forbid);
    }

    private JSONObject issueToken(AccountStore.Account account, JSONObject into) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = AccountStore.md5(new String(bytes, StandardCharsets.ISO_8859_1) + account.name);
        long expire = System.currentTimeMillis() / 1000 + tokenLifetime;
        tokens.put(token, new Token(account, expire));
        return into.put("access_token", token).put("access_expire", expire);
    }

    private Token token(Map<String, String> q) {
        Token t = q.get("access_token") == null ? null : tokens.get(q.get("access_token"));
        // A token counts as expired once expire is at or before the current second. expireToken
        // sets it to one second ago.
        return t == null || t.expire <= System.currentTimeMillis() / 1000 ? null : t;
    }

    private AccountStore.Account authed(Map<String, String> q) throws Fail {
        Token t = token(q);
        if (t == null) {
            throw new Fail(7009, "token expired");
        }
        return t.account;
    }

    private String sendSms(String account, String mobile) throws IOException {
        // The code is zero-padded to six digits, so 4217 becomes "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(account.toLowerCase(), code);
        System.out.println("[http-standin] SMS to " + mobile + " for " + account + ": " + code);
        store.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(store, "sms-codes.txt"), true)) {
            out.write((account + " " + mobile + " " + code + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return code;
    }

    private void checkSms(String account, String code) throws Fail {
        if (code == null || !code.equals(smsCodes.get(account.toLowerCase()))) {
            throw new Fail(1005, "验证码错误");
        }
    }

    private JSONObject optObject(String key) {
        JSONObject o = data.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    private JSONArray list(String kind, String baby) {
        JSONArray items = baby == null ? null : optObject(kind).optJSONArray(baby);
        return items == null ? new JSONArray() : items;
    }

    /**
     * One page (20) of a baby's feed (period <= 0) or reports of type period, newest first, older
     * than begin when begin > 0.
     */
    private JSONArray page(String baby, int period, long begin) throws Fail, JSONException {
        if (baby == null || baby.isEmpty()) {
            throw new Fail(7001, "请选择关注宝宝账号");
        }
        boolean feed = period <= 0;
        String timeKey = feed ? "log_time" : "report_time";
        JSONArray items = list(feed ? "show" : "report", baby);
        List<JSONObject> picked = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if ((feed || item.optInt("report_type") == period) && (begin <= 0 || item.optLong(timeKey) < begin)) {
                picked.add(item);
            }
        }
        if (picked.isEmpty()) {
            throw new Fail(7000, "没有更多数据");
        }
        // Items are sorted newest first and cut to 20. With begin 500 and feed times 100, 400, 600
        // and 300, the page holds 400, 300 and 100.
        picked.sort((a, b) -> Long.compare(b.optLong(timeKey), a.optLong(timeKey)));
        return new JSONArray(picked.subList(0, Math.min(20, picked.size())));
    }

    /** Stores the multipart file part `field` under <store>/<area>/<prefix>...; returns its path in the area. */
    private String save(HttpExchange ex, String field, String area, String prefix) throws IOException, Fail {
        Part part = multipart(ex).get(field);
        if (part == null) {
            throw new Fail(1006, "没有文件");
        }
        String name = part.filename == null ? "" : part.filename;
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        // The stored name is prefix + millis + "_" + a random number below 10000 + the uploaded
        // file's extension, such as "avatar/1000_<millis>_42.jpg".
        String path = prefix + System.currentTimeMillis() + "_" + random.nextInt(10000) + ext;
        File file = new File(new File(store, area), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), part.bytes);
        return path;
    }

    private void sendFile(HttpExchange ex, String area, String path) throws IOException {
        File dir = new File(store, area).getCanonicalFile();
        File file = path == null ? dir : new File(dir, path).getCanonicalFile();
        // Paths are compared in canonical form, so a name resolving outside the area directory, or
        // to the directory itself, gets 404.
        if (!file.isFile() || !file.getPath().startsWith(dir.getPath() + File.separator)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        OutputStream out = ex.getResponseBody();
        Files.copy(file.toPath(), out);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                // BabyApi.buildUrl writes a missing value as "null".
                if (!value.equals("null")) {
                    q.put(pair.substring(0, eq), value);
                }
            }
        }
        return q;
    }

    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            // The +2 skips the CRLF that follows each boundary line.
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            // The part body runs from after the blank line up to the CRLF before the next
            // boundary.
            part.bytes = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            part.filename = attribute(headers, "filename");
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        // The leading space or semicolon keeps "name" from matching inside "filename".
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        // The offset 3 skips the leading character, the "=" and the opening quote. For " name=\"",
        // that is 1 + 4 + 2 = 7 characters.
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
