// Stand-in for the shop's backend server (a test/run replacement): the message centre — unread
// counts, trade notices, repair (after-sale) notices and read marks. The notices themselves come
// from other modules through News.trade / News.repair.
package shopserver;

import shopserver.Store.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class NewsApi {
    private NewsApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/deal_info/unread_count", req -> {
            User u = req.user();
            News news = News.of(req.store);
            int trade = 0, repair = 0, notice = 0;
            for (News.Trade t : news.trades(u)) if (!t.read) trade++;
            for (News.Repair r : news.repairs(u)) if (!r.read) repair++;
            Set<String> read = news.noticesRead(u);
            for (Article a : notices(req.store)) if (!read.contains(a.article_id)) notice++;
            return Reply.ok(J.obj("trade_count", trade, "distribution_count", 0, "repair_count", repair, "notice_count", notice));
        });
        s.on("v1/deal_info/trade_list", req -> {
            User u = req.user();
            Orders orders = Orders.of(req.store);
            List<Object> list = new ArrayList<>();
            for (News.Trade t : J.page(News.of(req.store).trades(u), req.page(), CatalogApi.PAGE)) {
                Orders.Order o = orders.byId.get(t.orderBusinessId);
                List<Object> details = new ArrayList<>();
                if (o != null) {
                    for (Orders.Line l : o.goods) details.add(J.obj("name", l.goods_name, "goods_img", req.url(l.goods_img)));
                }
                list.add(J.obj("transaction_notice_id", t.id, "join_sn", o == null ? "" : o.order_business_sn,
                        "type", t.type, "deal_time", t.time, "is_read", t.read ? "1" : "0",
                        "order_business_id", t.orderBusinessId, "is_del", o == null || o.deleted ? "1" : "0",
                        "details", details));
            }
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/deal_info/trade_set_read", req -> {
            User u = req.user();
            for (News.Trade t : News.of(req.store).trades(u)) {
                if (!t.id.equals(req.param("transaction_notice_id"))) continue;
                t.read = true;
                return Reply.ok("已读", null);
            }
            return Reply.fail(1001, "消息不存在");
        });
        s.on("v1/deal_info/once_set_read", req -> {
            User u = req.user();
            News news = News.of(req.store);
            for (News.Trade t : news.trades(u)) t.read = true;
            for (News.Repair r : news.repairs(u)) r.read = true;
            for (Article a : notices(req.store)) news.noticesRead(u).add(a.article_id);
            return Reply.ok("一键已读成功", null);
        });
        s.on("v1/deal_info/repair_notic_list", req -> {
            User u = req.user();
            List<Object> list = new ArrayList<>();
            for (News.Repair r : J.page(News.of(req.store).repairs(u), req.page(), CatalogApi.PAGE)) {
                list.add(J.obj("repair_notice_id", r.id, "wx_order", r.wxOrder, "type", r.type, "deal_time", r.time,
                        "is_read", r.read ? "1" : "0",
                        "details", List.of(J.obj("name", r.name, "mobile", r.mobile, "goods_name", r.goodsName, "describe", r.describe))));
            }
            return Reply.ok(J.obj("list", list));
        });
    }

    /** The shop notices (article class "2") that NewsActivity's notice tab lists. */
    private static List<Article> notices(Store store) {
        List<Article> out = new ArrayList<>();
        for (Article a : store.articles) if ("2".equals(a.article_class_id)) out.add(a);
        return out;
    }
}
