// Stand-in for the shop's backend server (a test/run replacement): shop settings, ad positions,
// articles/notices and the region tree.
package shopserver;

import com.google.gson.JsonArray;
import shopserver.Store.Ad;
import shopserver.Store.Article;
import shopserver.Store.Region;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ContentApi {
    private ContentApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/systemsetup/set_up", req -> {
            JsonArray data = new JsonArray();
            data.add(J.val(req.store.settings));
            return Reply.ok(data);
        });
        s.on("v1/ad/get_module", req -> {
            List<Object> list = new ArrayList<>();
            for (Ad a : req.store.ads) {
                if (!a.ad_position_code.equals(req.param("ad_position_code"))) continue;
                list.add(J.obj("ad_info_id", a.ad_info_id, "info_name", a.info_name, "img_link", req.url(a.img_link),
                        "target", a.target, "jump_link", a.jump_link, "jump_link_json", a.jump.toString()));
            }
            if (list.isEmpty()) return Reply.fail(1011, "该广告位暂无广告");
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/article/article_title", req -> {
            List<Object> list = new ArrayList<>();
            for (Article a : articles(req.store, req.param("article_class_id"), "")) {
                list.add(J.obj("article_id", a.article_id, "title", a.title, "attribute", a.attribute));
            }
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/article/article_list", req -> {
            List<Article> found = articles(req.store, "3", req.param("keywords"));
            List<Object> list = new ArrayList<>();
            for (Article a : J.page(found, req.page(), CatalogApi.PAGE)) {
                list.add(J.obj("article_id", a.article_id, "title", a.title, "source", a.source, "picture", req.url(a.picture),
                        "c_time", Store.unix(a.c_time), "attribute", a.attribute));
            }
            return Reply.ok(J.obj("count", found.size(), "list", list));
        });
        s.on("v1/article/article_notice", req -> {
            List<Article> found = articles(req.store, req.param("article_class_id"), "");
            List<Object> list = new ArrayList<>();
            for (Article a : J.page(found, req.page(), CatalogApi.PAGE)) {
                list.add(J.obj("article_id", a.article_id, "title", a.title, "intro", a.intro, "c_time", Store.unix(a.c_time)));
            }
            return Reply.ok(J.obj("count", found.size(), "list", list));
        });
        s.on("v1/article/content", req -> {
            for (Article a : req.store.articles) {
                if (!a.article_id.equals(req.param("article_id"))) continue;
                return Reply.ok(J.obj("article_id", a.article_id, "article_class_id", a.article_class_id, "title", a.title,
                        "intro", a.intro, "content", a.content, "source", a.source, "picture", req.url(a.picture),
                        "attribute", a.attribute, "c_time", Store.unix(a.c_time)));
            }
            return Reply.fail(1001, "文章不存在");
        });
        s.on("v1/address/give_address", req -> {
            List<Object> list = new ArrayList<>();
            for (Region r : req.store.regions) {
                if (r.pid.equals(req.param("address_id"))) list.add(J.obj("region_id", r.region_id, "region_name", r.region_name));
            }
            return Reply.ok(J.obj("list", list));
        });
    }

    /** Articles of a class whose title has the keywords, newest first. */
    private static List<Article> articles(Store store, String classId, String keywords) {
        String k = keywords.toLowerCase(Locale.ROOT);
        List<Article> out = new ArrayList<>();
        for (Article a : store.articles) {
            if (a.article_class_id.equals(classId) && a.title.toLowerCase(Locale.ROOT).contains(k)) out.add(a);
        }
        out.sort(Comparator.comparingLong((Article a) -> Long.parseLong(Store.unix(a.c_time))).reversed());
        return out;
    }
}
