package com.alvafen.goyemall.login;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.activity.Login1Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTest {
    @Test
    public void loginWithCode() {
        Login1Activity a = login("13800000001");
        assertEquals("13800000001", a.getSharedPreferences("use_id", 0).getString("mobile", ""));
    }
}
