// Stand-in for the shop's backend server (a test/run replacement): categories, goods search and
// details, spec prices, home feeds (hot, guess-you-like, flash sale, recommendations) and brands.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import shopserver.Store.Brand;
import shopserver.Store.Category;
import shopserver.Store.Goods;
import shopserver.Store.Item;
import shopserver.Store.Seckill;
import shopserver.Store.Sku;
import shopserver.Store.Spec;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class CatalogApi {
    static final int PAGE = 10;

    private CatalogApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/category/level_one", req -> {
            List<Object> list = new ArrayList<>();
            for (Category c : req.store.childCategories("0")) list.add(category(req, c));
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/category/level_two_three", req -> {
            Category top = req.store.category(req.param("pid"));
            if (top == null) return Reply.fail(1001, "分类不存在");
            List<Object> list = new ArrayList<>();
            for (Category c : req.store.childCategories(top.goods_category_id)) {
                List<Object> low = new ArrayList<>();
                for (Category l : req.store.childCategories(c.goods_category_id)) {
                    JsonObject o = category(req, l);
                    o.addProperty("pid", l.pid);
                    low.add(o);
                }
                JsonObject o = category(req, c);
                o.addProperty("sort", c.sort);
                o.addProperty("level", c.level);
                o.add("low", J.arr(low));
                list.add(o);
            }
            JsonObject d = category(req, top);
            d.add("list", J.arr(list));
            return Reply.ok(d);
        });
        s.on("v1/search/goods_list", req -> {
            String cat = req.param("goods_category_id"), shop = req.param("business_id");
            String[] words = req.param("key_word").toLowerCase(Locale.ROOT).split("\\s+");
            List<Goods> found = select(req.store, g -> (cat.isEmpty() || req.store.inCategory(g, cat))
                    && (shop.isEmpty() || shop.equals(g.business_id)) && matches(req.store, g, words));
            Comparator<Goods> by;
            switch (req.param("sort_type")) {
                case "1": by = Comparator.comparingInt(g -> g.sale_count); break;
                case "2": by = Comparator.comparing(g -> J.dec(g.price)); break;
                case "3": by = Comparator.comparingInt(g -> g.click_count); break;
                default: by = Comparator.comparing(g -> Long.parseLong(Store.unix(g.c_time)));
            }
            by = by.thenComparing(g -> Integer.parseInt(g.goods_id));
            found.sort("1".equals(req.param("is_sort")) ? by : by.reversed());
            return Reply.ok(J.obj("count", found.size(), "list", rows(req, J.page(found, req.page(), PAGE))));
        });
        s.on("v1/goods/details", req -> {
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            if (!g.onSale()) return Reply.fail(1005, "商品已下架");
            g.click_count++;
            JsonObject d = row(req, g);
            List<String> images = new ArrayList<>();
            for (String i : g.images) images.add(req.url(i));
            d.add("images", J.arr(images));
            d.addProperty("content", g.content == null ? "" : g.content);
            d.addProperty("freight", J.money(J.dec(g.freight)));
            Store.Business b = req.store.business(g.business_id);
            d.addProperty("business_name", b == null ? "" : b.business_name);
            JsonArray specs = new JsonArray();
            for (Spec sp : g.spec) {
                JsonArray items = new JsonArray();
                for (Item it : sp.item) {
                    int count = 0;
                    for (Sku k : g.sku) if (k.key.contains(sp.spec_name + ":" + it.item_name)) count += k.store_count;
                    items.add(J.obj("item_id", it.item_id, "item_name", it.item_name, "store_count", count));
                }
                specs.add(J.obj("goods_spec_id", sp.goods_spec_id, "input_type", sp.input_type, "spec_type", sp.spec_type,
                        "spec_name", sp.spec_name, "item", items));
            }
            d.add("spec", specs);
            return Reply.ok(d);
        });
        s.on("v1/goods/spec_calculator", req -> {
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            if (!g.onSale()) return Reply.fail(1005, "商品已下架");
            Sku k = req.store.sku(g, req.param("single_spec_key_name"));
            if (k == null) return Reply.fail(1006, "请选择正确的规格");
            int number = Math.max(1, req.intParam("number", 1));
            BigDecimal unit = req.store.unitPrice(req.userByIdOrNull(), g, k);
            return Reply.ok(J.obj("unit_price", unit, "total_price", unit.multiply(BigDecimal.valueOf(number)),
                    "now_single_stock", k.store_count, "subtract_stock", Math.max(0, k.store_count - number),
                    "single_ascii_key_name", req.store.asciiKey(g, k)));
        });
        s.on("v1/goods/freight", req -> {
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            BigDecimal f = req.store.freight(g, Math.max(1, req.intParam("goods_num", 1)));
            return Reply.ok(J.obj("freight_price", f, "freight", f));
        });
        s.on("v1/goods/my_like", req -> {
            List<Goods> found = select(req.store, g -> true);
            found.sort(Comparator.comparingInt((Goods g) -> g.click_count).reversed());
            return Reply.ok(J.obj("list", rows(req, J.page(found, req.page(), PAGE))));
        });
        s.on("v1/goods/hot_list", req -> {
            List<Goods> found = select(req.store, g -> "1".equals(g.is_hot));
            found.sort(Comparator.comparingInt((Goods g) -> g.sale_count).reversed());
            return Reply.ok(J.obj("list", rows(req, J.page(found, req.page(), PAGE))));
        });
        s.on("v2/goods/seckill_goods", req -> {
            User u = req.userByIdOrNull();
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            boolean open = false;
            for (Seckill k : req.store.seckill) {
                Goods g = req.store.goods(k.goods_id);
                if (g == null || !g.onSale()) continue;
                long start = req.store.startMillis + k.start_minutes * 60_000L, end = req.store.startMillis + k.end_minutes * 60_000L;
                int bought = u == null ? 0 : req.store.seckillBought.getOrDefault(u.id + ":" + g.goods_id, 0);
                String status;
                long left = 0;
                if (now < start) {
                    status = "4";
                    left = (start - now) / 1000;
                } else if (now >= end) {
                    status = "5";
                } else if (k.stock_count <= 0) {
                    status = "2";
                } else if (bought >= Integer.parseInt(k.restrict_buy_number)) {
                    status = "1";
                } else {
                    status = "3";
                    left = (end - now) / 1000;
                }
                open |= now < end;
                list.add(J.obj("goods_id", g.goods_id, "goods_name", g.goods_name, "img_link", req.url(g.img_link),
                        "restrict_buy_number", k.restrict_buy_number, "buy_start_time", start / 1000, "buy_end_time", end / 1000,
                        "price", J.dec(g.price), "seckill_price", J.dec(k.seckill_price), "goods_seckill_status", status,
                        "stock_count", k.stock_count, "goods_surplus_time", left,
                        "goods_day", left / 86400, "goods_hour", left / 3600 % 24, "goods_minute", left / 60 % 60, "goods_second", left % 60));
            }
            return Reply.ok(J.obj("activity_status", open ? "1" : "0", "list", list));
        });
        s.on("v2/goods/indexrecommend", req -> Reply.ok(J.obj("list", byTopCategory(req))));
        s.on("v2/goods/selectedbrand", req -> {
            JsonArray out = new JsonArray();
            for (Brand b : brands(req.store)) {
                if (!"1".equals(b.is_selected)) continue;
                JsonObject o = J.obj("brand_name", b.brand_name, "img_link", req.url(b.img_link));
                o.add("goods_brand_id", new JsonPrimitive(Integer.parseInt(b.goods_brand_id)));
                out.add(o);
            }
            return Reply.ok(out);
        });
        s.on("v2/goods/brandstreet", req -> {
            List<Brand> shown = brands(req.store);
            if ("2".equals(req.param("status"))) {
                Map<String, List<Object>> groups = new TreeMap<>();
                for (Brand b : shown) {
                    groups.computeIfAbsent(b.letter, k -> new ArrayList<>()).add(J.obj("goods_brand_id", b.goods_brand_id,
                            "pid", "0", "brand_name", b.brand_name, "level", "1", "path", "0-" + b.goods_brand_id, "sort", b.sort,
                            "is_show", b.is_show, "img_link", req.url(b.img_link), "img_url", req.url(b.img_link), "char", b.letter));
                }
                return Reply.ok(groups);
            }
            if (!"1".equals(req.param("status"))) return Reply.fail(1001, "参数错误");
            List<Object> out = new ArrayList<>();
            for (Brand b : J.page(shown, req.page(), req.intParam("number", PAGE))) {
                List<Goods> goods = select(req.store, g -> b.goods_brand_id.equals(g.goods_brand_id));
                goods.sort(Comparator.comparingInt((Goods g) -> g.sale_count).reversed());
                List<Object> goodsList = new ArrayList<>();
                for (Goods g : J.page(goods, 1, 3)) {
                    goodsList.add(J.obj("goods_id", g.goods_id, "goods_brand_id", g.goods_brand_id, "goods_name", g.goods_name,
                            "price", J.dec(g.price), "img_link", req.url(g.img_link), "img_url", req.url(g.img_link)));
                }
                out.add(J.obj("goods_brand_id", b.goods_brand_id, "brand_name", b.brand_name, "img_link", req.url(b.img_link),
                        "img_url", req.url(b.img_link), "goods_list", goodsList));
            }
            return Reply.ok(out);
        });
    }

    private static JsonObject category(Req req, Category c) {
        return J.obj("goods_category_id", c.goods_category_id, "category_name", c.category_name, "img_link", req.url(c.img_link));
    }

    /** Goods on sale that pass the test, in seed order. */
    static List<Goods> select(Store store, Predicate<Goods> test) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : store.goods) if (g.onSale() && test.test(g)) out.add(g);
        return out;
    }

    private static List<Brand> brands(Store store) {
        List<Brand> out = new ArrayList<>();
        for (Brand b : store.brands) if ("1".equals(b.is_show)) out.add(b);
        out.sort(Comparator.comparingInt(b -> Integer.parseInt(b.sort)));
        return out;
    }

    /** Every word is found in the goods name, its brand name or one of its category names. */
    private static boolean matches(Store store, Goods g, String[] words) {
        StringBuilder text = new StringBuilder(g.goods_name);
        Brand b = store.brand(g.goods_brand_id);
        if (b != null) text.append(' ').append(b.brand_name);
        for (Category c : store.categoryPath(g.goods_category_id)) text.append(' ').append(c.category_name);
        String t = text.toString().toLowerCase(Locale.ROOT);
        for (String w : words) if (!w.isEmpty() && !t.contains(w)) return false;
        return true;
    }

    private static List<Object> rows(Req req, List<Goods> goods) {
        List<Object> out = new ArrayList<>();
        for (Goods g : goods) out.add(row(req, g));
        return out;
    }

    /** A goods row with every key the list screens read. */
    static JsonObject row(Req req, Goods g) {
        User u = req.userByIdOrNull();
        Brand b = req.store.brand(g.goods_brand_id);
        BigDecimal price = J.dec(g.price), member = J.dec(g.menber_price);
        BigDecimal save = price.subtract(member).max(BigDecimal.ZERO);
        return J.obj("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_category_id", g.goods_category_id,
                "goods_brand_id", g.goods_brand_id, "brand_name", b == null ? "" : b.brand_name, "business_id", g.business_id,
                "img_link", req.url(g.img_link), "price", price, "market_price", J.dec(g.market_price),
                "menber_price", member, "trade_price", J.dec(g.trade_price),
                "sale_price", u != null && u.isMember() ? member : price,
                "save_price", save, "share_make_price", save, "type", u != null && u.isMember() ? "1" : "3",
                "stock_count", g.stock(), "sale_count", g.sale_count, "click_count", g.click_count,
                "expect_sale_count", g.expect_sale_count, "describe", g.describe == null ? "" : g.describe,
                "status", g.status);
    }

    /** Top-level categories with their goods marked for recommendation, empty ones skipped. */
    private static List<Object> byTopCategory(Req req) {
        List<Object> out = new ArrayList<>();
        for (Category top : req.store.childCategories("0")) {
            List<Goods> goods = select(req.store, g -> "1".equals(g.is_recommend) && req.store.inCategory(g, top.goods_category_id));
            if (goods.isEmpty()) continue;
            JsonObject o = category(req, top);
            o.add("goods", J.arr(rows(req, goods)));
            out.add(o);
        }
        return out;
    }
}
