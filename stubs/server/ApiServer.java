/*
 * Stands in for the contest app's backend, the PHP service behind http://api.contest-app.example/api.php,
 * which cannot be reached here. The app reaches this server as an HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=getPort()): every action of docs/api.md section 3 is served from in-memory state that
 * starts from seed.json (loaded from the class path next to this class), files uploaded with addfiles are
 * served back from http://api.contest-app.example/files/<name>, and SMS codes are printed on the console.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
    /** Host the app's URLs name; uploaded and seed pictures are served below it. */
    public static final String HOST = "http://api.contest-app.example";
    /** Must equal MovieRequest.ENC_SALT. */
    static final String ENC_SALT = "ENC_SALT_PLACEHOLDER";
    /** Fields addApply/updateApply take over verbatim (ProductionQuery.addApply). */
    static final String[] APPLY_FIELDS = {"tid", "gid", "uid", "title", "pic_desc", "realname", "email", "gender",
            "birthday", "age", "tel", "city_id", "area_id", "address", "org", "teacher", "games_type_id", "level"};

    /** A failure envelope: status 0 with a readable msg, 2 (already joined) or -99 (login expired). */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One parsed request: all parameters (first value wins) plus the ones MovieRequest hashed into enc. */
    static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final List<String[]> signed = new ArrayList<String[]>();
        final List<Object[]> files = new ArrayList<Object[]>(); // {fileName, contentType, bytes}

        void add(String key, String value, boolean sign) {
            if (!p.containsKey(key)) p.put(key, value);
            if (sign) signed.add(new String[]{key, value});
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int n(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Set<String> follows = new LinkedHashSet<String>(); // "fan>idol"
    private final Set<String> favours = new LinkedHashSet<String>(); // "uid>pid"
    private final List<JSONObject> matches, banners, ageTypes, cities, districts, awardconfigs, recommends, forms;
    private final List<JSONObject> applies, comments;
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final Map<String, String> randCodes = new HashMap<String, String>();
    private final Map<String, Object[]> files = new ConcurrentHashMap<String, Object[]>(); // name -> {type, bytes}
    private int nextId;

    private ApiServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(readAll(ApiServer.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8));
        for (JSONObject u : list(seed, "users")) users.put(u.getString("id"), u);
        for (Object pair : seed.getJSONArray("follows")) follows.add(pairKey((JSONArray) pair));
        for (Object pair : seed.getJSONArray("favours")) favours.add(pairKey((JSONArray) pair));
        matches = list(seed, "matches");
        banners = list(seed, "banners");
        ageTypes = list(seed, "age_types");
        cities = list(seed, "cities");
        districts = list(seed, "districts");
        awardconfigs = list(seed, "awardconfigs");
        recommends = list(seed, "recommends");
        forms = list(seed, "forms");
        applies = list(seed, "applies");
        comments = list(seed, "comments");
        nextId = maxId(seed) + 1;
        addPlaceholders(seed);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state from seed.json. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ApiServer: proxy for " + HOST + " on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path != null && path.startsWith("/files/")) {
                Object[] file = files.get(path.substring("/files/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, (String) file[0], (byte[]) file[1]);
                }
                return;
            }
            if (path == null || !path.endsWith("api.php")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = parse(ex);
            String action = req.s("action");
            JSONObject env = new JSONObject(true);
            env.put("status", 1);
            env.put("msg", "");
            env.put("action", action);
            synchronized (this) {
                try {
                    Object[] result = dispatch(action, req); // {data, total}
                    env.put("total", result[1]);
                    env.put("data", result[0]);
                } catch (Fail f) {
                    env.put("status", f.status);
                    env.put("msg", f.getMessage());
                    env.put("total", 0);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    env.put("status", 0);
                    env.put("msg", "服务器错误：" + e);
                    env.put("total", 0);
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * GET: the query string is hashed. POST: action stays in the URL (not hashed); the body
     * (multipart or urlencoded) carries the hashed text parts and the file parts.
     */
    static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        parseUrlEncoded(req, ex.getRequestURI().getRawQuery(), !post);
        if (post) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
                parseMultipart(req, body, m.group(1));
            } else {
                parseUrlEncoded(req, new String(body, StandardCharsets.UTF_8), true);
            }
        }
        return req;
    }

    static void parseUrlEncoded(Req req, String raw, boolean sign) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.add(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), sign);
        }
    }

    /** Lenient: the app's multipart body may end without the closing "--boundary--". */
    static void parseMultipart(Req req, byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf("\r\n" + delim, start);
            String part = s.substring(start, next < 0 ? s.length() : next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (next < 0 && content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(headers, "[; ]name"), fileName = attr(headers, "filename");
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    req.files.add(new Object[]{fileName, type.find() ? type.group(1).trim() : "application/octet-stream", bytes});
                } else if (name != null) {
                    req.add(name, new String(bytes, StandardCharsets.UTF_8), true);
                }
            }
            pos = next < 0 ? -1 : next + 2;
        }
    }

    private static String attr(String headers, String attr) {
        Matcher m = Pattern.compile("(?i)" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** MovieRequest.createEncValue: first value of each hashed key, keys sorted, no separator, salt, MD5. */
    static boolean encValid(Req req) {
        List<String> keys = new ArrayList<String>();
        for (String[] kv : req.signed) if (!"enc".equals(kv[0])) keys.add(kv[0]);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            for (String[] kv : req.signed) {
                if (kv[0].equals(key)) {
                    sb.append(kv[1]);
                    break;
                }
            }
        }
        return md5(sb.append(ENC_SALT).toString()).equalsIgnoreCase(req.s("enc"));
    }

    // ------------------------------------------------------------------ actions

    private Object[] dispatch(String action, Req r) {
        if (!encValid(r)) throw fail("签名校验失败");
        switch (action) {
            case "login": {
                JSONObject u = userByPhone(r.s("phone"));
                if (u == null) throw fail("该手机号未注册");
                if (!u.getString("passwd").equalsIgnoreCase(r.s("passwd"))) throw fail("密码错误");
                return ok(selfView(u), 1);
            }
            case "openlogin": {
                if (r.s("openid").isEmpty()) throw fail("授权失败，请稍候重试");
                JSONObject u = null;
                for (JSONObject x : users.values()) if (r.s("openid").equals(x.getString("openid"))) u = x;
                if (u == null) {
                    u = newUser("", "", "用户" + nextId, "0");
                    u.put("openid", r.s("openid"));
                }
                u.put("token", r.s("passwd"));
                return ok(selfView(u), 1);
            }
            case "getRandCode": {
                if (!r.s("phone").matches("1\\d{10}")) throw fail("请输入有效的手机号码");
                String code = String.format("%06d", random.nextInt(1000000));
                randCodes.put(r.s("phone"), code);
                System.out.println("[SMS] verification code for " + r.s("phone") + ": " + code);
                return ok(null, 0);
            }
            case "register": {
                checkCode(r, r.s("phone"));
                if (r.s("phone").isEmpty() || r.s("passwd").isEmpty()) throw fail("请输入手机号和密码");
                if (userByPhone(r.s("phone")) != null) throw fail("该手机号已注册");
                String nick = r.s("nick_name").isEmpty() ? "用户" + nextId : r.s("nick_name");
                JSONObject u = newUser(r.s("phone"), r.s("passwd"), nick, r.p.containsKey("gender") ? r.s("gender") : "0");
                return ok(selfView(u), 1);
            }
            case "resetPasswd": {
                checkCode(r, r.s("phone"));
                JSONObject u = userByPhone(r.s("phone"));
                if (u == null) throw fail("该手机号未注册");
                if (r.s("passwd").isEmpty()) throw fail("请输入新密码");
                u.put("passwd", r.s("passwd"));
                return ok(null, 0);
            }
            case "updateUserInfo": {
                JSONObject u = me(r);
                for (String key : new String[]{"icon", "nick_name", "gender"}) {
                    if (!r.s(key).isEmpty()) u.put(key, r.s(key));
                }
                return ok(selfView(u), 1);
            }
            case "updateAttention": {
                JSONObject u = me(r);
                String bid = r.s("bid"), key = u.getString("id") + ">" + bid;
                if (!users.containsKey(bid)) throw fail("该用户不存在");
                if (bid.equals(u.getString("id"))) throw fail("不能关注自己");
                if ("1".equals(r.s("status"))) {
                    if (!follows.add(key)) throw fail("您已经关注了该用户");
                } else if ("2".equals(r.s("status"))) {
                    if (!follows.remove(key)) throw fail("您还没有关注该用户");
                } else {
                    throw fail("参数错误");
                }
                return ok(null, 0);
            }
            case "getAttentionList":
            case "getFansList": {
                String uid = r.s("uid");
                boolean fans = "getFansList".equals(action);
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (String f : follows) {
                    String[] ab = f.split(">");
                    String other = fans ? (ab[1].equals(uid) ? ab[0] : null) : (ab[0].equals(uid) ? ab[1] : null);
                    if (other != null && users.containsKey(other)) out.add(userView(users.get(other), uid));
                }
                Collections.reverse(out);
                return paged(r, out);
            }
            case "searchAttentionList": {
                String kw = r.s("keyword").trim(), uid = r.s("uid");
                if (kw.isEmpty()) throw fail("请输入要搜索的账号");
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject u : users.values()) {
                    if (u.getString("id").equals(uid)) continue;
                    if (str(u, "nick_name").contains(kw) || (!str(u, "phone").isEmpty() && str(u, "phone").contains(kw))) {
                        out.add(userView(u, uid));
                    }
                }
                return paged(r, out);
            }
            case "getCommentsList": {
                String uid = r.s("uid");
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject c : comments) {
                    boolean toMe = uid.equals(str(c, "original_uid")) || uid.equals(str(c, "ruid"));
                    if (toMe && !uid.equals(str(c, "uid"))) out.add(commentView(c));
                }
                Collections.reverse(out);
                return paged(r, out);
            }
            case "addComments": {
                JSONObject u = me(r);
                JSONObject a = find(applies, r.s("pid"));
                if (a == null) throw fail("作品不存在");
                if (r.s("content").trim().isEmpty() && r.s("voice_url").isEmpty()) throw fail("评论内容不能为空");
                JSONObject c = new JSONObject(true);
                c.put("id", String.valueOf(nextId++));
                c.put("pid", a.getString("id"));
                c.put("uid", u.getString("id"));
                c.put("original_uid", r.s("original_uid").isEmpty() ? a.getString("uid") : r.s("original_uid"));
                c.put("ruid", users.containsKey(r.s("ruid")) ? r.s("ruid") : "");
                c.put("content", r.s("content"));
                c.put("voice_url", r.s("voice_url"));
                c.put("voice_size", r.s("voice_size"));
                c.put("addtime", now());
                comments.add(c);
                return ok(commentView(c), 1);
            }
            case "getAgeTypeList":
                return ok(ageTypes, ageTypes.size());
            case "getApplyList": {
                String viewer = r.s("uid"), gid = r.s("gid"), award = r.s("awardconfig_id");
                boolean mine = "1".equals(r.s("is_myapply"));
                int fage = r.n("fage", Integer.MIN_VALUE), eage = r.n("eage", Integer.MAX_VALUE);
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    JSONObject a = applies.get(i);
                    int age = a.getIntValue("age");
                    if (mine && !viewer.equals(a.getString("uid"))) continue;
                    if (!gid.isEmpty() && !gid.equals(a.getString("gid"))) continue;
                    if (!award.isEmpty() && !award.equals(str(a, "awardconfig_id"))) continue;
                    if (age < fage || age > eage) continue;
                    out.add(applyView(a, viewer));
                }
                return paged(r, out);
            }
            case "getGamesList":
            case "getMyGamesList": {
                Set<String> joined = new HashSet<String>();
                for (JSONObject a : applies) if (a.getString("uid").equals(r.s("uid"))) joined.add(a.getString("gid"));
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (int i = matches.size() - 1; i >= 0; i--) {
                    JSONObject m = matches.get(i);
                    if ("getMyGamesList".equals(action) ? joined.contains(m.getString("id"))
                            : r.s("status").isEmpty() || r.s("status").equals(m.getString("status"))) {
                        out.add(m);
                    }
                }
                Object[] page = paged(r, out);
                ((JSONObject) page[0]).put("recommend", "getGamesList".equals(action) ? banners : new JSONArray());
                return page;
            }
            case "updatefavour": {
                JSONObject u = me(r);
                if (find(applies, r.s("pid")) == null) throw fail("作品不存在");
                String key = u.getString("id") + ">" + r.s("pid");
                if ("1".equals(r.s("status"))) {
                    if (!favours.add(key)) throw fail("您已经赞过了");
                } else if ("2".equals(r.s("status"))) {
                    if (!favours.remove(key)) throw fail("您还没有赞过");
                } else {
                    throw fail("参数错误");
                }
                return ok(null, 0);
            }
            case "getApplyInfoByUid": {
                JSONObject m = find(matches, r.s("gid"));
                if (m == null) throw fail("比赛不存在");
                JSONObject last = null;
                for (JSONObject a : applies) {
                    if (!a.getString("uid").equals(r.s("uid"))) continue;
                    if (a.getString("gid").equals(m.getString("id"))) throw new Fail(2, "您已经报过名了");
                    last = a;
                }
                if (!"1".equals(m.getString("status"))) throw fail("该比赛已停止报名");
                JSONObject config = new JSONObject(true);
                for (JSONObject f : forms) if (m.getString("id").equals(f.getString("gid"))) config.putAll(f);
                config.remove("gid");
                config.put("id", m.getString("id"));
                JSONObject data = new JSONObject(true);
                data.put("games_info", config);
                data.put("last_apply_info", last == null ? new JSONObject() : applyAddView(last));
                return ok(data, 1);
            }
            case "addApply": {
                JSONObject u = me(r);
                checkCode(r, r.s("tel"));
                JSONObject m = find(matches, r.s("gid"));
                if (m == null) throw fail("比赛不存在");
                if (!"1".equals(m.getString("status"))) throw fail("该比赛已停止报名");
                for (JSONObject a : applies) {
                    if (a.getString("uid").equals(u.getString("id")) && a.getString("gid").equals(m.getString("id"))) {
                        throw fail("您已经报过名了");
                    }
                }
                JSONObject a = new JSONObject(true);
                a.put("id", String.valueOf(nextId++));
                for (String key : APPLY_FIELDS) a.put(key, r.s(key));
                a.put("img", firstUrl(r.s("img")));
                a.put("pic_urls", urls(r.s("pic_urls")));
                a.put("awardconfig_id", "");
                a.put("addtime", now());
                applies.add(a);
                return ok(applyView(a, u.getString("id")), 1);
            }
            case "updateApply": {
                JSONObject a = find(applies, r.s("id"));
                if (a == null) throw fail("请指定要修改的作品");
                if (!r.s("uid").isEmpty() && !r.s("uid").equals(a.getString("uid"))) throw fail("你不是作者不能修改哦");
                for (String key : APPLY_FIELDS) {
                    if (r.p.containsKey(key) && !"uid".equals(key) && !"gid".equals(key)) a.put(key, r.s(key));
                }
                if (!firstUrl(r.s("img")).isEmpty()) a.put("img", firstUrl(r.s("img")));
                if (r.p.containsKey("pic_urls")) a.put("pic_urls", urls(r.s("pic_urls")));
                return ok(applyView(a, a.getString("uid")), 1);
            }
            case "getCityInfo": {
                List<JSONObject> hot = new ArrayList<JSONObject>();
                for (JSONObject c : cities) if ("1".equals(c.getString("is_hot"))) hot.add(c);
                JSONObject data = new JSONObject(true);
                data.put("hot_city", hot);
                data.put("all_city", cities);
                return ok(data, cities.size());
            }
            case "getAreaInfo": {
                List<JSONObject> out = select(districts, "city_id", r.s("id"));
                return ok(out, out.size());
            }
            case "addfiles": {
                if (r.files.isEmpty()) throw fail("请选择要上传的图片");
                JSONArray urls = new JSONArray();
                for (Object[] f : r.files) {
                    String name = nextId++ + "_" + ((String) f[0]).replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put(name, new Object[]{f[1], f[2]});
                    urls.add(HOST + "/files/" + name);
                }
                return ok(urls, urls.size());
            }
            case "getAwardconfig": {
                JSONObject data = new JSONObject(true);
                List<JSONObject> out = select(awardconfigs, "gid", r.s("gid"));
                data.put("data", out);
                return ok(data, out.size());
            }
            case "addreport": {
                JSONObject a = find(applies, r.s("pid"));
                if (a == null) throw fail("作品不存在");
                if (r.s("content").trim().isEmpty()) throw fail("请选择举报原因");
                JSONObject report = new JSONObject(true);
                report.put("id", String.valueOf(nextId++));
                report.put("pid", a.getString("id"));
                report.put("content", r.s("content"));
                report.put("addtime", now());
                reports.add(report);
                System.out.println("[report] entry " + a.getString("id") + ": " + r.s("content"));
                return ok(null, 0);
            }
            case "getadlist":
                return paged(r, select(recommends, "gid", r.s("gid")));
            default:
                throw fail("未知的接口: " + action);
        }
    }

    // ------------------------------------------------------------------ helpers for actions

    private static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    private static Object[] ok(Object data, int total) {
        return new Object[]{data, total};
    }

    /** page starts at 1; rows (or pagesize) defaults to 10; data = {"data":[...]}, total = all matches. */
    private static Object[] paged(Req r, List<JSONObject> all) {
        int rows = Math.max(1, r.n("rows", r.n("pagesize", 10)));
        int from = (Math.max(1, r.n("page", 1)) - 1) * rows;
        JSONObject data = new JSONObject(true);
        data.put("data", new ArrayList<JSONObject>(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size()))));
        return ok(data, all.size());
    }

    /** The user the uid parameter names; an unknown uid (e.g. "-1" or from before a restart) is login expired. */
    private JSONObject me(Req r) {
        JSONObject u = users.get(r.s("uid"));
        if (u == null) throw new Fail(-99, "登录已失效，请重新登录");
        return u;
    }

    /** The app never sends the SMS code (api.md 3.1); checked only when a validcode parameter comes. */
    private void checkCode(Req r, String phone) {
        if (!r.p.containsKey("validcode")) return;
        if (!r.s("validcode").equals(randCodes.get(phone))) throw fail("验证码错误");
        randCodes.remove(phone);
    }

    /** The last SMS code sent to the phone (what its owner reads), or null. */
    public synchronized String smsCode(String phone) {
        return randCodes.get(phone);
    }

    private JSONObject userByPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (JSONObject u : users.values()) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    private JSONObject newUser(String phone, String passwd, String nick, String gender) {
        JSONObject u = new JSONObject(true);
        u.put("id", String.valueOf(nextId++));
        u.put("phone", phone);
        u.put("passwd", passwd);
        u.put("nick_name", nick);
        u.put("gender", gender);
        u.put("icon", "");
        users.put(u.getString("id"), u);
        return u;
    }

    private JSONObject userView(JSONObject u, String viewer) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"id", "nick_name", "icon", "gender"}) v.put(key, str(u, key));
        v.put("attention", follows.contains(viewer + ">" + u.getString("id")) ? "1" : "0");
        return v;
    }

    private JSONObject selfView(JSONObject u) {
        JSONObject v = userView(u, "");
        v.put("phone", str(u, "phone"));
        return v;
    }

    private String nick(String uid) {
        JSONObject u = users.get(uid);
        return u == null ? "" : str(u, "nick_name");
    }

    private JSONObject commentView(JSONObject c) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"id", "pid", "uid", "content", "voice_url", "voice_size", "addtime"}) v.put(key, str(c, key));
        JSONObject u = users.get(str(c, "uid"));
        v.put("nick_name", nick(str(c, "uid")));
        v.put("icon", u == null ? "" : str(u, "icon"));
        v.put("fromname", nick(str(c, "uid")));
        v.put("toname", nick(str(c, "ruid")));
        return v;
    }

    /** An entry as the lists show it: Apply.img is the owner's avatar, attention "2" = own entry (no buttons). */
    private JSONObject applyView(JSONObject a, String viewer) {
        String id = a.getString("id"), owner = a.getString("uid");
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"id", "uid", "gid", "title", "pic_desc", "realname", "awardconfig_id", "addtime"}) {
            v.put(key, str(a, key));
        }
        JSONObject m = find(matches, a.getString("gid"));
        v.put("g_title", m == null ? "" : m.getString("g_title"));
        JSONObject u = users.get(owner);
        v.put("img", u == null ? "" : str(u, "icon"));
        v.put("ageInfo", str(a, "age").isEmpty() ? "" : "（" + str(a, "age") + "岁）");
        v.put("attention", owner.equals(viewer) ? "2" : follows.contains(viewer + ">" + owner) ? "1" : "0");
        v.put("is_favor", favours.contains(viewer + ">" + id) ? "1" : "0");
        int hot = 0;
        for (String f : favours) if (f.endsWith(">" + id)) hot++;
        v.put("hot", String.valueOf(hot));
        List<JSONObject> cs = new ArrayList<JSONObject>();
        for (JSONObject c : comments) if (id.equals(c.getString("pid"))) cs.add(commentView(c));
        v.put("comment", String.valueOf(cs.size()));
        v.put("comments", cs);
        JSONArray subs = new JSONArray();
        for (Object url : a.getJSONArray("pic_urls")) {
            JSONObject sub = new JSONObject();
            sub.put("pic_url", url);
            subs.add(sub);
        }
        v.put("apply_sub", subs);
        return v;
    }

    /** An entry as the join form's last_apply_info (ApplyAddData). */
    private JSONObject applyAddView(JSONObject a) {
        JSONObject v = new JSONObject(true);
        v.put("pid", a.getString("id"));
        for (String key : APPLY_FIELDS) v.put(key, str(a, key));
        if (str(a, "birthday").isEmpty()) v.put("birthday", "0000-00-00");
        JSONObject city = find(cities, str(a, "city_id")), area = find(districts, str(a, "area_id"));
        v.put("city_name", city == null ? "" : city.getString("city_name"));
        v.put("area_name", area == null ? "" : area.getString("area_name"));
        v.put("img", str(a, "img"));
        v.put("pic_urls", a.getJSONArray("pic_urls"));
        return v;
    }

    /** img / pic_urls arrive as JSON array text ("[\"u1\",\"u2\"]"); empty and "null" entries are dropped. */
    private static JSONArray urls(String raw) {
        JSONArray out = new JSONArray();
        try {
            for (Object o : JSON.parseArray(raw.isEmpty() ? "[]" : raw)) {
                if (o != null && !o.toString().isEmpty() && !"null".equals(o.toString())) out.add(o.toString());
            }
        } catch (RuntimeException e) {
            if (!raw.isEmpty()) out.add(raw);
        }
        return out;
    }

    private static String firstUrl(String raw) {
        JSONArray list = urls(raw);
        return list.isEmpty() ? "" : list.getString(0);
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) if (o.getString("id").equals(id)) return o;
        return null;
    }

    private static List<JSONObject> select(List<JSONObject> list, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list) if (value.equals(o.getString(key))) out.add(o);
        return out;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ seed

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : seed.getJSONArray(key)) out.add((JSONObject) o);
        return out;
    }

    private static String pairKey(JSONArray pair) {
        return pair.getString(0) + ">" + pair.getString(1);
    }

    private static int maxId(Object node) {
        int max = 0;
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if ("id".equals(e.getKey())) {
                    try {
                        max = Math.max(max, Integer.parseInt(String.valueOf(e.getValue())));
                    } catch (NumberFormatException ignored) {
                        // non-numeric ids do not take part in numbering
                    }
                } else {
                    max = Math.max(max, maxId(e.getValue()));
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) max = Math.max(max, maxId(o));
        }
        return max;
    }

    /** Seed pictures point at /files/<name>; each gets a generated PNG so the image loader has something to show. */
    private void addPlaceholders(Object node) {
        if (node instanceof JSONObject) {
            for (Object o : ((JSONObject) node).values()) addPlaceholders(o);
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) addPlaceholders(o);
        } else if (node instanceof String && ((String) node).startsWith(HOST + "/files/")) {
            String name = ((String) node).substring((HOST + "/files/").length());
            if (!files.containsKey(name)) files.put(name, new Object[]{"image/png", png(name.hashCode())});
        }
    }

    /** A 160x120 RGB PNG: a colour from the seed, with a lighter diagonal band. */
    static byte[] png(int seed) {
        int w = 160, h = 120;
        int r = 96 + (seed & 0x7f), g = 96 + ((seed >> 8) & 0x7f), b = 96 + ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y - 20) < 18;
                raw.write(band ? 255 - (255 - r) / 3 : r);
                raw.write(band ? 255 - (255 - g) / 3 : g);
                raw.write(band ? 255 - (255 - b) / 3 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write("PNG\r\n\032\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
