package com.peltanix.admin.shopping;

import org.junit.Test;

import application.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start stores a "code" and an apply code that the server issued for a signed request. */
public class AuthTest extends AppTestBase {

    @Test
    public void firstStartStoresApplyCodeFromServer() {
        startApp();
        assertTrue(server.applyCodes.contains(code().getApply_code()));
        assertEquals("", code().getUser_code());
        assertFalse(MyApplication.is_apply_code);
    }
}
