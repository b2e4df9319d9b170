/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 that serves every endpoint the app calls (Jordan account/ad/message/compliance API, debug lists,
 * update check and download, crash-log and statistics uploads, push bind/unbind/ack/notify switch, privacy report)
 * on in-memory state loaded from seed.json beside this folder. Updates change what later reads return.
 *
 * start() (idempotent) serves on a free port and sets the system property "jordan.server" to its URL, which the
 * app's HTTP clients then use instead of their own hosts; reset() reloads the seed. main(port) runs it alone.
 *
 * Failure codes in the Jordan envelope: 1 not logged in (bad token), 6 wrong user name or password,
 * 8 no right to the account, 12 adjust count used up, 30 captcha stale, 2 bad parameter.
 * Captcha: getOffset returns raw = Base64(AES/ECB/PKCS5(json{timestamp,offset}, key "YOUR_OFFSET_KEY_"));
 * checkOffset reads target = Base64(json{timestamp,offset}) and answers flag 1 when the offset matches; a raw stays
 * checkable after a miss (flag 0) until it passes or expires.
 */
package com.evrovan.bizdev.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the app's HTTP calls from one static JSON state. handle reads the path, body and query,
 * then, while holding the class lock, logs "METHOD /path" and routes on the path; outside /api/v2/
 * a Fail becomes HTTP 400 and any other runtime error becomes HTTP 500, while jordan catches its
 * own failures and returns them as a status "1" envelope with HTTP 200. dispatch serves the
 * captcha calls and the agent and account info calls itself; every other API first resolves the
 * account through account(h), which checks the name and the double-MD5 password again on each
 * request. Plans, groups, keywords and ideas are linked by their planId and groupId fields, and
 * list figures are summed from the keywords' click and cost. Updates change the state's JSON
 * objects in place, so later reads see them until reset. A batch update that sends no id list
 * applies to everything the matching list filter holds.
 */
public final class StandInServer {

    public static final String PROPERTY = "jordan.server";
    static final String OFFSET_KEY = "YOUR_OFFSET_KEY_";
    static final String USER_TOKEN = "YOUR_USER_TOKEN";
    static final String AGENT_TOKEN = "YOUR_AGENT_TOKEN";
    static final long CAPTCHA_TTL_MS = 5 * 60 * 1000L;

    private static HttpServer server;
    private static String url;
    private static JsonObject state;
    /** captcha raw issued by getOffset -> {timestamp, offset} */
    private static final Map<String, long[]> issued = new HashMap<>();
    /** captcha raw -> target that passed checkOffset */
    private static final Map<String, String> passed = new HashMap<>();
    private static final List<String> requests = new ArrayList<>();
    private static final Random random = new Random();
    private static final Gson gson = new Gson();

    private StandInServer() {
    }

