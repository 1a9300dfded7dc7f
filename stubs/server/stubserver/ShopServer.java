// Stands in for the shop's HTTP server, which can't be had here: every http.HttpUtil endpoint over in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

import stubserver.Seed.Address;
import stubserver.Seed.CartRow;
import stubserver.Seed.Feedback;
import stubserver.Seed.Goods;
import stubserver.Seed.Logistic;
import stubserver.Seed.Message;
import stubserver.Seed.Order;
import stubserver.Seed.User;

/**
 * 商城接口的替身服务器：每个 HttpUtil 地址一个处理方法，数据在内存里，从 seed.json 开始
 */
public class ShopServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    // 内存数据，测试直接读取
    public final List<Goods> goods = new ArrayList<>();
    /** 手机号 → 用户 */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** 已发的授权码 (apply code) */
    public final Set<String> applyCodes = new HashSet<>();
    /** 用户凭证 (user code) → 手机号 */
    public final Map<String, String> userCodes = new HashMap<>();
    /** 手机号 → 最后发出的短信验证码 */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** 订单号 → 物流记录 */
    public final Map<String, List<Logistic>> logistics = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** 头像地址 (avatar/…) → PNG */
    public final Map<String, byte[]> avatars = new HashMap<>();
    public Seed.Version version;
    /** 这些地址答一张出错网页（网关故障） */
    public final Set<String> failing = new HashSet<>();

    private static final Set<String> PASSWORD_ROUTES = Set.of("api/authorized/user", "api/user/findpassword", "api/user/password");

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    private byte[] placeholder;
    private int avatarSeq;

    private ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        routes.put("api/authorized/app", this::applyCode);
        routes.put("api/authorized/user", this::login);
        routes.put("api/user/reg", this::register);
        routes.put("api/user/get", this::userInfo);
        routes.put("api/user/checkmobile", this::checkMobile);
        routes.put("api/MobileVerifyCode/reg", p -> sendCode(p, true));
        routes.put("api/MobileVerifyCode/resetpwd", p -> sendCode(p, false));
        routes.put("api/MobileVerifyCode/verify", this::verifyCode);
        routes.put("api/user/findpassword", this::findPassword);
        routes.put("api/user/password", this::changePassword);
        routes.put("api/user/signout", this::signOut);
        routes.put("api/user/update", this::updateUser);
        routes.put("api/upload/avatar", this::uploadAvatar);
        routes.put("api/address/get", this::addresses);
        routes.put("api/address/add", p -> saveAddress(p, false));
        routes.put("api/address/update", p -> saveAddress(p, true));
        routes.put("api/address/delete", this::deleteAddress);
        routes.put("api/favorite/list", this::favorites);
        routes.put("api/favorite/remove", this::removeFavorite);
        routes.put("api/cart/getall", this::cart);
        routes.put("api/cart/update", this::updateCart);
        routes.put("api/space/checkstock", this::checkStock);
        routes.put("api/cart/remove", this::removeCart);
        routes.put("api/goods/search", this::search);
        routes.put("api/user/addinquire", this::addInquire);
        routes.put("api/config/version", this::version);
        routes.put("api/user/get_msg", this::messages);
        routes.put("api/user/read_msg", this::readMessage);
        routes.put("api/order/queryexpress", this::queryExpress);
        routes.put("api/order/pay", this::payResult);
        reset();
    }

    /** 在 127.0.0.1 上启动，port 为 0 时取空闲端口 */
    public static ShopServer start(int port) {
        try {
            ShopServer shop = new ShopServer(port);
            shop.server.start();
            return shop;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stub server at " + shop.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** 数据恢复到 seed.json */
    public synchronized void reset() {
        Seed seed;
        try (InputStreamReader in = new InputStreamReader(ShopServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        goods.clear();
        goods.addAll(seed.goods);
        users.clear();
        for (User u : seed.users) {
            users.put(u.mobile, u);
        }
        applyCodes.clear();
        userCodes.clear();
        smsCodes.clear();
        feedback.clear();
        logistics.clear();
        logistics.putAll(seed.logistics);
        orders.clear();
        orders.addAll(seed.orders);
        avatars.clear();
        failing.clear();
        version = seed.version;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholder());
                return;
            }
            if (path.startsWith("avatar/")) {
                byte[] png;
                synchronized (this) {
                    png = avatars.get(path);
                }
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            Function<Map<String, String>, Object> route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("接口不存在")));
                return;
            }
            synchronized (this) {
                if (failing.contains(path)) {
                    send(ex, 502, "text/html; charset=utf-8", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            // 密码只收表单，不收地址里的
            if (PASSWORD_ROUTES.contains(path) && !"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "application/json; charset=utf-8", json(fail("请用POST提交")));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            Object answer;
            synchronized (this) {
                answer = route.apply(p);
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (RuntimeException e) {
            // 参数不是数字之类
            System.err.println("shop stub server: " + path + ": " + e);
            send(ex, 400, "application/json; charset=utf-8", json(fail("参数错误")));
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] json(Object answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** 纯色占位图 */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[200 * 200];
            Arrays.fill(pixels, 0xF0A050);
            img.setRGB(0, 0, 200, 200, pixels, 0, 200);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---------- 工具 ----------

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return obj("success", true, "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return obj("success", false, "message", message);
    }

    private static String s(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int num(Map<String, String> p, String key) {
        return Integer.parseInt(s(p, key).trim());
    }

    /** 图片相对地址 → 本服务器上的完整地址 */
    private String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    private boolean applied(Map<String, String> p) {
        return applyCodes.contains(s(p, "access_token"));
    }

    /** 用户凭证对应的用户，没有时为 null */
    private User user(String token) {
        String mobile = userCodes.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    private Goods goodsById(int id) {
        for (Goods g : goods) {
            if (g.goods_id == id) {
                return g;
            }
        }
        return null;
    }

    private static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------- 授权、用户 ----------

    /** 授权码：sign = md5(code + accessKey + device_id) */
    private Object applyCode(Map<String, String> p) {
        String accessKey = System.getProperty("shop.accessKey", "ACCESS_KEY_PLACEHOLDER");
        String device = s(p, "device_id");
        if (device.isEmpty() || !md5(s(p, "code") + accessKey + device).equals(s(p, "sign"))) {
            return obj("code", 1001, "message", "签名错误");
        }
        String code = newToken();
        applyCodes.add(code);
        return obj("code", 1000, "data", code);
    }

    private Object login(Map<String, String> p) {
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        User u = users.get(s(p, "login_name"));
        if (u == null || !u.password.equals(s(p, "password"))) {
            return fail("用户名或密码错误");
        }
        String code = newToken();
        userCodes.put(code, u.mobile);
        return obj("success", true, "data", code, "message", "登录成功");
    }

    private Object userInfo(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        return ok(obj("user_id", u.user_id, "user_name", u.user_name, "mobile", u.mobile, "level", u.level,
                "avatar", abs(u.avatar), "sex", u.sex, "nick_name", u.nick_name, "birth", u.birth));
    }

    private Object checkMobile(Map<String, String> p) {
        boolean registered = users.containsKey(s(p, "mobile"));
        return obj("success", registered, "message", registered ? "该手机号已注册" : "该手机号未注册");
    }

    /** 短信网关替身：验证码打印在控制台 */
    private Object sendCode(Map<String, String> p, boolean forRegister) {
        String mobile = s(p, "mobile");
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        if (forRegister == users.containsKey(mobile)) {
            return fail(forRegister ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return obj("success", true, "message", "验证码已发送");
    }

    private boolean codeMatches(Map<String, String> p) {
        return !s(p, "code").isEmpty() && s(p, "code").equals(smsCodes.get(s(p, "mobile")));
    }

    private Object verifyCode(Map<String, String> p) {
        boolean match = codeMatches(p);
        return obj("success", match, "message", match ? "验证成功" : "验证码错误");
    }

    private Object register(Map<String, String> p) {
        String mobile = s(p, "mobile");
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        if (users.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(p)) {
            return fail("验证码错误");
        }
        if (s(p, "password").isEmpty()) {
            return fail("密码不能为空");
        }
        User u = new User();
        for (User other : users.values()) {
            u.user_id = Math.max(u.user_id, other.user_id);
        }
        u.user_id++;
        u.mobile = mobile;
        u.user_name = mobile;
        u.password = s(p, "password");
        u.nick_name = "";
        u.sex = "";
        u.level = "普通会员";
        users.put(mobile, u);
        return obj("success", true, "message", "注册成功");
    }

    private Object findPassword(Map<String, String> p) {
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        User u = users.get(s(p, "mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!codeMatches(p)) {
            return fail("验证码错误");
        }
        if (s(p, "newpassword").isEmpty()) {
            return fail("密码不能为空");
        }
        u.password = s(p, "newpassword");
        return obj("success", true, "message", "密码已重置");
    }

    private Object changePassword(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        if (!u.password.equals(s(p, "oldpassword"))) {
            return fail("原密码错误");
        }
        if (s(p, "newpassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        u.password = s(p, "newpassword");
        return obj("success", true, "message", "密码修改成功");
    }

    private Object signOut(Map<String, String> p) {
        String token = s(p, "access_token");
        if (token.isEmpty()) {
            return obj("code", 1, "message", "缺少用户凭证");
        }
        if (userCodes.remove(token) == null) {
            return obj("code", 2, "message", "登录已过期");
        }
        return obj("code", 1000, "message", "退出成功");
    }

    /** 空字段保留原值 */
    private Object updateUser(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        long birth = s(p, "birth").isEmpty() ? u.birth : Long.parseLong(s(p, "birth"));
        u.birth = birth;
        u.sex = s(p, "sex").isEmpty() ? u.sex : s(p, "sex");
        u.nick_name = s(p, "nick_name").isEmpty() ? u.nick_name : s(p, "nick_name");
        u.full_name = s(p, "full_name").isEmpty() ? u.full_name : s(p, "full_name");
        u.email = s(p, "email").isEmpty() ? u.email : s(p, "email");
        u.avatar = s(p, "avatar").isEmpty() ? u.avatar : s(p, "avatar");
        return obj("success", true, "message", "修改成功");
    }

    /** avatar 为 Base64 的 PNG */
    private Object uploadAvatar(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        byte[] png = Base64.getMimeDecoder().decode(s(p, "avatar"));
        if (png.length < 8 || png[0] != (byte) 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return fail("头像格式错误");
        }
        String path = "avatar/" + u.user_id + "-" + (++avatarSeq) + ".png";
        avatars.put(path, png);
        u.avatar = path;
        return ok(abs(path));
    }

    // ---------- 地址 ----------

    private Object addresses(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return obj("code", 1001, "success", false, "message", "登录已过期");
        }
        return obj("code", 1000, "success", true, "data", u.addresses);
    }

    private Object saveAddress(Map<String, String> p, boolean change) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return obj("code", 1001, "success", false, "message", "登录已过期");
        }
        for (String key : new String[]{"full_name", "province", "city", "area", "address"}) {
            if (s(p, key).trim().isEmpty()) {
                return obj("code", 1002, "success", false, "message", "收货人、所在地区和详细地址不能为空");
            }
        }
        if (!isMobile(s(p, "mobile"))) {
            return obj("code", 1002, "success", false, "message", "手机号格式错误");
        }
        Address a = null;
        if (change) {
            int id = num(p, "address_id");
            for (Address each : u.addresses) {
                if (each.address_id == id) {
                    a = each;
                }
            }
            if (a == null) {
                return obj("code", 1003, "success", false, "message", "地址不存在");
            }
        } else {
            a = new Address();
            for (User other : users.values()) {
                for (Address each : other.addresses) {
                    a.address_id = Math.max(a.address_id, each.address_id);
                }
            }
            a.address_id++;
            u.addresses.add(a);
        }
        a.full_name = s(p, "full_name");
        a.mobile = s(p, "mobile");
        a.province = s(p, "province");
        a.city = s(p, "city");
        a.area = s(p, "area");
        a.address = s(p, "address");
        a.is_default = "true".equals(s(p, "is_default"));
        if (a.is_default) {
            for (Address each : u.addresses) {
                each.is_default = each == a;
            }
        }
        return obj("code", 1000, "success", true);
    }

    private Object deleteAddress(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return obj("code", 1001, "success", false, "message", "登录已过期");
        }
        int id = num(p, "address_id");
        if (!u.addresses.removeIf(a -> a.address_id == id)) {
            return obj("code", 1003, "success", false, "message", "地址不存在");
        }
        return obj("code", 1000, "success", true);
    }

    // ---------- 收藏、购物车 ----------

    private Object favorites(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        List<Object> data = new ArrayList<>();
        for (int id : u.favorites) {
            Goods g = goodsById(id);
            data.add(obj("goods_id", g.goods_id, "goods_name", g.goods_name, "image", abs(g.image),
                    "market_price", g.market_price, "sales_price", g.sale_price));
        }
        return ok(data);
    }

    private Object removeFavorite(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        if (!u.favorites.remove(Integer.valueOf(num(p, "goods_id")))) {
            return fail("收藏不存在");
        }
        return obj("success", true, "message", "已删除");
    }

    private Object cart(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        List<Object> data = new ArrayList<>();
        for (CartRow row : u.cart) {
            Goods g = goodsById(row.goods_id);
            data.add(obj("cart_id", row.cart_id, "goods_id", g.goods_id, "seckill_id", g.seckill_id,
                    "goods_name", g.goods_name, "sku_name", row.sku_name, "image", abs(g.image),
                    "sale_price", g.sale_price, "qty", row.qty));
        }
        return ok(data);
    }

    private CartRow cartRow(User u, int cartId) {
        for (CartRow row : u.cart) {
            if (row.cart_id == cartId) {
                return row;
            }
        }
        return null;
    }

    /** 购物车的增删用 token 传用户凭证 */
    private Object updateCart(Map<String, String> p) {
        User u = user(s(p, "token"));
        if (u == null) {
            return fail("登录已过期");
        }
        CartRow row = cartRow(u, num(p, "cart_id"));
        if (row == null) {
            return fail("购物车商品不存在");
        }
        int qty = num(p, "qty");
        Goods g = goodsById(row.goods_id);
        if (qty < 1 || (g.seckill_id > 0 && qty > g.limit)) {
            return fail("数量超出范围");
        }
        row.qty = qty;
        return obj("success", true, "message", "已更新");
    }

    /** 秒杀商品限购校验 */
    private Object checkStock(Map<String, String> p) {
        if (user(s(p, "access_token")) == null) {
            return fail("登录已过期");
        }
        int seckillId = num(p, "seckill_id");
        int qty = num(p, "qty");
        for (Goods g : goods) {
            if (g.seckill_id > 0 && g.seckill_id == seckillId) {
                return qty >= 1 && qty <= g.limit ? obj("success", true, "message", "可以购买")
                        : fail("允许数量已达上限");
            }
        }
        return fail("秒杀商品不存在");
    }

    private Object removeCart(Map<String, String> p) {
        User u = user(s(p, "token"));
        if (u == null) {
            return fail("登录已过期");
        }
        int id = num(p, "cart_id");
        if (!u.cart.removeIf(row -> row.cart_id == id)) {
            return fail("购物车商品不存在");
        }
        return obj("success", true, "message", "已删除");
    }

    // ---------- 搜索、反馈、版本、消息 ----------

    /** code 为匹配总数，data 为这一页，无匹配时为 null */
    private Object search(Map<String, String> p) {
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        String keyword = s(p, "keyword");
        List<Object> found = new ArrayList<>();
        for (Goods g : goods) {
            if (g.goods_name.contains(keyword)) {
                found.add(obj("goods_id", g.goods_id, "goods_name", g.goods_name, "image", abs(g.image),
                        "sale_price", g.sale_price));
            }
        }
        if (found.isEmpty()) {
            return obj("success", true, "code", 0, "data", null);
        }
        return obj("success", true, "code", found.size(), "data", page(found, num(p, "page_size"), num(p, "page_index")));
    }

    /** 第 index 页 (从 1 起)，每页 size 条 */
    private static <T> List<T> page(List<T> all, int size, int index) {
        int from = Math.max(0, (index - 1) * size);
        if (size < 1 || from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Object addInquire(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        if (s(p, "message").trim().isEmpty()) {
            return fail("意见内容不能为空");
        }
        Feedback f = new Feedback();
        f.mobile = u.mobile;
        f.message = s(p, "message");
        f.user_ip = s(p, "user_ip");
        f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        feedback.add(f);
        return obj("success", true, "message", "提交成功");
    }

    private Object version(Map<String, String> p) {
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        return ok(obj("plat_form", version.plat_form, "url", abs(version.url)));
    }

    /** 消息用授权码和手机号取，每页 pagesize 条 */
    private Object messages(Map<String, String> p) {
        if (!applied(p)) {
            return fail("应用授权失败");
        }
        User u = users.get(s(p, "mobile"));
        if (u == null) {
            return fail("用户不存在");
        }
        return ok(page(u.messages, num(p, "pagesize"), num(p, "pageindex")));
    }

    private Object readMessage(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        int id = num(p, "id");
        for (Message m : u.messages) {
            if (m._id == id) {
                m.read = true;
                return obj("success", true, "message", "已读");
            }
        }
        return fail("消息不存在");
    }

    // ---------- 订单 ----------

    /** 物流查询的 access_token 固定为 "100" */
    private Object queryExpress(Map<String, String> p) {
        if (user(s(p, "access_token")) == null) {
            return fail("登录已过期");
        }
        return ok(logistics.getOrDefault(s(p, "post_code"), Collections.emptyList()));
    }

    /** 支付替身从不付款，所以订单一直未支付 */
    private Object payResult(Map<String, String> p) {
        User u = user(s(p, "access_token"));
        if (u == null) {
            return fail("登录已过期");
        }
        for (Order o : orders) {
            if (o.order_id.equals(s(p, "order_id")) && o.mobile.equals(u.mobile)) {
                return obj("success", o.paid, "message", o.paid ? "支付成功" : "订单未支付");
            }
        }
        return fail("订单不存在");
    }
}
