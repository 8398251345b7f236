/*
 * Shows a supplier-cooperation page with a back row that finishes the activity and a phone row
 * that calls a fixed number. If a direct call is refused, the phone row opens the dialer
 * pre-filled with that number instead.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

public class SupplierCooperationActivity extends BaseActivity {
    private LinearLayout lin_gyshz_back;
    private RelativeLayout rel_gyshz_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.bule_systembar);
        ActivityTaskManager.getInstance().putActivity("SupplierCooperationActivity", this);
        setContentView(R.layout.activity_supplier_cooperation);

        lin_gyshz_back = (LinearLayout) findViewById(R.id.lin_gyshz_back);
        lin_gyshz_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rel_gyshz_phone = (RelativeLayout) findViewById(R.id.rel_gyshz_phone);
        rel_gyshz_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call at once and needs the CALL_PHONE permission; without
                // it, startActivity throws SecurityException.
                Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13000000000"));
                try {
                    startActivity(intent_call);
                } catch (SecurityException e) {
                    // ACTION_DIAL needs no permission and only opens the dialer with the same tel:
                    // Uri, leaving the user to press call.
                    startActivity(new Intent(Intent.ACTION_DIAL, intent_call.getData()));
                }
            }
        });

    }

}
