// Stand-in for the shop's backend server (a test/run replacement): everything the server keeps
// in memory — the catalogue loaded from seed.json and the users, tokens and codes made since.
// ShopServer.reset() replaces the whole Store; area modules keep their own state in part(...).
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

public class Store {
    // ---- seed model (field names = seed keys) ----
    public static class Category {
        public String goods_category_id, category_name, img_link, pid, level, sort;
    }

    public static class Brand {
        public String goods_brand_id, brand_name, img_link, sort, is_show, is_selected;
        @SerializedName("char")
        public String letter;
    }

    public static class Business {
        public String business_id, business_name;
    }

    public static class Goods {
        public String goods_id, goods_name, goods_category_id, goods_brand_id, business_id, img_link;
        public List<String> images = new ArrayList<>();
        public String price, market_price, menber_price, trade_price, freight, describe, content, c_time;
        public String status, is_hot, is_recommend;
        public int sale_count, click_count, expect_sale_count;
        public List<Spec> spec = new ArrayList<>();
        public List<Sku> sku = new ArrayList<>();

        public boolean onSale() {
            return "1".equals(status);
        }

        public int stock() {
            int n = 0;
            for (Sku s : sku) n += s.store_count;
            return n;
        }
    }

    public static class Spec {
        public String goods_spec_id, spec_name, input_type, spec_type;
        public List<Item> item = new ArrayList<>();
    }

    public static class Item {
        public String item_id, item_name;
    }

    /** One spec combination: key "规格:值[ 规格2:值2]" as the app builds it. */
    public static class Sku {
        public String key, price;
        public int store_count;
    }

    public static class Seckill {
        public String goods_id, seckill_price, restrict_buy_number;
        public int stock_count, start_minutes, end_minutes; // window relative to the (re)start
    }

    public static class Ad {
        public String ad_info_id, ad_position_code, info_name, img_link, target, jump_link;
        public JsonObject jump;
    }

    public static class Article {
        public String article_id, article_class_id, title, intro, content, source, picture, attribute, c_time;
    }

    public static class Region {
        public String region_id, pid, region_name;
    }

    private static class Seed {
        Map<String, String> settings;
        List<Category> categories;
        List<Brand> brands;
        List<Business> businesses;
        List<Goods> goods;
        List<Seckill> seckill;
        List<Ad> ads;
        List<Article> articles;
        List<Region> regions;
    }

    /** The whole seed file, for sections other modules read directly. */
    public final JsonObject seed;
    public final Map<String, String> settings;
    public final List<Category> categories;
    public final List<Brand> brands;
    public final List<Business> businesses;
    public final List<Goods> goods;
    public final List<Seckill> seckill;
    public final List<Ad> ads;
    public final List<Article> articles;
    public final List<Region> regions;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();   // mobile -> code still valid
    final Map<String, String> smsLog = new HashMap<>();  // mobile -> last code sent
    /** Flash-sale pieces bought, key user_id + ":" + goods_id (order modules add to it). */
    public final Map<String, Integer> seckillBought = new HashMap<>();
    public final long startMillis = System.currentTimeMillis();
    public final Random random = new SecureRandom();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();

