// Stand-in for the shop's backend server (a test/run replacement): certification applications
// (personal, company, distributor and VIP) with their pictures and their review, which move the
// user's certification statuses that user_message reports. Upgrade payments and the invitation QR
// codes are in UpgradeApi, registered from here.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CertApi {
    /** Application kinds; the first three name their user_message status flag (kind + "_status"). */
    static final String PERSONAL = "individual", COMPANY = "corporate", DISTRIBUTOR = "distribution", VIP = "vip";
    /** Application statuses (as the *_status flags): under review, approved, refused. */
    static final String REVIEW = "1", APPROVED = "2", REFUSED = "3";

    private CertApi() {
    }

    /** One application as last submitted. */
    static final class Application {
        String status = REVIEW, realName = "", companyName = "", vipClass = "", remarks = "";
        /** Pictures (paths under img/). */
        final List<String> images = new ArrayList<>();
    }

    /** Module state: each user's applications by kind. */
    static final class State {
        final Map<String, Map<String, Application>> apps = new HashMap<>();

        Application get(User u, String kind) {
            Map<String, Application> m = apps.get(u.id);
            return m == null ? null : m.get(kind);
        }

        Application put(User u, String kind) {
            return apps.computeIfAbsent(u.id, k -> new HashMap<>()).computeIfAbsent(kind, k -> new Application());
        }
    }

    static State state(Store store) {
        return store.part(State.class, State::new);
    }

    static void register(ShopServer s) {
        s.on("v1/authentication/applying_record", req -> {
            User u = req.user();
            JsonObject d = new JsonObject();
            for (String kind : new String[]{PERSONAL, COMPANY}) {
                Application a = state(req.store).get(u, kind);
                d.add(kind, J.obj("remarks", a == null ? "" : a.remarks));
            }
            return Reply.ok(d);
        });
        s.on("v2/distributorapply/getindividualdata", req -> {
            User u = req.user();
            Application a = state(req.store).get(u, PERSONAL);
            return Reply.ok(J.obj("real_name", a == null ? u.realName : a.realName,
                    "is_pay", UpgradeApi.has(u, UpgradeApi.PARTNER) ? "1" : "0",
                    "pay_money", UpgradeApi.price(req.store, u, UpgradeApi.PARTNER)));
        });
        s.on("v2/distributorapply/upindividualdata", req -> {
            User u = req.user();
            Application old = state(req.store).get(u, PERSONAL);
            String name = req.has("real_name") ? req.param("real_name") : old == null ? "" : old.realName;
            if (name.isEmpty()) return Reply.fail(1001, "请填写真实姓名");
            Reply bad = checkUpper(req, u);
            if (bad == null) bad = checkMobile(req, u);
            if (bad != null) return bad;
            Application a = submit(req, u, PERSONAL);
            a.realName = name;
            u.realName = name;
            return afterSubmit(u, UpgradeApi.PARTNER);
        });
        s.on("v2/distributorapply/getcorporatedata", req -> {
            User u = req.user();
            Application a = state(req.store).get(u, COMPANY);
            List<String> urls = new ArrayList<>();
            if (a != null) for (String p : a.images) urls.add(req.url(p));
            return Reply.ok(J.obj("company_name", a == null ? "" : a.companyName, "real_name", a == null ? u.realName : a.realName,
                    "is_pay", UpgradeApi.has(u, UpgradeApi.PARTNER) ? "1" : "0",
                    "pay_money", UpgradeApi.price(req.store, u, UpgradeApi.PARTNER), "business_license", urls));
        });
        s.on("v2/distributorapply/up_corporate_data", req -> {
            User u = req.user();
            Application old = state(req.store).get(u, COMPANY);
            String name = req.has("real_name") ? req.param("real_name") : old == null ? "" : old.realName;
            String company = req.has("company_name") ? req.param("company_name") : old == null ? "" : old.companyName;
            if (name.isEmpty()) return Reply.fail(1001, "请填写真实姓名");
            if (company.isEmpty()) return Reply.fail(1001, "请填写公司名称");
            Reply bad = checkUpper(req, u);
            if (bad == null) bad = checkMobile(req, u);
            if (bad != null) return bad;
            Application a = submit(req, u, COMPANY);
            a.realName = name;
            a.companyName = company;
            pictures(a, req.param("business_license"));
            u.realName = name;
            u.companyName = company;
            return afterSubmit(u, UpgradeApi.PARTNER);
        });
        s.on("v2/distributorapply/getdistributordata", req -> {
            User u = req.user();
            Application a = state(req.store).get(u, DISTRIBUTOR);
            JsonObject d = J.obj("is_distribution", a == null ? "1" : "2",
                    "is_pay", UpgradeApi.has(u, UpgradeApi.SUPREME) ? "1" : "0",
                    "pay_money", UpgradeApi.price(req.store, u, UpgradeApi.SUPREME));
            if (a != null) {
                List<Object> licences = new ArrayList<>();
                for (String p : a.images) licences.add(J.obj("img_id", p, "img_link", req.url(p)));
                d.addProperty("company_name", a.companyName);
                d.addProperty("real_name", a.realName);
                d.addProperty("status", a.status);
                d.addProperty("remarks", a.remarks);
                d.add("business_license", J.arr(licences));
            }
            return Reply.ok(d);
        });
        s.on("v2/distributorapply/uploaddistributordata", req -> {
            User u = req.user();
            if (UpgradeApi.has(u, UpgradeApi.SUPREME)) return Reply.fail(1005, "您已是至尊会员了");
            String name = req.param("real_name"), company = req.param("company_name");
            if (name.isEmpty()) return Reply.fail(1001, "请填写真实姓名");
            if (company.isEmpty()) return Reply.fail(1001, "请填写公司名称");
            Reply bad = checkUpper(req, u);
            if (bad == null) bad = checkMobile(req, u);
            if (bad != null) return bad;
            Application a = submit(req, u, DISTRIBUTOR);
            a.realName = name;
            a.companyName = company;
            pictures(a, req.param("business_license"));
            return Reply.ok("提交成功，请等待审核", null);
        });
        s.on("v2/distributorapply/getvipdata", req -> {
            User u = req.user();
            Application a = state(req.store).get(u, VIP);
            return Reply.ok(J.obj("real_name", a == null ? u.realName : a.realName, "company_name", a == null ? "" : a.companyName,
                    "is_pay", UpgradeApi.has(u, UpgradeApi.VIP) ? "1" : "0",
                    "pay_money", UpgradeApi.price(req.store, u, UpgradeApi.VIP)));
        });
        s.on("v2/distributorapply/upvipdata", req -> {
            User u = req.user();
            if (UpgradeApi.has(u, UpgradeApi.VIP)) return Reply.fail(1005, "您已是VIP会员了");
            String type = req.param("class"), name = req.param("real_name"), company = req.param("company_name");
            if (!"1".equals(type) && !"2".equals(type)) return Reply.fail(1001, "请选择个人认证或企业认证");
            if (name.isEmpty()) return Reply.fail(1001, "请填写真实姓名");
            if ("2".equals(type) && company.isEmpty()) return Reply.fail(1001, "请填写公司名称");
            Reply bad = checkUpper(req, u);
            if (bad == null) bad = checkMobile(req, u);
            if (bad != null) return bad;
            Application a = submit(req, u, VIP);
            a.vipClass = type;
            a.realName = name;
            a.companyName = "2".equals(type) ? company : "";
            u.realName = name;
            if ("2".equals(type)) u.companyName = company;
            return Reply.ok("提交成功", null);
        });
        // Merchant side: approve (status 2) or refuse (status 3, with remarks) an application.
        s.on("admin/review_application", req -> {
            User u = req.store.users.get(req.param("user_id"));
            String kind = req.param("kind"), status = req.param("status");
            Application a = u == null ? null : state(req.store).get(u, kind);
            if (a == null || VIP.equals(kind)) return Reply.fail(1001, "申请不存在");
            if (!APPROVED.equals(status) && !REFUSED.equals(status)) return Reply.fail(1001, "审核结果错误");
            a.status = status;
            a.remarks = req.param("remarks");
            u.flags.put(kind + "_status", status);
            if (PERSONAL.equals(kind)) u.flags.put("is_individual_members", APPROVED.equals(status) ? "1" : "0");
            if (COMPANY.equals(kind)) u.flags.put("is_corporate_membership", APPROVED.equals(status) ? "1" : "0");
            return Reply.ok();
        });
        UpgradeApi.register(s);
    }

    /** The user's application of this kind (checks passed), now under review; takes the referrer's code. */
    private static Application submit(Req req, User u, String kind) {
        Application a = state(req.store).put(u, kind);
        a.status = REVIEW;
        a.remarks = "";
        User upper = req.store.userByCode(req.param("upper_recommend_code"));
        if (upper != null && upper != u && u.upperRecommendCode.isEmpty()) u.upperRecommendCode = upper.recommendCode;
        if (!VIP.equals(kind)) u.flags.put(kind + "_status", REVIEW);
        return a;
    }

    /** The pictures uploaded now ("data:image..." values) replace the application's; none sent keeps the earlier ones. */
    private static void pictures(Application a, String uploaded) {
        List<String> fresh = Images.saveAll(uploaded);
        if (fresh.isEmpty()) return;
        a.images.clear();
        a.images.addAll(fresh);
    }

    /** 1000 while the fee of the upgrade the application leads to is still owed (the app then pays), else 2000. */
    private static Reply afterSubmit(User u, String kind) {
        if (UpgradeApi.has(u, kind)) return new Reply(2000, "提交成功，请等待审核", "提交成功");
        return Reply.ok("提交成功", "请支付升级费用");
    }

    /** The refusal for an unknown referrer's code, or null (submit keeps it when the user has no referrer yet). */
    private static Reply checkUpper(Req req, User u) {
        String code = req.param("upper_recommend_code");
        if (code.isEmpty() || !u.upperRecommendCode.isEmpty()) return null;
        User upper = req.store.userByCode(code);
        if (upper == null || upper == u) return Reply.fail(1004, "推荐码不存在");
        return null;
    }

    /**
     * The refusal for the mobile and code an application sends, or null. The user's own bound mobile
     * needs no code; another mobile needs the code sent to it and is then bound to the user.
     */
    private static Reply checkMobile(Req req, User u) {
        String mobile = req.param("mobile");
        if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
        if (mobile.equals(u.mobile)) return null;
        if (req.store.userByMobile(mobile) != null) return Reply.fail(1003, "该手机号已被其他账号绑定");
        String code = req.param("verify");
        if (code.isEmpty()) return Reply.fail(1002, "请输入验证码");
        if (!req.store.takeCode(mobile, code)) return Reply.fail(1002, "验证码错误或已失效");
        u.mobile = mobile;
        return null;
    }
}
