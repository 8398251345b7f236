/*
 * Tests the "to receive" stage of an order, using the Shop helpers to create a shipped order
 * through the server. One test opens the logistics screen from the order row and checks the
 * courier, waybill and steps. The other confirms receipt and checks the order moves from tab 3 to
 * tab 4 and that the wait_collect count drops.
 */
package com.alvafen.goyemall.order;

import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CheckLogisticsActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DeliveryTest extends Shop {

    @Test
    public void shippedOrderShowsItsWaybillSteps() {
        buyer();
        String id = shippedOrder();
        // Adds a tracking step for the waybill shippedOrder used. The steps list then has two
        // entries, with this one at position 0.
        call("admin/track", "", "order_business_id", id, "waybill_number", "SF1001", "context", "快件已到达广州转运中心");
        MyOrderActivity orders = orders(3);
        View row = row(orders, 3, 0);
        assertEquals("待收货", text(row, R.id.tv_myorder_out_fk));
        row.findViewById(R.id.tv_myorder_out_btn2).performClick();
        settle();
        CheckLogisticsActivity logistics = next(orders, CheckLogisticsActivity.class);
        assertEquals("顺丰速运", text(logistics, R.id.tv_ckwl_kdmc));
        assertEquals("SF1001", text(logistics, R.id.tv_ckwl_ydh));
        ListView steps = logistics.findViewById(R.id.listView_ckwl_meg);
        assertEquals(2, steps.getAdapter().getCount());
        // Draws the step through the adapter with no reused view, so the check works without a
        // layout pass.
        assertEquals("快件已到达广州转运中心", text(steps.getAdapter().getView(0, null, steps), R.id.tv_item_wlxx_pos));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToReview() {
        buyer();
        shippedOrder();
        assertEquals("1", count("wait_collect"));
        MyOrderActivity orders = orders(3);
        row(orders, 3, 0).findViewById(R.id.tv_myorder_out_btn1).performClick();
        settle();
        assertEquals("已收货", toast());
        // Once receipt is confirmed the order leaves tab 3, and the server's wait_collect count
        // goes from "1" to "0".
        assertEquals(0, rows(orders, 3));
        assertEquals("0", count("wait_collect"));
        assertEquals("待评价", text(row(orders(4), 4, 0), R.id.tv_myorder_out_fk));
    }
}
