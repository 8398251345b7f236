// Stand-in for the shop's backend server (a test/run replacement): what the server keeps about
// invoices — each user's invoice titles (one of them the default) and the invoices requested for
// paid orders (which orders one covers, its state and its delivery).
package shopserver;

import java.util.ArrayList;
import java.util.List;

public class Invoices {
    /** Invoice type "1" 增值税专用发票 (company: bank details needed), "2" 增值税普通发票. */
    public static final String SPECIAL = "1", NORMAL = "2";
    /** open_status of a requested invoice: "1" issued, "2" submitted, "3" voided. */
    public static final String ISSUED = "1", SUBMITTED = "2", VOIDED = "3";

    /** One invoice title of a user; region ids as the app sends them. */
    public static class Title {
        public String invoice_id, user_id, invoice_type, invoice_rise, taxpayer_identification_number,
                opening_bank, bank_account, registered_address, registration_number,
                consignee, phone_number, province, city, district, detailed_address;
        public boolean isDefault;
    }

    /** One invoice requested for one or more orders of a user (a copy of the title at that time). */
    public static class Requested {
        public String order_invoice_id, user_id, c_time, open_status = SUBMITTED;
        public Title title;
        public final List<String> orderIds = new ArrayList<>();
        /** Delivery: set when the merchant posts the invoice (empty until then). */
        public String express_company_id = "", waybill_number = "", sent_time = "";
        public final List<String[]> tracks = new ArrayList<>(); // {time (unix s), context}
    }

    public final List<Title> titles = new ArrayList<>();
    public final List<Requested> requested = new ArrayList<>();

    public static Invoices of(Store store) {
        return store.part(Invoices.class, Invoices::new);
    }

    /** The user's titles, in the order they were added. */
    public List<Title> titles(User u) {
        List<Title> out = new ArrayList<>();
        for (Title t : titles) if (t.user_id.equals(u.id)) out.add(t);
        return out;
    }

    /** The user's title with this id, or null (also for another user's title). */
    public Title title(User u, String invoiceId) {
        for (Title t : titles) if (t.user_id.equals(u.id) && t.invoice_id.equals(invoiceId)) return t;
        return null;
    }

    /** The user's default title, or null. */
    public Title defaultTitle(User u) {
        for (Title t : titles(u)) if (t.isDefault) return t;
        return null;
    }

    public void makeDefault(User u, Title title) {
        for (Title t : titles(u)) t.isDefault = t == title;
    }

    public Requested requested(User u, String orderInvoiceId) {
        for (Requested r : requested) if (r.user_id.equals(u.id) && r.order_invoice_id.equals(orderInvoiceId)) return r;
        return null;
    }

    /** The invoice covering this order (not voided), or null. */
    public Requested forOrder(String orderId) {
        for (Requested r : requested) if (!VOIDED.equals(r.open_status) && r.orderIds.contains(orderId)) return r;
        return null;
    }
}
