// Stand-in for the shop's backend server (a test/run replacement): verification codes, phone
// login/registration, WeChat login (with what the WeChat client would hand over), binding a mobile
// and the user profile.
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
            Reply bad = checkCode(req, mobile, "verify_code");
            if (bad != null) return bad;
            User u = req.store.userByMobile(mobile);
            if (u == null) u = req.store.newUser(mobile, "");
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
            Reply bad = checkCode(req, mobile, "verify_code");
            if (bad != null) return bad;
            User u = req.store.newUser(mobile, upper == null ? "" : upper.recommendCode);
            req.store.issueToken(u);
            return Reply.ok("注册成功", login(u));
        });
        s.on("v1/wechat/appwxlogin", req -> {
            String openid = req.param("openid");
            if (openid.isEmpty()) return Reply.fail(1001, "微信授权失败");
            User u = null;
            for (User x : req.store.users.values()) {
                if (openid.equals(x.openid) || (req.has("unionid") && req.param("unionid").equals(x.unionid))) u = x;
            }
            if (u == null) {
                u = req.store.users.get(req.param("user_id"));
                if (u == null) u = req.store.newUser("", "");
                if (req.has("nickname")) u.nickname = req.param("nickname");
                u.avatar = req.param("headimgurl");
            }
            u.openid = openid;
            u.unionid = req.param("unionid");
            u.regId = req.param("reg_id");
            req.store.issueToken(u);
            return Reply.ok("登录成功", J.obj("user_id", u.id, "username", u.nickname, "recommend_code", u.recommendCode,
                    "user_token", u.token, "mobile", u.mobile));
        });
        s.on("v1/userinfo/bind_mobile", req -> {
            User u = req.userById();
            String mobile = req.param("mobile");
            if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
            User other = req.store.userByMobile(mobile);
            if (other != null && other != u) return Reply.fail(1005, "该手机号已绑定其他账号");
            String code = req.param("upper_recommend_code");
            User upper = req.store.userByCode(code);
            if (u.upperRecommendCode.isEmpty() && !code.isEmpty() && (upper == null || upper == u)) return Reply.fail(1004, "推荐码不存在");
            Reply bad = checkCode(req, mobile, "verify");
            if (bad != null) return bad;
            u.mobile = mobile;
            if (u.upperRecommendCode.isEmpty() && upper != null) u.upperRecommendCode = upper.recommendCode;
            u.realName = req.param("real_name");
            if ("2".equals(req.param("type"))) u.companyName = req.param("company_name");
            return Reply.ok("绑定成功", u.mobile);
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
                    "my_tarem", String.valueOf(team(req.store, u)));
            for (String f : u.flags.keySet()) d.addProperty(f, u.flags.get(f));
            for (BiConsumer<User, JsonObject> part : req.server.profileParts) part.accept(u, d);
            return Reply.ok(d);
        });
    }

    /** The refusal for a missing mobile or a wrong code, or null when the code is right (then it is used up). */
    private static Reply checkCode(Req req, String mobile, String codeParam) {
        if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
        String code = req.param(codeParam);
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
