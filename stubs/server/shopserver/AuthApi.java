// Stand-in for the shop's backend server (a test/run replacement): verification codes, phone
// login/registration and the user profile.
package shopserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;

final class AuthApi {
    private AuthApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/verify/send_verify", req -> {
            String mobile = req.param("mobile");
            if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
            req.store.sendCode(mobile);
            return Reply.ok("发送成功", null);
        });
        s.on("v1/user/mobile_login", req -> {
            String mobile = req.param("mobile");
            Reply bad = checkCode(req, mobile);
            if (bad != null) return bad;
            User u = req.store.userByMobile(mobile);
            if (u == null) {
                User upper = req.store.userByCode(req.param("upper_recommend_code"));
                u = req.store.newUser(mobile, upper == null ? "" : upper.recommendCode);
            }
            u.regId = req.param("reg_id");
            req.store.issueToken(u);
            return Reply.ok("登录成功", login(u));
        });
        s.on("v1/user/mobile_register", req -> {
            String mobile = req.param("mobile");
            if (req.store.userByMobile(mobile) != null) return Reply.fail(1003, "该手机号已注册，请直接登录");
            String code = req.param("upper_recommend_code");
            User upper = req.store.userByCode(code);
            if (!code.isEmpty() && upper == null) return Reply.fail(1004, "推荐码不存在");
            Reply bad = checkCode(req, mobile);
            if (bad != null) return bad;
            User u = req.store.newUser(mobile, upper == null ? "" : upper.recommendCode);
            req.store.issueToken(u);
            return Reply.ok("注册成功", login(u));
        });
        s.on("v1/userinfo/user_message", req -> {
            User u = req.user();
            JsonObject d = J.obj(
                    "user_id", u.id,
                    "nickname", u.nickname,
                    "avatarurl", u.avatar.isEmpty() ? JsonNull.INSTANCE : req.url(u.avatar),
                    "rode", u.roleName(),
                    "role_num", u.roleNum,
                    "user_grade", u.roleName(),
                    "mobile", u.mobile,
                    "binding_mobile", u.mobile.isEmpty() ? "0" : "1",
                    "binding_wx", u.openid.isEmpty() ? "0" : "1",
                    "recommend_code", u.recommendCode,
                    "upper_recommend_code", u.upperRecommendCode,
                    "company_name", u.companyName,
                    "real_name", u.realName,
                    "wait_pay", "0", "wait_deliver", "0", "wait_collect", "0", "wait_comment", "0", "wait_return", "0",
                    "today_profit", "0.00",
                    "reward_money", u.rewardMoney,
                    "frozen_cash_money", u.frozenMoney,
                    "todey_order_count", "0",
                    "order_count", "0",
                    "my_tarem", String.valueOf(team(req.store, u)));
            for (String f : u.flags.keySet()) d.addProperty(f, u.flags.get(f));
            for (BiConsumer<User, JsonObject> part : req.server.profileParts) part.accept(u, d);
            return Reply.ok(d);
        });
    }

    /** The refusal for a missing mobile or a wrong code, or null when the code is right (then it is used up). */
    private static Reply checkCode(Req req, String mobile) {
        if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
        String code = req.param("verify_code");
        if (code.isEmpty()) return Reply.fail(1002, "请输入验证码");
        if (!req.store.takeCode(mobile, code)) return Reply.fail(1002, "验证码错误或已失效");
        return null;
    }

    private static JsonObject login(User u) {
        return J.obj("userID", u.id, "user_id", u.id, "mobile", u.mobile, "openid_op", u.openid,
                "recommend_code", u.recommendCode, "upper_recommend_code", u.upperRecommendCode,
                "user_token", u.token);
    }

    private static int team(Store store, User u) {
        int n = 0;
        for (User x : store.users.values()) if (!u.recommendCode.isEmpty() && u.recommendCode.equals(x.upperRecommendCode)) n++;
        return n;
    }
}