    /** Starts the server once (free port), sets "jordan.server" and returns its URL. */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server == null) {
            try {
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", StandInServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** Reloads the seed state and forgets captchas, uploads and the request log. */
    public static synchronized void reset() {
        try {
            state = JsonParser.parseString(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String k : new String[]{"crashLogs", "statLogs", "pushBindings", "pushAcks", "privacyReports"}) {
            state.add(k, new JsonArray());
        }
        issued.clear();
        passed.clear();
        requests.clear();
    }

    /** The live state (seed plus changes and uploads), for tests to look at. */
    public static synchronized JsonObject state() {
        return state;
    }

    /** "METHOD /path" of every request served since the last reset. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        String u = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StandInServer on " + u);
    }

    private static File seedFile() {
        String prop = System.getProperty("jordan.seed");
        if (prop != null) {
            return new File(prop);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    // ------------------------------------------------------------------ HTTP

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String body = readAll(ex.getRequestBody());
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            synchronized (StandInServer.class) {
                requests.add(ex.getRequestMethod() + " " + path);
                if (path.startsWith("/api/v2/")) {
                    out = jordan(path.substring("/api/v2/".length()), body).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/api/debug/")) {
                    out = debug(path.substring("/api/debug/".length())).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/getkey.do")) {
                    type = "text/plain; charset=utf-8";
                    out = userKey(query.get("username")).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/checkUpdate")) {
                    out = checkUpdate(query).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/download/app.apk")) {
                    type = "application/vnd.android.package-archive";
                    out = apkBytes();
                } else if (path.equals("/submitCrashLog")) {
                    out = submitCrashLog(parseForm(body)).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/uploadLog")) {
                    out = uploadLog(parseForm(body)).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/sdk/notify/")) {
                    out = push(path.substring("/sdk/notify/".length()), parseForm(body)).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/kv")) {
                    state.getAsJsonArray("privacyReports").add(body);
                    type = "text/plain; charset=utf-8";
                    out = "ok".getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    out = "Not Found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = 400;
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new Fail(2, "bad form");
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ Jordan envelope

    private static String jordan(String api, String body) {
        JsonObject resp = new JsonObject();
        try {
            JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject h = obj(req, "header");
            JsonObject b = obj(req, "body");
            resp.add("data", dispatch(api, h, b));
            resp.addProperty("status", "0");
        } catch (Fail f) {
            resp = failure(f.code, f.getMessage());
        } catch (RuntimeException e) {
            resp = failure(3, "系统异常 " + e);
        }
        return resp.toString();
    }

    private static JsonObject failure(int code, String message) {
        JsonObject resp = new JsonObject();
        resp.addProperty("status", "1");
        JsonObject f = new JsonObject();
        f.addProperty("code", String.valueOf(code));
        f.addProperty("message", message);
        JsonArray arr = new JsonArray();
        arr.add(f);
        resp.add("failures", arr);
        return resp;
    }

    private static JsonElement dispatch(String api, JsonObject h, JsonObject b) {
        switch (api) {
            case "account/getOffset":
                return getOffset(h);
            case "account/checkOffset":
                return checkOffset(b);
            case "account/getAccountInfo":
                return getAccountInfo(h, b);
            case "account/getAgentInfo":
                return getAgentInfo(h, b);
            case "account/getAccountList":
                return getAccountList(h, b);
            default:
                break;
        }
        JsonObject acc = account(h);
        switch (api) {
            case "account/updateAccountInfo":
                return updateAccountInfo(acc, b);
            case "account/dataInfo":
                return dataInfo(acc, b);
            case "account/getAccountBudgetOverNotify":
                return budgetNotice(acc);
            case "account/getAccountRegion":
                return region(acc);
            case "account/updateAccountRegion":
                setRegion(acc, str(b, "region"), str(b, "city"));
                return new JsonObject();
            case "account/getSetting":
            case "account/updateSetting":
                if (api.endsWith("updateSetting")) {
                    acc.addProperty("enablePush", bool(b, "enablePush"));
                }
                JsonObject s = new JsonObject();
                s.addProperty("enablePush", bool(acc, "enablePush"));
                return s;
            case "cpcplan/cpcPlanList":
                return planList(acc, b);
            case "cpcplan/getCpcPlanByCpcPlanId":
                return planDetail(acc, b);
            case "cpcplan/updateCpcPlan":
                return updatePlan(acc, b);
            case "cpcgroup/getCpcGroupList":
                return groupList(acc, b);
            case "cpcgroup/getCpcGroupDetail":
                return groupDetail(acc, b);
            case "cpcgroup/updateCpcGroup":
                return updateGroup(acc, b);
            case "cpc/getCpcKeywordList":
                return keywordList(acc, b, false);
            case "cpc/getCpcKeywordDetail":
                return keywordList(acc, b, true);
            case "cpc/updateCpcKeyword":
                return updateKeyword(acc, b);
            case "cpc/updateKeywordMatch":
                return updateKeywordMatch(acc, b);
            case "cpc/getKeywordCount":
                JsonObject c = new JsonObject();
                c.addProperty("count", keywordsOf(acc).size());
                return c;
            case "idea/getIdeaList":
                return ideaList(acc, b);
            case "idea/getIdeaDetail":
                return ideaDetail(acc, b);
            case "idea/updateIdea":
                return updateIdea(acc, b);
            case "negative/getPlanDenyWord":
                return denyWords(planOf(acc, lng(b, "cpcPlanId")), "cpcPlanId", lng(b, "cpcPlanId"));
            case "negative/getGroupDenyWord":
                return denyWords(groupOf(acc, lng(b, "groupId")), "groupId", lng(b, "groupId"));
            case "negative/updatePlanDenyWord":
                return updateDenyWords(b, ids(b, "cpcPlanIds"), id -> planOf(acc, id));
            case "negative/updateGroupDenyWord":
                return updateDenyWords(b, ids(b, "groupIds"), id -> groupOf(acc, id));
            case "message/getMessageList":
                return messageList(acc, b);
            case "message/getMessageDetail":
                return messageDetail(acc, b);
            case "message/messageRead":
                message(acc, lng(b, "id")).addProperty("status", "read");
                return new JsonObject();
            case "message/messageReadAll":
                long t = lng(b, "type");
                for (JsonObject m : where("messages", m -> lng(m, "accountid") == id(acc))) {
                    if (t == 2 || String.valueOf(t).equals(str(m, "type"))) {
                        m.addProperty("status", "read");
                    }
                }
                return new JsonObject();
            case "compliance/getComplianceList":
                return complianceList(acc, b);
            case "compliance/confirm":
                return complianceConfirm(acc, b);
            default:
                throw new Fail(2, "未知接口 " + api);
        }
    }

    // ------------------------------------------------------------------ login, captcha, accounts

    private static String userKey(String username) {
        JsonObject u = byName(username);
        return u != null ? str(u, "userKey") : md5(username == null ? "" : username).substring(0, 6);
    }

    private static JsonObject byName(String name) {
        for (String list : new String[]{"accounts", "agents"}) {
            for (JsonObject o : where(list, o -> true)) {
                String n = o.has("accountName") ? str(o, "accountName") : str(o, "agentName");
                if (n.equals(name)) {
                    return o;
                }
            }
        }
        return null;
    }

    static String hashed(JsonObject user) {
        return md5(md5(str(user, "password")) + str(user, "userKey"));
    }

    private static JsonObject login(String name, String password, String listName) {
        JsonObject u = byName(name);
        if (u == null || !u.has(listName.equals("agents") ? "agentName" : "accountName") || !hashed(u).equals(password)) {
            throw new Fail(6, "用户名或密码错误");
        }
        return u;
    }

    private static JsonObject agent(JsonObject h) {
        if (!AGENT_TOKEN.equals(str(h, "token"))) {
            throw new Fail(1, "登录已失效，请重新登录");
        }
        return login(str(h, "agentusername"), str(h, "agentpassword"), "agents");
    }

    /** The account a request acts on: the customer's own, or the one an agent picked (header username). */
    private static JsonObject account(JsonObject h) {
        String token = str(h, "token");
        if (USER_TOKEN.equals(token)) {
            return login(str(h, "username"), str(h, "password"), "accounts");
        }
        JsonObject agent = agent(h);
        JsonObject acc = byName(str(h, "username"));
        if (acc == null || !acc.has("accountName")) {
            throw new Fail(8, "请先选择要管理的账户");
        }
        for (JsonElement e : agent.getAsJsonArray("accounts")) {
            if (e.getAsLong() == id(acc)) {
                return acc;
            }
        }
        throw new Fail(8, "无权管理该账户");
    }

    private static void checkCaptcha(JsonObject b) {
        String raw = str(b, "raw");
        if (!raw.isEmpty() && !str(b, "target").equals(passed.get(raw))) {
            throw new Fail(30, "验证已失效，请重新验证");
        }
    }

    private static JsonElement getOffset(JsonObject h) {
        long ts = System.currentTimeMillis();
        int offset = 20 + random.nextInt(200);
        JsonObject detail = new JsonObject();
        detail.addProperty("timestamp", ts);
        detail.addProperty("offset", offset);
        String raw = aesEncode(detail.toString());
        issued.put(raw, new long[]{ts, offset});
        JsonObject res = new JsonObject();
        res.addProperty("flag", 0);
        res.addProperty("raw", raw);
        return res;
    }

    private static JsonElement checkOffset(JsonObject b) {
        String raw = str(b, "raw");
        long[] d = issued.get(raw);
        if (d == null || System.currentTimeMillis() - d[0] > CAPTCHA_TTL_MS) {
            issued.remove(raw);
            throw new Fail(30, "验证已过期，请重试");
        }
        int flag = 0;
        try {
            JsonObject target = JsonParser.parseString(new String(Base64.getDecoder().decode(str(b, "target")), StandardCharsets.UTF_8)).getAsJsonObject();
            if (lng(target, "offset") == d[1] && lng(target, "timestamp") - d[0] <= CAPTCHA_TTL_MS) {
                flag = 1;
                issued.remove(raw);
                passed.put(raw, str(b, "target"));
            }
        } catch (RuntimeException e) {
            flag = 0;
        }
        JsonObject res = new JsonObject();
        res.addProperty("flag", flag);
        return res;
    }

    private static JsonElement getAccountInfo(JsonObject h, JsonObject b) {
        JsonObject acc = account(h);
        checkCaptcha(b);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"accountName", "accountid", "companyName", "status", "balance", "adjustedNumber",
                "budgetAdjustNumber", "budget", "accountLevel"}) {
            info.add(k, acc.get(k));
        }
        info.addProperty("remainAdjustTime", remainAdjust(acc));
        JsonObject res = new JsonObject();
        res.add("accountInfoType", info);
        return res;
    }

    private static int remainAdjust(JsonObject acc) {
        return Math.max(0, (int) lng(acc, "budgetAdjustNumber") - (int) lng(acc, "adjustedNumber"));
    }

    private static JsonElement getAgentInfo(JsonObject h, JsonObject b) {
        JsonObject agent = agent(h);
        checkCaptcha(b);
        JsonObject res = new JsonObject();
        for (String k : new String[]{"agentId", "agentName", "agentCompany", "agentType", "operable"}) {
            res.add(k, agent.get(k));
        }
        return res;
    }

    private static JsonElement getAccountList(JsonObject h, JsonObject b) {
        JsonObject agent = agent(h);
        String q = str(b, "queryName");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : agent.getAsJsonArray("accounts")) {
            all.addAll(where("accounts", a -> id(a) == e.getAsLong()));
        }
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject a : all) {
            if (q.isEmpty() || str(a, "accountName").contains(q) || str(a, "companyName").contains(q)) {
                hit.add(a);
            }
        }
        JsonArray vos = new JsonArray();
        for (JsonObject a : page(hit, b, 1)) {
            JsonObject vo = new JsonObject();
            vo.addProperty("accountId", id(a));
            vo.addProperty("username", str(a, "accountName"));
            vo.addProperty("status", str(a, "status"));
            vo.addProperty("company", str(a, "companyName"));
            vo.addProperty("isClick", !"冻结".equals(str(a, "status")));
            vos.add(vo);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", all.size());
        res.addProperty("total", hit.size());
        res.add("accountTypeVos", vos);
        return res;
    }

    private static JsonElement updateAccountInfo(JsonObject acc, JsonObject b) {
        double budget = obj(b, "accountInfoType").get("budget").getAsDouble();
        if (remainAdjust(acc) <= 0) {
            throw new Fail(12, "今日预算调整次数已用完");
        }
        if (budget < 0) {
            throw new Fail(2, "预算金额不正确");
        }
        acc.addProperty("budget", budget);
        acc.addProperty("adjustedNumber", lng(acc, "adjustedNumber") + 1);
        return new JsonObject();
    }

    private static JsonElement budgetNotice(JsonObject acc) {
        JsonObject res = new JsonObject();
        double budget = dbl(acc, "budget");
        double today = dayFigures(acc, 0, "all")[2];
        if (budget > 0 && today >= budget) {
            res.addProperty("id", id(acc) * 1000 + LocalDate.now().getDayOfYear());
            res.addProperty("message", String.format(Locale.ROOT, "账户今日消费%.2f元，已达到日预算%.2f元，推广可能已下线", today, budget));
        }
        return res;
    }

    private static JsonElement region(JsonObject acc) {
        JsonObject res = new JsonObject();
        res.addProperty("region", str(acc, "region"));
        res.addProperty("city", str(acc, "city"));
        res.addProperty("showRegion", showRegion(str(acc, "region"), str(acc, "city")));
        return res;
    }

    private static void setRegion(JsonObject target, String region, String city) {
        if (region.length() != 34 || !region.matches("[01]+")) {
            throw new Fail(2, "地域参数错误");
        }
        target.addProperty("region", region);
        target.addProperty("city", city);
    }

    static String showRegion(String region, String city) {
        if (region.startsWith("1")) {
            return "全部地域";
        }
        int provinces = 0;
        for (int i = 1; i < region.length(); i++) {
            provinces += region.charAt(i) == '1' ? 1 : 0;
        }
        int cities = city.isEmpty() ? 0 : city.split(",").length;
        return provinces + "个省份" + (cities > 0 ? "，" + cities + "个城市" : "");
    }

    // ------------------------------------------------------------------ data info

    /** {click, pv, cost} of one day (0 = today) for device "all", "pc" or "mb". */
    private static double[] dayFigures(JsonObject acc, int daysAgo, String device) {
        double[] r = new double[3];
        JsonObject daily = obj(acc, "daily");
        for (String dev : new String[]{"pc", "mb"}) {
            if (!"all".equals(device) && device != null && !device.isEmpty() && !dev.equals(device)) {
                continue;
            }
            JsonArray rows = daily.has(dev) ? daily.getAsJsonArray(dev) : new JsonArray();
            if (daysAgo >= 0 && daysAgo < rows.size()) {
                JsonArray row = rows.get(daysAgo).getAsJsonArray();
                for (int i = 0; i < 3; i++) {
                    r[i] += row.get(i).getAsDouble();
                }
            }
        }
        return r;
    }

    private static double[] sum(JsonObject acc, LocalDate from, LocalDate to, String device, double weight) {
        double[] s = new double[3];
        LocalDate today = LocalDate.now();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            double[] f = dayFigures(acc, (int) ChronoUnit.DAYS.between(d, today), device);
            for (int i = 0; i < 3; i++) {
                s[i] += f[i] * weight;
            }
        }
        return s;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double change(double now, double before) {
        return before == 0 ? 0 : round2((now - before) * 100 / before);
    }

    /** {click, pv, cost, ctr(%), price} */
    private static double[] metrics(double[] s) {
        double click = Math.round(s[0]);
        double pv = Math.round(s[1]);
        return new double[]{click, pv, round2(s[2]), pv == 0 ? 0 : round2(click * 100 / pv), click == 0 ? 0 : round2(s[2] / click)};
    }

    private static JsonElement dataInfo(JsonObject acc, JsonObject b) {
        LocalDate today = LocalDate.now();
        LocalDate from;
        LocalDate to = today;
        switch ((int) lng(b, "dateType")) {
            case 1:
                from = today;
                break;
            case 2:
                from = to = today.minusDays(1);
                break;
            case -7:
                from = today.with(DayOfWeek.MONDAY);
                break;
            case -30:
                from = today.withDayOfMonth(1);
                break;
            case 0:
                DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
                from = LocalDate.parse(str(b, "startDate"), f);
                to = LocalDate.parse(str(b, "endDate"), f);
                if (to.isBefore(from)) {
                    throw new Fail(2, "结束日期早于开始日期");
                }
                break;
            default:
                from = today.minusDays(6);
                break;
        }
        double weight = weight(acc, (int) (b.has("level") ? lng(b, "level") : 1), b.has("id") ? lng(b, "id") : -1);
        String device = str(b, "deviceType");
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        double[] now = metrics(sum(acc, from, to, device, weight));
        double[] before = metrics(sum(acc, from.minusDays(days), from.minusDays(1), device, weight));
        double[] y = metrics(sum(acc, today.minusDays(1), today.minusDays(1), device, weight));
        double[] yb = metrics(sum(acc, today.minusDays(2), today.minusDays(2), device, weight));
        String[] names = {"click", "pv", "cost", "ctr", "price"};
        JsonObject res = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            res.addProperty(names[i], now[i]);
            res.addProperty(names[i] + "Today2Before", change(now[i], before[i]));
            res.addProperty(names[i] + "Yesterday2Before", change(y[i], yb[i]));
        }
        JsonArray graph = new JsonArray();
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MM-dd");
        for (String name : new String[]{"cost", "click", "pv", "ctr", "price"}) {
            int idx = java.util.Arrays.asList(names).indexOf(name);
            JsonArray xs = new JsonArray();
            JsonArray ys = new JsonArray();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                xs.add(d.format(label));
                ys.add(metrics(sum(acc, d, d, device, weight))[idx]);
            }
            JsonObject g = new JsonObject();
            g.addProperty("name", name);
            g.add("yAxis", ys);
            g.add("xAxis", xs);
            graph.add(g);
        }
        res.add("graphData", graph);
        return res;
    }

    /** Share of the account's figures that belongs to a plan (2), group (3) or keyword (4): its part of the keyword cost. */
    private static double weight(JsonObject acc, int level, long id) {
        if (level <= 1) {
            return 1;
        }
        double total = 0;
        double part = 0;
        for (JsonObject k : keywordsOf(acc)) {
            double cost = dbl(k, "cost");
            total += cost;
            JsonObject g = groupOfKeyword(k);
            boolean mine = level == 2 ? lng(g, "planId") == id : level == 3 ? lng(g, "groupId") == id : lng(k, "cpcId") == id;
            part += mine ? cost : 0;
        }
        if (level == 2) {
            planOf(acc, id);
        } else if (level == 3) {
            groupOf(acc, id);
        } else {
            keywordOf(acc, id);
        }
        return total == 0 ? 0 : part / total;
    }

    // ------------------------------------------------------------------ plans

    /** Plan status codes as AdvFilterDialog sends them, with the labels of PlanCons. */
    static final Map<Integer, String> PLAN_STATUS = map(0, "正常", 1, "暂停", 2, "账户预算撞线", 3, "计划预算撞线", 4, "不在投放时间");
    static final Map<Integer, String> GROUP_STATUS = map(0, "正常", 1, "暂停", 2, "审核中");
    static final Map<Integer, String> KEYWORD_STATUS = map(7, "正常", 3, "暂停", 4, "审核中", 5, "审核未通过", 8, "搜索量过低", 9, "不宜推广", 10, "待激活");
    /** Match codes as KeyMatchActivity sends them (labels keyword_match_N). */
    static final Map<Integer, String> MATCH = map(0, "精确匹配", 1, "广泛匹配", 2, "短语匹配", 4, "短语-精确包含", 5, "短语-同义包含");
    /** The `order` each list's sort dialog sends for cost, clicks, average price (each high to low, then low to high). */
    static final int[] PLAN_ORDERS = {1, 2, 3, 4, 5, 6};
    static final int[] KEYWORD_ORDERS = {5, 4, 3, 2, 9, 8};
    static final int[] IDEA_ORDERS = {5, 4, 3, 2, 1, 0};

    private static List<JsonObject> plansOf(JsonObject acc) {
        return where("plans", p -> lng(p, "accountid") == id(acc));
    }

    private static List<JsonObject> groupsOfPlan(long planId) {
        return where("groups", g -> lng(g, "planId") == planId);
    }

    private static List<JsonObject> keywordsOfGroup(long groupId) {
        return where("keywords", k -> lng(k, "groupId") == groupId);
    }

    private static List<JsonObject> ideasOfGroup(long groupId) {
        return where("ideas", i -> lng(i, "groupId") == groupId);
    }

    private static List<JsonObject> groupsOf(JsonObject acc) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : plansOf(acc)) {
            r.addAll(groupsOfPlan(id(p)));
        }
        return r;
    }

    private static List<JsonObject> keywordsOf(JsonObject acc) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : groupsOf(acc)) {
            r.addAll(keywordsOfGroup(id(g)));
        }
        return r;
    }

    private static List<JsonObject> ideasOf(JsonObject acc) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : groupsOf(acc)) {
            r.addAll(ideasOfGroup(id(g)));
        }
        return r;
    }

    private static JsonObject byId(List<JsonObject> items, long id, String missing) {
        for (JsonObject item : items) {
            if (id(item) == id) {
                return item;
            }
        }
        throw new Fail(2, missing);
    }

    private static JsonObject planOf(JsonObject acc, long id) {
        return byId(plansOf(acc), id, "推广计划不存在");
    }

    private static JsonObject groupOf(JsonObject acc, long id) {
        return byId(groupsOf(acc), id, "推广组不存在");
    }

    private static JsonObject keywordOf(JsonObject acc, long id) {
        return byId(keywordsOf(acc), id, "关键词不存在");
    }

    private static JsonObject ideaOf(JsonObject acc, long id) {
        return byId(ideasOf(acc), id, "创意不存在");
    }

    private static JsonObject groupOfKeyword(JsonObject kw) {
        return where("groups", g -> id(g) == lng(kw, "groupId")).get(0);
    }

    private static JsonObject planOfGroup(JsonObject g) {
        return where("plans", p -> id(p) == lng(g, "planId")).get(0);
    }

    /** click, cost and acp summed over keywords */
    private static void putStats(JsonObject o, List<JsonObject> kws) {
        double click = 0;
        double cost = 0;
        for (JsonObject k : kws) {
            click += dbl(k, "click");
            cost += dbl(k, "cost");
        }
        o.addProperty("click", String.valueOf((long) click));
        o.addProperty("cost", String.format(Locale.ROOT, "%.2f", cost));
        o.addProperty("acp", String.format(Locale.ROOT, "%.2f", click == 0 ? 0 : cost / click));
    }

    private static List<JsonObject> planKeywords(JsonObject p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : groupsOfPlan(id(p))) {
            r.addAll(keywordsOfGroup(id(g)));
        }
        return r;
    }

    private static JsonObject planItem(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("cpcPlanId", id(p));
        o.addProperty("cpcPlanName", str(p, "cpcPlanName"));
        o.addProperty("isPause", lng(p, "isPause"));
        o.addProperty("status", PLAN_STATUS.get((int) lng(p, "state")));
        o.addProperty("region", str(p, "region"));
        o.addProperty("city", str(p, "city"));
        o.addProperty("showRegion", showRegion(str(p, "region"), str(p, "city")));
        o.addProperty("schedule", str(p, "schedule"));
        List<JsonObject> kws = planKeywords(p);
        putStats(o, kws);
        List<JsonObject> groups = groupsOfPlan(id(p));
        long ideas = 0;
        for (JsonObject g : groups) {
            ideas += ideasOfGroup(id(g)).size();
        }
        o.addProperty("groupNumber", groups.size());
        o.addProperty("cpcNumber", kws.size());
        o.addProperty("cpcIdeaNumber", ideas);
        o.addProperty("negativeWordNum", p.getAsJsonArray("negativeWords").size());
        o.addProperty("exactNegativeNum", p.getAsJsonArray("exactNegativeWords").size());
        o.addProperty("mobilePriceRate", String.format(Locale.ROOT, "%.2f", dbl(p, "mobilePriceRate")));
        double budget = dbl(p, "budget");
        o.addProperty("budget", budget < 0 ? "不限额" : String.format(Locale.ROOT, "%.2f", budget));
        o.addProperty("isUseAccountRegion", lng(p, "isUseAccountRegion"));
        o.addProperty("remainAdjustTime", lng(p, "remainAdjustTime"));
        return o;
    }

    /** Plans matching a list/batch filter: status (-1 all) and name. */
    private static List<JsonObject> filterPlans(JsonObject acc, JsonObject b) {
        int status = b.has("status") ? (int) lng(b, "status") : -1;
        String name = str(b, "planName");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : plansOf(acc)) {
            if ((status == -1 || lng(p, "state") == status) && str(p, "cpcPlanName").contains(name)) {
                r.add(p);
            }
        }
        return r;
    }

    private static JsonElement planList(JsonObject acc, JsonObject b) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : filterPlans(acc, b)) {
            items.add(planItem(p));
        }
        sort(items, PLAN_ORDERS, (int) lng(b, "order"), "cpcPlanId");
        JsonObject res = new JsonObject();
        res.addProperty("total", items.size());
        res.add("cpcPlanTypes", toArray(page(items, b, 1)));
        return res;
    }

    private static JsonElement planDetail(JsonObject acc, JsonObject b) {
        JsonArray arr = new JsonArray();
        for (long id : ids(b, "cpcPlanIds")) {
            arr.add(planItem(planOf(acc, id)));
        }
        JsonObject res = new JsonObject();
        res.add("cpcPlanTypes", arr);
        return res;
    }

    private static JsonElement updatePlan(JsonObject acc, JsonObject b) {
        List<JsonObject> targets = new ArrayList<>();
        // null or empty (a select-all region update sends it empty): every plan the filter (status, name) holds
        if (!ids(b, "cpcPlanIds").isEmpty()) {
            for (long id : ids(b, "cpcPlanIds")) {
                targets.add(planOf(acc, id));
            }
        } else {
            targets = filterPlans(acc, b);
        }
        for (JsonObject p : targets) {
            if (has(b, "budget") && lng(p, "remainAdjustTime") <= 0) {
                throw new Fail(12, "计划今日预算调整次数已用完");
            }
        }
        for (JsonObject p : targets) {
            if (has(b, "isPause")) {
                boolean pause = lng(b, "isPause") == 1;
                p.addProperty("isPause", pause ? 1 : 0);
                p.addProperty("state", pause ? 1 : 0);
            }
            if (has(b, "budget")) {
                p.addProperty("budget", dbl(b, "budget"));
                p.addProperty("remainAdjustTime", lng(p, "remainAdjustTime") - 1);
            }
            if (has(b, "mobilePriceRate")) {
                p.addProperty("mobilePriceRate", dbl(b, "mobilePriceRate"));
            }
            if (has(b, "isUseAccountRegion")) {
                p.addProperty("isUseAccountRegion", lng(b, "isUseAccountRegion"));
                if (lng(b, "isUseAccountRegion") == 1) {
                    p.addProperty("region", str(acc, "region"));
                    p.addProperty("city", str(acc, "city"));
                }
            }
            if (has(b, "region") && lng(b, "isUseAccountRegion") != 1) {
                setRegion(p, str(b, "region"), str(b, "city"));
            }
            if (has(b, "schedule")) {
                String schedule = str(b, "schedule");
                if (schedule.length() != 168 || !schedule.matches("[01]+")) {
                    throw new Fail(2, "推广时段参数错误");
                }
                p.addProperty("schedule", schedule);
            }
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ groups

    private static JsonObject groupItem(JsonObject g, boolean detail) {
        JsonObject o = new JsonObject();
        JsonObject p = planOfGroup(g);
        o.addProperty("groupId", id(g));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("planId", id(p));
        o.addProperty("planName", str(p, "cpcPlanName"));
        o.addProperty("groupPrice", String.format(Locale.ROOT, "%.2f", dbl(g, "groupPrice")));
        o.addProperty("status", GROUP_STATUS.get((int) lng(g, "state")));
        o.addProperty("isPause", lng(g, "isPause"));
        List<JsonObject> kws = keywordsOfGroup(id(g));
        putStats(o, kws);
        if (detail) {
            o.addProperty("negativeWordNum", g.getAsJsonArray("negativeWords").size());
            o.addProperty("exactNegativeNum", g.getAsJsonArray("exactNegativeWords").size());
            o.addProperty("cpcNumber", String.valueOf(kws.size()));
            o.addProperty("cpcIdeaNumber", String.valueOf(ideasOfGroup(id(g)).size()));
        }
        return o;
    }

    private static List<JsonObject> filterGroups(JsonObject acc, JsonObject b) {
        int status = has(b, "status") ? (int) lng(b, "status") : -1;
        long planId = has(b, "planId") ? lng(b, "planId") : -1;
        String name = str(b, "groupName");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : groupsOf(acc)) {
            if ((status == -1 || lng(g, "state") == status) && (planId <= 0 || lng(g, "planId") == planId)
                    && str(g, "groupName").contains(name)) {
                r.add(g);
            }
        }
        return r;
    }

    private static JsonElement groupList(JsonObject acc, JsonObject b) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : filterGroups(acc, b)) {
            items.add(groupItem(g, false));
        }
        sort(items, PLAN_ORDERS, (int) lng(b, "order"), "groupId");
        JsonObject res = new JsonObject();
        res.addProperty("total", items.size());
        res.add("groupList", toArray(page(items, b, 1)));
        return res;
    }

    private static JsonElement groupDetail(JsonObject acc, JsonObject b) {
        JsonArray arr = new JsonArray();
        for (long id : ids(b, "groupIds")) {
            arr.add(groupItem(groupOf(acc, id), true));
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", arr.size());
        res.add("groupList", arr);
        return res;
    }

    private static JsonElement updateGroup(JsonObject acc, JsonObject b) {
        List<JsonObject> targets = new ArrayList<>();
        if (has(b, "groupIds")) {
            for (long id : ids(b, "groupIds")) {
                targets.add(groupOf(acc, id));
            }
        } else {
            targets = filterGroups(acc, b);
        }
        for (JsonObject g : targets) {
            if (has(b, "isPause")) {
                boolean pause = lng(b, "isPause") == 1;
                g.addProperty("isPause", pause ? 1 : 0);
                g.addProperty("state", pause ? 1 : 0);
            }
            if (has(b, "groupPrice")) {
                g.addProperty("groupPrice", dbl(b, "groupPrice"));
            }
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ keywords

    private static JsonObject keywordItem(JsonObject k, boolean detail) {
        JsonObject o = new JsonObject();
        o.addProperty("cpcId", id(k));
        o.addProperty("cpcName", str(k, "cpcName"));
        o.addProperty("cpcPrice", String.format(Locale.ROOT, "%.2f", dbl(k, "cpcPrice")));
        o.addProperty("status", KEYWORD_STATUS.get((int) lng(k, "state")));
        o.addProperty("isPause", lng(k, "isPause"));
        putStats(o, Collections.singletonList(k));
        o.addProperty("cpcMatch", MATCH.get((int) lng(k, "cpcMatchType")));
        if (detail) {
            JsonObject g = groupOfKeyword(k);
            JsonObject p = planOfGroup(g);
            o.addProperty("groupId", id(g));
            o.addProperty("groupName", str(g, "groupName"));
            o.addProperty("planId", id(p));
            o.addProperty("planName", str(p, "cpcPlanName"));
            o.addProperty("groupPrice", String.format(Locale.ROOT, "%.2f", dbl(g, "groupPrice")));
            o.addProperty("cpcMatchType", lng(k, "cpcMatchType"));
        }
        return o;
    }

    private static List<JsonObject> filterKeywords(JsonObject acc, JsonObject b) {
        long planId = has(b, "planId") ? lng(b, "planId") : -1;
        long groupId = has(b, "groupId") ? lng(b, "groupId") : -1;
        List<Long> statuses = has(b, "statusList") ? ids(b, "statusList") : Collections.emptyList();
        String name = str(b, "cpcName");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject k : keywordsOf(acc)) {
            JsonObject g = groupOfKeyword(k);
            if ((planId <= 0 || lng(g, "planId") == planId) && (groupId <= 0 || id(g) == groupId)
                    && (statuses.isEmpty() || statuses.contains(lng(k, "state"))) && str(k, "cpcName").contains(name)) {
                r.add(k);
            }
        }
        return r;
    }

    private static JsonElement keywordList(JsonObject acc, JsonObject b, boolean detail) {
        List<JsonObject> items = new ArrayList<>();
        if (detail) {
            for (long id : ids(b, "cpcIds")) {
                items.add(keywordItem(keywordOf(acc, id), true));
            }
        } else {
            for (JsonObject k : filterKeywords(acc, b)) {
                items.add(keywordItem(k, false));
            }
            sort(items, KEYWORD_ORDERS, (int) lng(b, "order"), "cpcId");
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", items.size());
        res.add("cpcList", toArray(detail ? items : page(items, b, 1)));
        return res;
    }

    private static JsonElement updateKeyword(JsonObject acc, JsonObject b) {
        List<JsonObject> targets = new ArrayList<>();
        if (has(b, "cpcIds") && b.getAsJsonArray("cpcIds").size() > 0) {
            for (long id : ids(b, "cpcIds")) {
                targets.add(keywordOf(acc, id));
            }
        } else {
            targets = filterKeywords(acc, b);
        }
        JsonArray done = new JsonArray();
        for (JsonObject k : targets) {
            if (has(b, "isPause")) {
                boolean pause = lng(b, "isPause") == 1;
                k.addProperty("isPause", pause ? 1 : 0);
                k.addProperty("state", pause ? 3 : 7);
            }
            if (has(b, "maxPrice")) {
                k.addProperty("cpcPrice", dbl(b, "maxPrice"));
            }
            if (has(b, "cpcMatchType")) {
                setMatch(k, (int) lng(b, "cpcMatchType"));
            }
            done.add(id(k));
        }
        JsonObject res = new JsonObject();
        res.add("cpcIds", done);
        return res;
    }

    private static void setMatch(JsonObject k, int type) {
        if (!MATCH.containsKey(type)) {
            throw new Fail(2, "匹配方式不正确");
        }
        k.addProperty("cpcMatchType", type);
    }

    private static JsonElement updateKeywordMatch(JsonObject acc, JsonObject b) {
        for (long id : ids(b, "cpcIds")) {
            setMatch(keywordOf(acc, id), (int) lng(b, "matchType"));
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ ideas

    private static final String[] IDEA_TEXT = {"title", "describe", "showurl", "visiturl", "seconddesc", "mobileShowUrl", "mobileVisitUrl"};

    private static JsonObject[] ideaItem(JsonObject i, boolean detail) {
        JsonObject g = where("groups", x -> id(x) == lng(i, "groupId")).get(0);
        JsonObject p = planOfGroup(g);
        JsonObject o = new JsonObject();
        for (String k : IDEA_TEXT) {
            o.addProperty(k, str(i, k));
        }
        o.addProperty("cpcIdeaId", id(i));
        o.addProperty("planId", id(p));
        o.addProperty("groupId", id(g));
        o.addProperty("status", lng(i, "status"));
        o.addProperty("planName", str(p, "cpcPlanName"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("ispause", lng(i, "ispause"));
        double click = dbl(i, "click");
        o.addProperty("cost", dbl(i, "cost"));
        o.addProperty("click", (long) click);
        o.addProperty("acp", click == 0 ? 0 : round2(dbl(i, "cost") / click));
        if (detail) {
            o.addProperty("ideaRefuseReason", str(i, "ideaRefuseReason"));
            o.addProperty("mobileUrlRefuseReason", str(i, "mobileUrlRefuseReason"));
        }
        JsonObject shadow = null;
        if (i.has("shadow")) {
            shadow = i.getAsJsonObject("shadow").deepCopy();
            shadow.addProperty("cpcIdeaId", id(i));
            if (!detail) {
                shadow.remove("mobileUrlRefuseReason");
            }
        }
        return new JsonObject[]{o, shadow};
    }

    private static List<JsonObject> filterIdeas(JsonObject acc, JsonObject b) {
        long planId = has(b, "planId") ? lng(b, "planId") : -1;
        long groupId = has(b, "groupId") ? lng(b, "groupId") : -1;
        int status = has(b, "status") ? (int) lng(b, "status") : -1;
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject i : ideasOf(acc)) {
            JsonObject g = where("groups", x -> id(x) == lng(i, "groupId")).get(0);
            if ((planId <= 0 || lng(g, "planId") == planId) && (groupId <= 0 || id(g) == groupId)
                    && (status == -1 || lng(i, "status") == status)) {
                r.add(i);
            }
        }
        return r;
    }

    private static JsonElement ideaList(JsonObject acc, JsonObject b) {
        List<JsonObject[]> ideas = new ArrayList<>();
        for (JsonObject i : filterIdeas(acc, b)) {
            ideas.add(ideaItem(i, false));
        }
        sort(ideas, it -> it[0], IDEA_ORDERS, (int) lng(b, "order"), "cpcIdeaId");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject[] it : page(ideas, b, 1)) {
            JsonObject d = new JsonObject();
            d.add("cpcIdea", it[0]);
            d.add("cpcIdeaShadow", it[1] == null ? JsonNull.INSTANCE : it[1]);
            items.add(d);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", ideas.size());
        res.add("cpcIdeaList", toArray(items));
        return res;
    }

    private static JsonElement ideaDetail(JsonObject acc, JsonObject b) {
        JsonObject[] it = ideaItem(ideaOf(acc, lng(b, "cpcIdeaId")), true);
        JsonObject res = new JsonObject();
        res.add("cpcIdea", it[0]);
        res.add("cpcIdeaShadow", it[1] == null ? JsonNull.INSTANCE : it[1]);
        return res;
    }

    private static JsonElement updateIdea(JsonObject acc, JsonObject b) {
        List<JsonObject> targets = new ArrayList<>();
        if (has(b, "cpcIdeaIds")) {
            for (long id : ids(b, "cpcIdeaIds")) {
                targets.add(ideaOf(acc, id));
            }
        } else {
            targets = filterIdeas(acc, b);
        }
        JsonArray done = new JsonArray();
        boolean pause = lng(b, "isPause") == 1;
        for (JsonObject i : targets) {
            i.addProperty("ispause", pause ? 1 : 0);
            if (pause || lng(i, "status") == 2) {
                i.addProperty("status", pause ? 2 : 0);
            }
            done.add(id(i));
        }
        JsonObject res = new JsonObject();
        res.add("cpcIdeaIds", done);
        return res;
    }

    // ------------------------------------------------------------------ negative words

    private static JsonElement denyWords(JsonObject owner, String idName, long id) {
        JsonObject res = new JsonObject();
        res.addProperty(idName, id);
        res.add("negativeWords", owner.get("negativeWords").deepCopy());
        res.add("exactNegativeWords", owner.get("exactNegativeWords").deepCopy());
        return res;
    }

    /** Replaces the lists of each owner; words over 20 characters, or in both lists, are refused and reported. */
    private static JsonElement updateDenyWords(JsonObject b, List<Long> ids, java.util.function.LongFunction<JsonObject> owner) {
        List<String> neg = strings(b, "negativeWords");
        List<String> exact = strings(b, "exactNegativeWords");
        JsonArray fails = new JsonArray();
        JsonArray okNeg = new JsonArray();
        JsonArray okExact = new JsonArray();
        for (int list = 0; list < 2; list++) {
            for (String w : list == 0 ? neg : exact) {
                String why = w.trim().isEmpty() ? "否定词不能为空" : w.length() > 20 ? "否定词长度不能超过20个字"
                        : (list == 0 ? exact : neg).contains(w) ? "否定词与精确否定词重复" : null;
                if (why == null) {
                    (list == 0 ? okNeg : okExact).add(w);
                } else {
                    JsonObject f = new JsonObject();
                    f.addProperty("failkey", w);
                    f.addProperty("message", why);
                    fails.add(f);
                }
            }
        }
        for (long id : ids) {
            JsonObject o = owner.apply(id);
            o.add("negativeWords", okNeg.deepCopy());
            o.add("exactNegativeWords", okExact.deepCopy());
        }
        JsonObject res = new JsonObject();
        res.add("failDenyKeys", fails);
        return res;
    }

    // ------------------------------------------------------------------ messages, compliance

    private static JsonObject message(JsonObject acc, long id) {
        for (JsonObject m : where("messages", m -> lng(m, "accountid") == id(acc) && id(m) == id)) {
            return m;
        }
        throw new Fail(2, "消息不存在");
    }

    private static JsonObject messageItem(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"type", "title", "summary", "content", "contentType", "status"}) {
            o.addProperty(k, str(m, k));
        }
        o.addProperty("id", id(m));
        o.addProperty("date", LocalDate.now().minusDays(lng(m, "daysAgo")).toString());
        return o;
    }

    private static JsonElement messageList(JsonObject acc, JsonObject b) {
        int status = (int) lng(b, "status");
        int type = (int) lng(b, "type");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : where("messages", m -> lng(m, "accountid") == id(acc))) {
            boolean read = "read".equals(str(m, "status"));
            if ((status == -1 || (status == 1) == read) && (type == -1 || String.valueOf(type).equals(str(m, "type")))) {
                items.add(messageItem(m));
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        JsonObject res = new JsonObject();
        res.addProperty("total", items.size());
        res.add("messageList", toArray(page(items, b, 0)));
        return res;
    }

    private static JsonElement messageDetail(JsonObject acc, JsonObject b) {
        JsonObject m = message(acc, lng(b, "id"));
        if (!String.valueOf(lng(b, "type")).equals(str(m, "type"))) {
            throw new Fail(2, "消息类型不符");
        }
        JsonObject o = messageItem(m);
        o.remove("summary");
        return o;
    }

    private static JsonElement complianceList(JsonObject acc, JsonObject b) {
        String position = str(b, "position");
        JsonArray confirmed = acc.has("confirmed") ? acc.getAsJsonArray("confirmed") : new JsonArray();
        JsonArray res = new JsonArray();
        for (JsonObject c : where("compliance", c -> position.isEmpty() || position.equals(str(c, "position")))) {
            if (!confirmed.contains(c.get("contentType"))) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                o.add("contentType", c.get("contentType"));
                res.add(o);
            }
        }
        return res;
    }

    private static JsonElement complianceConfirm(JsonObject acc, JsonObject b) {
        if (!acc.has("confirmed")) {
            acc.add("confirmed", new JsonArray());
        }
        JsonArray confirmed = acc.getAsJsonArray("confirmed");
        for (String t : strings(b, "types")) {
            if (!confirmed.contains(new JsonPrimitive(t))) {
                confirmed.add(t);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("appMaterialRiskRemind", !confirmed.contains(new JsonPrimitive("material")));
        return res;
    }

    // ------------------------------------------------------------------ debug, update, uploads, push

    private static String debug(String api) {
        JsonObject debug = state.getAsJsonObject("debug");
        JsonObject data = new JsonObject();
        if (api.equals("getBaseUrlList")) {
            JsonArray urls = new JsonArray();
            urls.add(url);
            for (JsonElement e : debug.getAsJsonArray("urlList")) {
                urls.add(e);
            }
            data.add("urlList", urls);
        } else if (api.equals("getAccountList")) {
            data.add("accountList", debug.get("accountList").deepCopy());
        } else {
            return failure(2, "未知接口").toString();
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("status", "0");
        resp.add("data", data);
        return resp.toString();
    }

    private static String checkUpdate(Map<String, String> q) {
        JsonObject v = state.getAsJsonObject("version");
        JsonObject res = new JsonObject();
        String appKey = q.getOrDefault("appKey", "");
        if (!appKey.equals("YOUR_APP_KEY") && !appKey.equals("YOUR_UPDATE_APP_KEY")) {
            res.addProperty("success", false);
            return res.toString();
        }
        res.addProperty("success", true);
        long installed = Long.parseLong(q.getOrDefault("version", "0"));
        if (installed < lng(v, "versionCode")) {
            JsonObject info = new JsonObject();
            info.add("appVersion", v.get("appVersion"));
            info.add("versionCode", v.get("versionCode"));
            info.addProperty("downloadUrl", url + "/download/app.apk");
            info.add("releaseNote", v.get("releaseNote"));
            info.add("forceUpdate", v.get("forceUpdate"));
            JsonObject file = new JsonObject();
            file.addProperty("fileSize", apkBytes().length);
            JsonArray files = new JsonArray();
            files.add(file);
            info.add("releaseFiles", files);
            res.add("data", info);
        }
        return res.toString();
    }

    private static byte[] apkBytes() {
        byte[] b = new byte[(int) lng(state.getAsJsonObject("version"), "apkSize")];
        new Random(lng(state.getAsJsonObject("version"), "versionCode")).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        return b;
    }

    private static String submitCrashLog(Map<String, String> form) {
        JsonObject res = new JsonObject();
        String log = form.get("crashLog");
        res.addProperty("success", log != null && !log.isEmpty());
        if (log != null && !log.isEmpty()) {
            state.getAsJsonArray("crashLogs").add(gson.toJsonTree(form));
        }
        return res.toString();
    }

    private static String uploadLog(Map<String, String> form) {
        JsonObject res = new JsonObject();
        try {
            JsonArray logs = JsonParser.parseString(form.getOrDefault("reqJson", "")).getAsJsonArray();
            state.getAsJsonArray("statLogs").addAll(logs);
            res.addProperty("success", true);
            res.addProperty("errorCode", 0);
            res.addProperty("errorMsg", "");
            res.addProperty("data", logs.size());
        } catch (RuntimeException e) {
            res.addProperty("success", false);
            res.addProperty("errorCode", 400);
            res.addProperty("errorMsg", "日志格式错误");
        }
        return res.toString();
    }

    private static String push(String api, Map<String, String> form) {
        if (form.getOrDefault("appKey", "").isEmpty() || form.getOrDefault("deviceId", "").isEmpty()) {
            throw new Fail(2, "appKey and deviceId are required");
        }
        JsonArray bindings = state.getAsJsonArray("pushBindings");
        JsonObject binding = null;
        for (JsonElement e : bindings) {
            if (str(e.getAsJsonObject(), "deviceId").equals(form.get("deviceId"))) {
                binding = e.getAsJsonObject();
            }
        }
        JsonObject res = new JsonObject();
        switch (api) {
            case "bind.do":
                if (binding == null) {
                    binding = new JsonObject();
                    binding.addProperty("needNotify", true);
                    bindings.add(binding);
                }
                for (Map.Entry<String, String> f : form.entrySet()) {
                    binding.addProperty(f.getKey(), f.getValue());
                }
                break;
            case "unbind.do":
                if (binding != null) {
                    bindings.remove(binding);
                }
                break;
            case "queryNeedNotify.do":
                JsonObject data = new JsonObject();
                data.addProperty("needNotify", binding == null || binding.get("needNotify").getAsBoolean());
                res.add("data", data);
                break;
            case "updateNeedNotify.do":
                if (binding == null) {
                    throw new Fail(2, "device not bound");
                }
                binding.addProperty("needNotify", Boolean.parseBoolean(form.get("needNotify")));
                break;
            case "ack.do":
                state.getAsJsonArray("pushAcks").add(gson.toJsonTree(form));
                break;
            default:
                throw new Fail(2, "unknown push api");
        }
        res.addProperty("status", 0);
        return res.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static List<JsonObject> where(String list, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (p.test(e.getAsJsonObject())) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /** One page of pageSize; pages count from first (messages 0, other lists 1; a page below first is the first). */
    private static <T> List<T> page(List<T> all, JsonObject b, int first) {
        int size = has(b, "pageSize") && lng(b, "pageSize") > 0 ? (int) lng(b, "pageSize") : 10;
        int page = Math.max(0, (int) lng(b, "page") - first);
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Id order, then by cost, click or acp when order is one of codes (see PLAN_ORDERS); other codes keep id order. */
    private static void sort(List<JsonObject> items, int[] codes, int order, String idKey) {
        sort(items, o -> o, codes, order, idKey);
    }

    /** The same, for items whose sorted fields stand in fields(item). */
    private static <T> void sort(List<T> items, Function<T, JsonObject> fields, int[] codes, int order, String idKey) {
        items.sort(Comparator.comparingLong(o -> fields.apply(o).get(idKey).getAsLong()));
        int i = 0;
        while (i < codes.length && codes[i] != order) {
            i++;
        }
        if (i < codes.length) {
            String key = new String[]{"cost", "click", "acp"}[i / 2];
            Comparator<T> c = Comparator.comparingDouble(o -> fields.apply(o).get(key).getAsDouble());
            items.sort(i % 2 == 0 ? c.reversed() : c);
        }
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    private static String str(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : "";
    }

    private static long lng(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsLong() : 0;
    }

    private static double dbl(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsDouble() : 0;
    }

    private static boolean bool(JsonObject o, String k) {
        return has(o, k) && o.get(k).getAsBoolean();
    }

    private static long id(JsonObject o) {
        for (String k : new String[]{"cpcIdeaId", "cpcId", "groupId", "cpcPlanId", "id", "accountid"}) {
            if (o.has(k)) {
                return o.get(k).getAsLong();
            }
        }
        throw new IllegalStateException("no id");
    }

    private static List<Long> ids(JsonObject o, String k) {
        List<Long> r = new ArrayList<>();
        if (has(o, k)) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                r.add(e.getAsLong());
            }
        }
        return r;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> r = new ArrayList<>();
        if (has(o, k)) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                r.add(e.getAsString());
            }
        }
        return r;
    }

    private static Map<Integer, String> map(Object... kv) {
        Map<Integer, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((Integer) kv[i], (String) kv[i + 1]);
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesEncode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(OFFSET_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
