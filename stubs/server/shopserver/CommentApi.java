// Stand-in for the shop's backend server (a test/run replacement): reviews of received orders —
// submitting one per goods line with stars, text, anonymity and pictures, and the lists that
// show them (one order's, the buyer's own, a goods' reviews).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import shopserver.Orders.Line;
import shopserver.Orders.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommentApi {
    static final int PAGE = 10;

    /** One review of one order line. */
    static class Comment {
        String comment_id, user_id, order_business_id, order_goods_id, goods_id, single_key_name;
        String content, goods_rank, is_anonymous, c_time;
        final List<String> imgs = new ArrayList<>();
    }

    /** All reviews, oldest first. */
    static class Comments {
        final List<Comment> all = new ArrayList<>();
    }

    private CommentApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/order/make_evaluate", req -> {
            Order o = OrderStateApi.order(req);
            if (!"4".equals(o.send_status) && !"5".equals(o.send_status)) return Reply.fail(1005, "确认收货后才能评价");
            if ("1".equals(o.is_comment)) return Reply.fail(1005, "该订单已评价");
            // comment is hand-built text: {"0":{"order_goods_id":5001,"goods_rank":5,"content":"..","is_anonymous":2},..}
            JsonObject given;
            try {
                given = JsonParser.parseString(req.param("comment")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.fail(1001, "评价内容有误");
            }
            List<Comment> made = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : given.entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                Line l = o.line(c.get("order_goods_id").getAsString());
                if (l == null) return Reply.fail(1001, "评价的商品不在订单中");
                Comment m = new Comment();
                m.comment_id = req.store.nextId("comment", 1);
                m.user_id = o.user_id;
                m.order_business_id = o.order_business_id;
                m.order_goods_id = l.order_goods_id;
                m.goods_id = l.goods_id;
                m.single_key_name = l.single_key_name;
                m.content = c.get("content").getAsString();
                m.goods_rank = c.get("goods_rank").getAsString();
                if (!m.goods_rank.matches("[1-5]")) return Reply.fail(1001, "请选择评分");
                m.is_anonymous = "1".equals(c.get("is_anonymous").getAsString()) ? "1" : "2";
                m.c_time = Store.now();
                made.add(m);
            }
            if (made.isEmpty()) return Reply.fail(1001, "请选择要评价的商品");
            List<String> imgs = Images.saveAll(req.param("img"));
            for (Comment m : made) {
                m.imgs.addAll(imgs);
                o.line(m.order_goods_id).is_comment = "1";
            }
            comments(req.store).all.addAll(made);
            o.is_comment = "1";
            return Reply.ok("评价成功", null);
        });
        s.on("v1/comment/my_order_comment", req -> {
            Order o = OrderStateApi.order(req);
            List<Object> list = new ArrayList<>();
            for (Comment m : comments(req.store).all) if (m.order_business_id.equals(o.order_business_id)) list.add(item(req, m));
            return Reply.ok(list);
        });
        s.on("v1/comment/my_comment_list", req -> {
            User u = req.userById();
            List<Comment> mine = new ArrayList<>();
            for (Comment m : comments(req.store).all) if (m.user_id.equals(u.id)) mine.add(0, m);
            List<Object> list = new ArrayList<>();
            for (Comment m : J.page(mine, req.page(), PAGE)) list.add(item(req, m));
            return Reply.ok(J.obj("count", mine.size(), "list", list));
        });
        s.on("v1/comment/goods_comment_list", req -> {
            List<Comment> found = new ArrayList<>();
            for (Comment m : comments(req.store).all) if (m.goods_id.equals(req.param("goods_id"))) found.add(0, m);
            List<Object> list = new ArrayList<>();
            for (Comment m : J.page(found, req.page(), PAGE)) list.add(item(req, m));
            return Reply.ok(J.obj("count", found.size(), "list", list));
        });
    }

    private static Comments comments(Store store) {
        return store.part(Comments.class, Comments::new);
    }

    /** A review as the lists show it; an anonymous one without the reviewer's name and picture. */
    private static JsonObject item(Req req, Comment m) {
        User u = req.store.users.get(m.user_id);
        boolean anonymous = "1".equals(m.is_anonymous);
        List<Object> imgs = new ArrayList<>();
        for (String i : m.imgs) imgs.add(J.obj("img_link", req.url(i)));
        return J.obj("comment_id", m.comment_id, "username", anonymous ? "匿名用户" : u.nickname,
                "avatarurl", anonymous || u.avatar.isEmpty() ? "" : req.url(u.avatar), "single_key_name", m.single_key_name,
                "content", m.content, "goods_rank", m.goods_rank, "is_anonymous", m.is_anonymous, "status", "1",
                "c_time", m.c_time, "img", imgs);
    }
}
