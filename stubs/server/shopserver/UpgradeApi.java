// Stand-in for the shop's backend server (a test/run replacement): membership and partner upgrades
// (offer, price from the seed's "upgrades"/"city_partner", WeChat/Alipay payment orders, and the
// payment notification that changes the user's role flags) and the invitation QR codes (poster
// materials, and QR pictures drawn with zxing).
package shopserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import shopserver.Store.Goods;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class UpgradeApi {
    /** What an upgrade makes the user. */
    static final String VIP = "vip", SUPREME = "supreme", PARTNER = "partner";
    /** The merchant's accounts with the payment services. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_MCH_ID = "1900000109", ALIPAY_APP_ID = "2021000000000000";

    private UpgradeApi() {
    }

    /** One payment order for an upgrade, paid when the payment service notifies. */
    static final class Payment {
        String sn, userId, kind, channel, cTime;
        BigDecimal amount;
        boolean paid;
    }

    static final class State {
        final Map<String, Payment> payments = new LinkedHashMap<>();
    }

    static void register(ShopServer s) {
        s.on("v2/upmenber/menberup", req -> {
            User u = req.user();
            String kind = kindOfType(req.param("type"));
            if (kind == null) return Reply.fail(1001, "升级类型错误");
            if (has(u, kind)) return Reply.fail(1005, "您已是" + name(kind) + "了");
            BigDecimal upMoney = price(req.store, u, kind);
            Goods g = req.store.goods(req.param("goods_id"));
            BigDecimal now = g == null ? BigDecimal.ZERO : J.dec(g.price), member = g == null ? BigDecimal.ZERO : J.dec(g.menber_price);
            JsonObject list = J.obj("goods_img", g == null ? "" : req.url(g.img_link),
                    "now_identity", u.roleName(), "upgrade_identity", name(kind),
                    "now_slogan", slogan(req.store, u.roleName()), "upgrade_slogan", slogan(req.store, name(kind)),
                    "now_price", now, "upgrade_price", member, "discount_price", now.subtract(member),
                    "up_money", upMoney, "upgrade_pricename", name(kind) + "升级费");
            return Reply.ok(J.obj("list", list));
        });
        s.on("v2/upmenber/wxupsmember", req -> {
            User u = req.user();
            String kind = kindOfType(req.param("type"));
            Reply bad = checkKind(u, kind);
            if (bad != null) return bad;
            return Reply.ok("下单成功", wechat(order(req.store, u, kind, "wechat")));
        });
        s.on("v2/upmenber/aliupsmember", req -> {
            User u = req.user();
            String kind = kindOfType(req.param("type"));
            Reply bad = checkKind(u, kind);
            if (bad != null) return bad;
            return Reply.ok("下单成功", J.obj("data", alipay(order(req.store, u, kind, "alipay"))));
        });
        s.on("v1/up_member/details_city_partner", req -> {
            JsonObject cp = req.store.seed.getAsJsonObject("city_partner");
            return Reply.ok(J.obj("invitation_partner_terms", cp.get("invitation_partner_terms").getAsString(),
                    "partner_terms", cp.get("partner_terms").getAsString(),
                    "up_city_partner_money", J.dec(cp.get("up_city_partner_money").getAsString())));
        });
        s.on("v1/up_member/up_partner", req -> {
            User u = req.user();
            Reply bad = checkKind(u, PARTNER);
            if (bad != null) return bad;
            return Reply.ok("下单成功", wechat(order(req.store, u, PARTNER, "wechat")));
        });
        // The partner variant of the shared Alipay path (the one sending upgrade_type).
        s.on("v2/pay/alipay?upgrade_type", req -> {
            User u = req.user();
            Reply bad = checkKind(u, PARTNER);
            if (bad != null) return bad;
            return Reply.ok("下单成功", J.obj("data", alipay(order(req.store, u, PARTNER, "alipay"))));
        });
        // Payment service side: the notification that an upgrade order (sn) was paid.
        s.on("admin/upgrade_paid", req -> {
            Payment p = state(req.store).payments.get(req.param("sn"));
            User u = p == null ? null : req.store.users.get(p.userId);
            if (u == null) return Reply.fail(1001, "订单不存在");
            if (!p.paid) {
                p.paid = true;
                grant(req.store, u, p.kind);
            }
            return Reply.ok();
        });
        s.on("v1/wxqrcode/invitation_ewm_material", req -> Reply.ok(req.store.seed.getAsJsonObject("qr_materials")));
        s.on("v1/wxqrcode/markqrcode", req -> {
            String url = req.param("url");
            if (url.isEmpty()) return Reply.fail(1001, "链接不能为空");
            return Reply.ok(J.obj("base64url", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(qr(url, Math.max(1, req.intParam("size", 10))))));
        });
    }

    static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** PaymentUpgradeActivity's type_upgrade / menberup's type: 1 VIP, 2 supreme (distributor), 3 partner. */
    private static String kindOfType(String type) {
        switch (type) {
            case "1": return VIP;
            case "2": return SUPREME;
            case "3": return PARTNER;
            default: return null;
        }
    }

    private static int rank(String kind) {
        return VIP.equals(kind) ? 2 : SUPREME.equals(kind) ? 4 : 5;
    }

    private static String name(String kind) {
        return VIP.equals(kind) ? "VIP会员" : SUPREME.equals(kind) ? "至尊会员" : "合伙人";
    }

    /** The user already has this level (or a higher one). */
    static boolean has(User u, String kind) {
        return Integer.parseInt(u.roleNum) >= rank(kind);
    }

    /** The fee of the upgrade: the seed's price; a VIP pays the supreme level less the VIP fee. */
    static BigDecimal price(Store store, User u, String kind) {
        JsonObject up = store.seed.getAsJsonObject("upgrades");
        if (VIP.equals(kind)) return J.dec(up.get("vip").getAsString());
        if (SUPREME.equals(kind)) {
            BigDecimal p = J.dec(up.get("supreme").getAsString());
            return has(u, VIP) ? p.subtract(J.dec(up.get("vip").getAsString())).max(BigDecimal.ZERO) : p;
        }
        return J.dec(store.seed.getAsJsonObject("city_partner").get("up_city_partner_money").getAsString());
    }

    private static Reply checkKind(User u, String kind) {
        if (kind == null) return Reply.fail(1001, "升级类型错误");
        if (has(u, kind)) return Reply.fail(1005, "您已是" + name(kind) + "了");
        return null;
    }

    private static String slogan(Store store, String roleName) {
        JsonObject m = store.seed.getAsJsonObject("member_slogans");
        return m.has(roleName) ? m.get(roleName).getAsString() : "";
    }

    private static Payment order(Store store, User u, String kind, String channel) {
        Payment p = new Payment();
        p.sn = "UP" + store.nextId("upgrade_payment", 100001);
        p.userId = u.id;
        p.kind = kind;
        p.channel = channel;
        p.amount = price(store, u, kind);
        p.cTime = Store.now();
        state(store).payments.put(p.sn, p);
        ShopServer.log("upgrade order " + p.sn + " " + kind + " " + J.money(p.amount) + " via " + channel);
        return p;
    }

    /** What the paid upgrade makes the user: its flag, and its role unless the user's role is higher. */
    private static void grant(Store store, User u, String kind) {
        String role;
        if (VIP.equals(kind)) {
            CertApi.Application a = CertApi.state(store).get(u, CertApi.VIP);
            u.flags.put("is_vip_menbers", "1");
            role = a != null && "2".equals(a.vipClass) ? User.VIP_COMPANY : User.VIP;
        } else if (SUPREME.equals(kind)) {
            u.flags.put("is_distribution", "1");
            role = User.SUPREME;
        } else {
            u.flags.put("is_city_partner", "1");
            role = User.PARTNER;
        }
        if (Integer.parseInt(role) > Integer.parseInt(u.roleNum)) u.roleNum = role;
    }

    /** The parameters the WeChat app is handed (PayReq), signed with the merchant key. */
    private static JsonObject wechat(Payment p) {
        Map<String, String> m = new TreeMap<>();
        m.put("appid", WX_APP_ID);
        m.put("partnerid", WX_MCH_ID);
        m.put("prepayid", "wx" + p.sn);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", md5(p.sn + p.cTime).substring(0, 16));
        m.put("timestamp", p.cTime);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : m.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("sign", sign(m));
        return o;
    }

    /** The order string the Alipay SDK is handed (payV2). */
    private static String alipay(Payment p) {
        Map<String, String> m = new TreeMap<>();
        m.put("app_id", ALIPAY_APP_ID);
        m.put("method", "alipay.trade.app.pay");
        m.put("charset", "utf-8");
        m.put("timestamp", p.cTime);
        m.put("biz_content", "{\"out_trade_no\":\"" + p.sn + "\",\"total_amount\":\"" + J.money(p.amount)
                + "\",\"subject\":\"" + name(p.kind) + "升级\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return b.append("sign=").append(sign(m)).toString();
    }

    private static String sign(Map<String, String> sorted) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return md5(b.append("key=").append(WX_MCH_ID).toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The QR code of text as a PNG, size pixels per module, with a 2-module margin. */
    private static byte[] qr(String text, int size) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                    Collections.singletonMap(EncodeHintType.MARGIN, 2));
            BufferedImage img = new BufferedImage(m.getWidth() * size, m.getHeight() * size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, m.get(x / size, y / size) ? 0x000000 : 0xffffff);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
