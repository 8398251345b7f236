/*
 * UI tests of the address screens, run against the server replacement. One test starts with no
 * addresses, adds one through the form, adds a second on the server, makes the second the default
 * and deletes the first. Each step is checked both by its toast and by the address list read
 * straight from the server. The other test checks that a typed postal code is saved with the
 * address.
 */
package com.alvafen.goyemall.checkout;

import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AddAddressActivity;
import com.alvafen.goyemall.activity.AddressListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends CheckoutSteps {

    /** Picks the index-th region of the picker the view opens. */
    private static void pick(AddAddressActivity a, int id, int index) {
        // Opens the region dialog, sets the first NumberPicker found in it, then confirms with the
        // 完成 button.
        click(a, id);
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(index);
        dialogButton("完成");
    }

    private static JsonArray addresses() {
        // Reads the list from the server with the user's token, independent of what the screen
        // shows.
        return call("v1/userinfo/address_list", token(MOBILE)).getAsJsonObject("data").getAsJsonArray("list");
    }

    @Test
    public void addAnAddressMakeAnotherTheDefaultAndDeleteOne() {
        login(MOBILE);
        // Built by hand rather than through start(), so the controller c stays available for the
        // pause and resume further down.
        Intent i = new Intent().setClassName("com.alvafen.goyemall", AddressListActivity.class.getName()).putExtra("flag_add", "1");
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class, i).setup();
        settle();
        AddressListActivity list = c.get();
        // The user has no address at this point, and the list screen answers with this toast.
        assertEquals("请先添加地址", toast());

        click(list, R.id.lin_dzlb_tjdz);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        // Saving an empty form is refused, and the name prompt comes first.
        click(add, R.id.tv_tjdz_baocun);
        assertEquals("请填写姓名", toast());
        fillIn(add);
        click(add, R.id.tv_tjdz_baocun);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        // Index 0 is the only address so far, and the regions stored come from the picks made in
        // fillIn.
        JsonObject added = addresses().get(0).getAsJsonObject();
        assertEquals("浙江省", added.get("province").getAsString());
        assertEquals("滨江区", added.get("district").getAsString());

        addAddress(MOBILE, "赵六", "2");
        // Pausing and resuming makes the screen fetch the list again; the count of 2 below depends
        // on that.
        c.pause().resume();
        settle();
        ListView rows = list.findViewById(R.id.list_shdz);
        // Makes the ListView create its row views, so getChildAt returns rows.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the address added on the server; after the tap, the server's entry 1 must have
        // is_default "1".
        rows.getChildAt(1).findViewById(R.id.lin_item_shdz_mrdz).performClick();
        settle();
        assertEquals("已设为默认地址", toast());
        assertEquals("1", addresses().get(1).getAsJsonObject().get("is_default").getAsString());

        // Rows are built again after the previous change before the delete control is read.
        shadowOf(rows).populateItems();
        // Deletes row 0, the form's address, which leaves the server-added consignee as the only
        // entry.
        rows.getChildAt(0).findViewById(R.id.lin_item_shdz_sc).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("赵六", addresses().get(0).getAsJsonObject().get("consignee").getAsString());
    }

    @Test
    public void theTypedPostalCodeIsSavedWithTheAddress() {
        login(MOBILE);
        AddAddressActivity add = start(AddAddressActivity.class, null);
        fillIn(add);
        // Typed after fillIn, then read back as zipcode from the server's list.
        type(add, R.id.ed_tjdz_yzbm, "310051");
        click(add, R.id.tv_tjdz_baocun);
        assertEquals("添加成功", toast());
        assertEquals("310051", addresses().get(0).getAsJsonObject().get("zipcode").getAsString());
    }

    /** Name, phone, the three regions and the street, as a user fills them in. */
    private void fillIn(AddAddressActivity add) {
        type(add, R.id.ed_tjdz_shr, "王五");
        type(add, R.id.ed_tjdz_lxdh, "13900000009");
        // Fills the three region fields in order with picker indices 1, 0, 1; the first test's
        // assertions show these give 浙江省 and 滨江区.
        pick(add, R.id.tv_tjdz_szsf, 1);
        pick(add, R.id.tv_tjdz_szsq, 0);
        pick(add, R.id.tv_tjdz_szdq, 1);
        type(add, R.id.ed_tjdz_xqdz, "文三路2号");
    }
}
