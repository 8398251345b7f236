// Stand-in for the shop's backend server (a test/run replacement): the shopping cart — what each
// user added (goods + spec, quantity, selected), listed per shop, edited and deleted.
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Store.Goods;
import shopserver.Store.Sku;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartApi {

    /** One cart line: a goods in one spec combination (sku key), for one user. */
    static class Line {
        String shopping_cart_id, user_id, goods_id, spec;
        int num;
        boolean selected = true;
    }

    /** Every user's cart lines, oldest first. */
    static class Carts {
        final List<Line> lines = new ArrayList<>();
    }

    private CartApi() {
    }

    static Carts carts(Store store) {
        return store.part(Carts.class, Carts::new);
    }

    static List<Line> lines(Store store, User u) {
        List<Line> out = new ArrayList<>();
        for (Line l : carts(store).lines) if (l.user_id.equals(u.id)) out.add(l);
        return out;
    }

    static Line line(Store store, User u, String id) {
        for (Line l : lines(store, u)) if (l.shopping_cart_id.equals(id)) return l;
        return null;
    }

    static void register(ShopServer s) {
        s.on("v1/cart/add_cart", req -> {
            User u = req.user();
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            if (!g.onSale()) return Reply.fail(1005, "商品已下架");
            Sku k = req.store.sku(g, req.param("single_key_name"));
            if (k == null) return Reply.fail(1006, "请选择正确的规格");
            int num = req.intParam("goods_num", 0);
            if (num < 1) return Reply.fail(1002, "请输入购买数量");
            Line line = null;
            for (Line l : lines(req.store, u)) if (l.goods_id.equals(g.goods_id) && l.spec.equals(k.key)) line = l;
            int total = num + (line == null ? 0 : line.num);
            if (total > k.store_count) return Reply.fail(1007, "库存不足");
            if (line == null) {
                line = new Line();
                line.shopping_cart_id = req.store.nextId("shopping_cart", 1);
                line.user_id = u.id;
                line.goods_id = g.goods_id;
                line.spec = k.key;
                carts(req.store).lines.add(line);
            }
            line.num = total;
            line.selected = !"0".equals(req.param("selected")) && !"2".equals(req.param("selected"));
            return Reply.ok("加入购物车成功", J.obj("shopping_cart_id", line.shopping_cart_id));
        });
        s.on("v1/cart/cart_list", req -> {
            User u = req.user();
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (Line l : lines(req.store, u)) {
                Goods g = req.store.goods(l.goods_id);
                Store.Business b = req.store.business(g.business_id);
                JsonObject shop = shops.get(g.business_id);
                if (shop == null) {
                    shop = J.obj("business_id", g.business_id, "business_name", b == null ? "" : b.business_name,
                            "shopping_cart_id", l.shopping_cart_id, "item", new ArrayList<>());
                    shops.put(g.business_id, shop);
                }
                Sku k = req.store.sku(g, l.spec);
                JsonObject item = row(req, u, l);
                item.addProperty("selected", l.selected ? "1" : "0");
                item.addProperty("type", "1");
                item.addProperty("single_ascii_key_name", k == null ? "" : req.store.asciiKey(g, k));
                item.addProperty("is_exist", g.onSale() && k != null ? "1" : "2");
                item.addProperty("check_ascii_key_name", "");
                shop.getAsJsonArray("item").add(item);
            }
            return Reply.ok(shops);
        });
        s.on("v1/cart/edit_cart", req -> {
            User u = req.user();
            Line l = line(req.store, u, req.param("shopping_cart_id"));
            if (l == null) return Reply.fail(1001, "购物车商品不存在");
            int num = req.intParam("goods_num", 0);
            if (num < 1) return Reply.fail(1002, "数量不能少于1件");
            Sku k = req.store.sku(req.store.goods(l.goods_id), l.spec);
            if (k == null || num > k.store_count) return Reply.fail(1007, "库存不足");
            l.num = num;
            if (req.has("selected")) l.selected = "1".equals(req.param("selected"));
            return Reply.ok("修改成功", null);
        });
        // Sent without a token (user_id in the body), once per deleted line; the spec
        // comes as single_ascii_key_name. Deleting a line that is already gone answers 1000.
        ShopServer.Handler delete = req -> {
            User u = req.userById();
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            String ascii = req.param("single_key_name");
            carts(req.store).lines.removeIf(l -> {
                if (!l.user_id.equals(u.id) || !l.goods_id.equals(g.goods_id)) return false;
                Sku k = req.store.sku(g, l.spec);
                return (k == null ? "" : req.store.asciiKey(g, k)).equals(ascii) || l.spec.equals(ascii);
            });
            return Reply.ok("删除成功", null);
        };
        s.on("v1/cart/del_cart", delete);
    }

    /** A line's goods fields as cart_list and cart_details send them (sale_price = this user's unit price). */
    static JsonObject row(Req req, User u, Line l) {
        Goods g = req.store.goods(l.goods_id);
        Sku k = req.store.sku(g, l.spec);
        Store.Business b = req.store.business(g.business_id);
        return J.obj("shopping_cart_id", l.shopping_cart_id, "user_id", u.id, "session_only_id", "",
                "business_id", g.business_id, "business_name", b == null ? "" : b.business_name,
                "goods_id", g.goods_id, "goods_name", g.goods_name, "img_link", req.url(g.img_link),
                "market_price", J.dec(g.market_price), "price", J.dec(k == null ? g.price : k.price),
                "sale_price", k == null ? J.dec(g.price) : req.store.unitPrice(u, g, k),
                "goods_num", l.num, "single_key_name", l.spec, "check_key_name", "");
    }
}
