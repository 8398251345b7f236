package com.alvafen.goyemall.login;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.Login1Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SmokeTest extends AppTest {
    @Test
    public void loginWithCode() {
        Login1Activity a = start(Login1Activity.class, null);
        type(a, R.id.et_dl_phone, "13800000001");
        click(a, R.id.tv_dl_getyzm);
        String code = server.lastCode("13800000001");
        assertNotNull(code);
        type(a, R.id.et_dl_yzm, code);
        click(a, R.id.tv_phone_sure);
        assertEquals("13800000001", a.getSharedPreferences("use_id", 0).getString("mobile", ""));
    }
}
