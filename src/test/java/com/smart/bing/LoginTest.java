/*
 * Drives the login screen through the Backend helpers. The test makes an account, enters a phone
 * or email with a password, and reads the toast each attempt leaves. Refused attempts must leave
 * the login screen on top with no token. A later good login must reach the profile screen, keep a
 * token and store the profile. The server must then answer for that token with the same username.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.lm.library.utils.PreferencesUtils;
import com.lm.sdk.utils.GsonUtils;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.LoginV2Activity;
import com.smart.bing.bean.InfoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login; the server's refusals reach the user, the token is kept and sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Each test instance gets a new Host, so each test starts with an empty back stack.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void phoneLoginKeepsAndSendsToken() throws Exception {
        String phone = Backend.newAccount(false);
        Backend.toLogin(host);
        Backend.signUp(host, 0, phone, "right");
        View page = Backend.page(host, 0);
        Backend.type(page, R.id.et_email_login, phone);
        // Without the agreement box ticked, login stops at this toast. Ticking it moves the next
        // attempt on to the empty-password check.
        assertEquals(Backend.str(R.string.login_agree), Backend.toastAfter(host, () -> host.click(R.id.btn_login)));
        ((CheckBox) host.view(R.id.ch_state)).setChecked(true);
        assertEquals(Backend.str(R.string.password_cannot_be_empty), Backend.toastAfter(host, () -> host.click(R.id.btn_login)));

        String stranger = Backend.newAccount(false);
        assertEquals(Backend.str(R.string.no_register_error), Backend.toastAfter(host, () -> Backend.login(host, 0, stranger, "right")));
        assertEquals("wrong password", Backend.toastAfter(host, () -> Backend.login(host, 0, phone, "wrong")));
        assertTrue(host.top() instanceof LoginV2Activity);
        // After only refused logins, no token has been kept.
        assertEquals("", Backend.token());

        // The login succeeds after the screen is recreated, which shows the restored pages still
        // work.
        host.recreate(); // the restored tab pages still log in
        Backend.login(host, 0, phone, "right");
        // InfoActivity follows only a getInfo that the server answered for this token.
        assertTrue(Backend.await(host, () -> host.top() instanceof InfoActivity));
        assertFalse(Backend.token().isEmpty());
        // the profile kept as the home and profile screens read it (their sex labels)
        assertEquals(Backend.str(R.string.boy), GsonUtils.jsonToBean(PreferencesUtils.getString("infoBean"), InfoBean.class).getSex());
        // The server answers the kept token with the phone as the username.
        assertEquals(phone, Backend.get("app/getInfo", Backend.token()).getAsJsonObject("data").get("username").getAsString());
    }

    @Test
    public void emailLoginShowsServerMessages() {
        String email = Backend.newAccount(true);
        Backend.toLogin(host);
        // Before signUp the server doesn't know the email, and its own message reaches the toast
        // unchanged.
        assertEquals("account not registered", Backend.toastAfter(host, () -> Backend.login(host, 1, email, "pw")));
        Backend.signUp(host, 1, email, "pw");
        assertEquals("wrong password", Backend.toastAfter(host, () -> Backend.login(host, 1, email, "other")));
        assertTrue(host.top() instanceof LoginV2Activity);
    }
}
