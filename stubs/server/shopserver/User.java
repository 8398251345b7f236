// Stand-in for the shop's backend server (a test/run replacement): one shop user as the server
// keeps it in memory.
package shopserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class User {
    /** Role numbers (user_message role_num) and their labels (rode). */
    public static final String ORDINARY = "1", VIP = "2", VIP_COMPANY = "3", SUPREME = "4", PARTNER = "5";

    public final String id;
    public String mobile = "";
    public String token = "";
    public String nickname = "";
    public String avatar = "";
    public String openid = "";
    public String unionid = "";
    public String regId = "";
    public String recommendCode = "";
    public String upperRecommendCode = "";
    public String realName = "";
    public String companyName = "";
    public String roleNum = ORDINARY;
    public String cTime;
    public BigDecimal balance = BigDecimal.ZERO;        // account_balance (total)
    public BigDecimal rechargeMoney = BigDecimal.ZERO;  // recharged part, not withdrawable
    public BigDecimal frozenMoney = BigDecimal.ZERO;    // pending settlement (frozen_money / frozen_cash_money)
    public BigDecimal rewardMoney = BigDecimal.ZERO;    // withdrawable income
    public BigDecimal integral = BigDecimal.ZERO;       // beans (account_integral)
    /** user_message flags and statuses: is_vip_menbers, individual_status ... ("0" none). */
    public final Map<String, String> flags = new LinkedHashMap<>();

    public User(String id) {
        this.id = id;
        for (String f : new String[]{"is_vip_menbers", "is_individual_members", "is_corporate_membership",
                "is_entrepreneurship", "is_city_partner", "is_distribution",
                "individual_status", "corporate_status", "distribution_status"}) {
            flags.put(f, "0");
        }
    }

    public String roleName() {
        switch (roleNum) {
            case VIP: return "VIP会员";
            case VIP_COMPANY: return "企业VIP会员";
            case SUPREME: return "至尊会员";
            case PARTNER: return "合伙人";
            default: return "普通会员";
        }
    }

    /** Pays member prices (role 2 and up). */
    public boolean isMember() {
        return !ORDINARY.equals(roleNum);
    }
}