    private Store(JsonObject seed) {
        this.seed = seed;
        Seed s = ShopServer.GSON.fromJson(seed, Seed.class);
        settings = s.settings;
        categories = s.categories;
        brands = s.brands;
        businesses = s.businesses;
        goods = s.goods;
        seckill = s.seckill;
        ads = s.ads;
        articles = s.articles;
        regions = s.regions;
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/shopserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/shopserver/seed.json not on the classpath");
            return new Store(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A module's own state, made on first use and dropped by reset(). */
    public <T> T part(Class<T> type, Supplier<T> make) {
        return type.cast(parts.computeIfAbsent(type, k -> make.get()));
    }

    /** Next id of a kind, from first. */
    public String nextId(String kind, int first) {
        int n = sequences.merge(kind, first, (old, x) -> old + 1);
        return String.valueOf(n);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Unix seconds (as the app's DateUtilsl reads them) of "yyyy-MM-dd HH:mm" local time. */
    public static String unix(String dateTime) {
        if (dateTime == null || dateTime.isEmpty()) return "";
        LocalDateTime t = LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    // ---- verification codes and users ----

    /** Makes and remembers a 6-digit code for the mobile (the SMS itself is the server log line). */
    public String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        smsLog.put(mobile, code);
        ShopServer.log("sms " + mobile + ": " + code);
        return code;
    }

    /** True (and the code is used up) when code is the one last sent to mobile. */
    public boolean takeCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User userByCode(String recommendCode) {
        for (User u : users.values()) if (!recommendCode.isEmpty() && recommendCode.equalsIgnoreCase(u.recommendCode)) return u;
        return null;
    }

    public User newUser(String mobile, String upperRecommendCode) {
        User u = new User(nextId("user", 10001));
        u.mobile = mobile;
        u.nickname = mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.id;
        u.upperRecommendCode = upperRecommendCode;
        u.cTime = now();
        do {
            u.recommendCode = String.format("%06x", random.nextInt(0x1000000));
        } while (userByCode(u.recommendCode) != null);
        users.put(u.id, u);
        return u;
    }

    /** A fresh token for the user; the previous one stops working. */
    public String issueToken(User u) {
        tokens.remove(u.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        tokens.put(u.token, u);
        return u.token;
    }

    // ---- catalogue lookups ----

    public Goods goods(String id) {
        for (Goods g : goods) if (g.goods_id.equals(id)) return g;
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) if (c.goods_category_id.equals(id)) return c;
        return null;
    }

    public List<Category> childCategories(String pid) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) if (c.pid.equals(pid)) out.add(c);
        out.sort((a, b) -> Integer.compare(Integer.parseInt(a.sort), Integer.parseInt(b.sort)));
        return out;
    }

    /** The category and its ancestors, leaf first. */
    public List<Category> categoryPath(String id) {
        List<Category> out = new ArrayList<>();
        for (Category c = category(id); c != null && out.size() < 10; c = category(c.pid)) out.add(c);
        return out;
    }

    public boolean inCategory(Goods g, String categoryId) {
        for (Category c : categoryPath(g.goods_category_id)) if (c.goods_category_id.equals(categoryId)) return true;
        return false;
    }

    public Brand brand(String id) {
        for (Brand b : brands) if (b.goods_brand_id.equals(id)) return b;
        return null;
    }

    public Business business(String id) {
        for (Business b : businesses) if (b.business_id.equals(id)) return b;
        return null;
    }

    public Region region(String id) {
        for (Region r : regions) if (r.region_id.equals(id)) return r;
        return null;
    }

    /** The spec combination for the key the app sends (parts in any order), or null. */
    public Sku sku(Goods g, String key) {
        Set<String> want = keyParts(key);
        for (Sku s : g.sku) if (keyParts(s.key).equals(want)) return s;
        return null;
    }

    private static Set<String> keyParts(String key) {
        return new HashSet<>(Arrays.asList(key.trim().split("\\s+")));
    }

    /** The key written with item ids ("12_15"), as cart_list's single_ascii_key_name. */
    public String asciiKey(Goods g, Sku s) {
        Set<String> parts = keyParts(s.key);
        List<String> ids = new ArrayList<>();
        for (Spec sp : g.spec) for (Item it : sp.item) if (parts.contains(sp.spec_name + ":" + it.item_name)) ids.add(it.item_id);
        return String.join("_", ids);
    }

    /** What this user pays for one piece: members get the goods' member discount off the spec price. */
    public BigDecimal unitPrice(User u, Goods g, Sku s) {
        BigDecimal p = J.dec(s.price);
        if (u != null && u.isMember()) {
            p = p.subtract(J.dec(g.price).subtract(J.dec(g.menber_price))).max(BigDecimal.ZERO);
        }
        return p;
    }

    /** Shipping for num pieces of g: the goods' freight, free from settings.free_shipping_money. */
    public BigDecimal freight(Goods g, int num) {
        BigDecimal free = J.dec(settings.get("free_shipping_money"));
        BigDecimal amount = J.dec(g.price).multiply(BigDecimal.valueOf(num));
        if (free.signum() > 0 && amount.compareTo(free) >= 0) return BigDecimal.ZERO;
        return J.dec(g.freight);
    }
}
