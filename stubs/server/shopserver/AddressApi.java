// Stand-in for the shop's backend server (a test/run replacement): each user's delivery addresses
// (region ids from the seed's regions, one of them the default), listed, added, edited, deleted.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AddressApi {

    /** One delivery address; province/city/district are region ids. */
    static class Address {
        String user_address_id, user_id, consignee, province, city, district, zipcode, mobile, detailed_address;
        boolean isDefault;
    }

    static class Book {
        final List<Address> list = new ArrayList<>();
    }

    private AddressApi() {
    }

    static List<Address> of(Store store, User u) {
        List<Address> out = new ArrayList<>();
        for (Address a : store.part(Book.class, Book::new).list) if (a.user_id.equals(u.id)) out.add(a);
        return out;
    }

    static Address get(Store store, User u, String id) {
        for (Address a : of(store, u)) if (a.user_address_id.equals(id)) return a;
        return null;
    }

    static Address defaultOf(Store store, User u) {
        for (Address a : of(store, u)) if (a.isDefault) return a;
        return null;
    }

    static String name(Store store, String regionId) {
        Store.Region r = store.region(regionId);
        return r == null ? "" : r.region_name;
    }

    /** The address as cart_details / at_once_details send it. */
    static JsonObject settlement(Store store, Address a) {
        return J.obj("user_address_id", a.user_address_id, "consignee", a.consignee, "mobile", a.mobile,
                "detailed_address", a.detailed_address, "province", a.province, "city", a.city, "district", a.district,
                "province_name", name(store, a.province), "city_name", name(store, a.city), "district_name", name(store, a.district));
    }

    /** The full address text kept on an order. */
    static String text(Store store, Address a) {
        return name(store, a.province) + name(store, a.city) + name(store, a.district) + a.detailed_address;
    }

    static void register(ShopServer s) {
        s.on("v1/userinfo/address_list", req -> {
            User u = req.user();
            List<Object> list = new ArrayList<>();
            for (Address a : of(req.store, u)) {
                list.add(J.obj("user_address_id", a.user_address_id, "consignee", a.consignee,
                        "province", name(req.store, a.province), "city", name(req.store, a.city), "district", name(req.store, a.district),
                        "zipcode", a.zipcode, "mobile", a.mobile, "detailed_address", a.detailed_address,
                        "is_default", a.isDefault ? "1" : "2",
                        "province_id", a.province, "city_id", a.city, "district_id", a.district));
            }
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/userinfo/add_address", req -> {
            User u = req.user();
            Address a;
            if (req.has("user_address_id")) {
                a = get(req.store, u, req.param("user_address_id"));
                if (a == null) return Reply.fail(1001, "地址不存在");
            } else {
                a = null;
            }
            if (!req.has("consignee")) return Reply.fail(1002, "请填写收货人");
            if (!req.param("mobile").matches("1\\d{10}")) return Reply.fail(1002, "请填写正确的手机号码");
            Store.Region p = req.store.region(req.param("province")), c = req.store.region(req.param("city")),
                    d = req.store.region(req.param("district"));
            if (p == null || !"1".equals(p.pid) || c == null || !c.pid.equals(p.region_id) || d == null || !d.pid.equals(c.region_id)) {
                return Reply.fail(1002, "请选择正确的所在地区");
            }
            if (!req.has("detailed_address")) return Reply.fail(1002, "请填写详细地址");
            boolean add = a == null;
            if (add) {
                a = new Address();
                a.user_address_id = req.store.nextId("user_address", 1);
                a.user_id = u.id;
            }
            a.consignee = req.param("consignee");
            a.mobile = req.param("mobile");
            a.province = p.region_id;
            a.city = c.region_id;
            a.district = d.region_id;
            a.zipcode = req.param("zipcode");
            a.detailed_address = req.param("detailed_address");
            if (add) store(req.store).list.add(a);
            if ("1".equals(req.param("is_default"))) {
                makeDefault(req.store, u, a);
            } else if ("2".equals(req.param("is_default"))) {
                a.isDefault = false;
            }
            return Reply.ok(add ? "添加成功" : "修改成功", J.obj("user_address_id", a.user_address_id));
        });
        s.on("v1/userinfo/default_address", req -> {
            User u = req.user();
            Address a = get(req.store, u, req.param("user_address_id"));
            if (a == null) return Reply.fail(1001, "地址不存在");
            makeDefault(req.store, u, a);
            return Reply.ok("设置成功", null);
        });
        s.on("v1/userinfo/del_address", req -> {
            User u = req.user();
            Address a = get(req.store, u, req.param("user_address_id"));
            if (a == null) return Reply.fail(1001, "地址不存在");
            store(req.store).list.remove(a);
            return Reply.ok("删除成功", null);
        });
    }

    private static Book store(Store store) {
        return store.part(Book.class, Book::new);
    }

    private static void makeDefault(Store store, User u, Address a) {
        for (Address x : of(store, u)) x.isDefault = x == a;
    }
}
