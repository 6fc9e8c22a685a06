/*
 * Signs up an account, opens the forgot-password screen and resets the password with the code the
 * server sends, once by phone and once by email. Afterwards the new password must reach the
 * profile screen; the phone test also checks that the old one is refused. Before the right code is
 * entered, the phone test checks the toasts for an empty password and for a wrong code.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.activity.ResetPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with a code, then only the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void resetByPhone() {
        String phone = Backend.newAccount(false);
        Backend.toLogin(host);
        Backend.signUp(host, 0, phone, "old");
        host.click(R.id.tv_forget_password_login);
        assertTrue(host.top() instanceof ResetPasswordActivity);
        View page = Backend.page(host, 0);
        // The password is left empty so the first submit stops at the missing-password check.
        Backend.fillWithCode(host, page, phone, "");
        String code = Backend.server.lastCode(phone);
        assertEquals(Backend.str(R.string.please_enter_the_password), Backend.toastAfter(host, () -> host.click(R.id.btn_login_phone)));
        Backend.type(page, R.id.et_password_login, "new");
        // As in registration, this code always differs from the real one.
        Backend.type(page, R.id.et_verification_login, code.equals("000000") ? "111111" : "000000");
        assertEquals("wrong verification code", Backend.toastAfter(host, () -> host.click(R.id.btn_login_phone)));

        Backend.type(page, R.id.et_verification_login, code);
        host.click(R.id.btn_login_phone);
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        // The old password is now refused with the server's message.
        assertEquals("wrong password", Backend.toastAfter(host, () -> Backend.login(host, 0, phone, "old")));
        Backend.login(host, 0, phone, "new");
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
    }

    @Test
    public void resetByEmail() {
        String email = Backend.newAccount(true);
        Backend.toLogin(host);
        Backend.signUp(host, 1, email, "old");
        host.click(R.id.tv_forget_password_login);
        // The email page is filled with the new password straight away, with no error cases.
        Backend.fillWithCode(host, Backend.page(host, 1), email, "new");
        host.click(R.id.btn_login_phone);
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        Backend.login(host, 1, email, "new");
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
    }
}
