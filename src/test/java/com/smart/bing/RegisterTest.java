/*
 * Registers new accounts through the register screen's phone and email pages, then logs in with
 * them, which must land on the profile screen. The code the server sent is read back from
 * Backend.server, so the phone test can try an empty code, a wrong one and the right one in turn.
 * Each toast is read by toastAfter around the click that causes it.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.RegisterV2Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register with a code the server sends (phone tab, email tab), then log in with the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void registerByPhone() {
        String phone = Backend.newAccount(false);
        Backend.toLogin(host);
        host.click(R.id.tv_register_login);
        // Page 0 is the phone tab, page 1 the email tab.
        View page = Backend.page(host, 0);
        Backend.fillWithCode(host, page, phone, "secret1");
        // The code the server sent to this phone, requested by fillWithCode just before.
        String code = Backend.server.lastCode(phone);
        Backend.type(page, R.id.et_verification_login, "");
        assertEquals(Backend.str(R.string.please_enter_code), Backend.toastAfter(host, () -> host.click(R.id.btn_login_phone)));
        // A wrong code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        Backend.type(page, R.id.et_verification_login, code.equals("000000") ? "111111" : "000000");
        assertEquals("wrong verification code", Backend.toastAfter(host, () -> host.click(R.id.btn_login_phone)));
        // A rejected code leaves the user on the register screen.
        assertTrue(host.top() instanceof RegisterV2Activity);

        Backend.type(page, R.id.et_verification_login, code);
        assertEquals(Backend.str(R.string.success), Backend.toastAfter(host, () -> host.click(R.id.btn_login_phone)));
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        Backend.login(host, 0, phone, "secret1");
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
    }

    @Test
    public void registerByEmail() {
        Backend.toLogin(host);
        host.click(R.id.tv_register_login);
        View page = Backend.page(host, 1);
        Backend.type(page, R.id.et_email_login, "not-an-address");
        // A malformed address is refused before any code is requested.
        assertEquals(Backend.str(R.string.email_format_incorrect), Backend.toastAfter(host, () -> page.findViewById(R.id.tv_get_code).performClick()));
        String email = Backend.newAccount(true);
        Backend.fillWithCode(host, page, email, "secret2");
        host.click(R.id.btn_login_phone);
        // A successful registration returns to the login screen, where the email page logs in.
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        Backend.login(host, 1, email, "secret2");
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
    }
}
