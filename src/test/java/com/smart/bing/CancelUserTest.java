/*
 * Registers and reaches home through Backend.toMain, then deletes the account from the account
 * page. It checks that the app returns to the login screen with an empty token and that the server
 * now refuses the same phone.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.bing.activity.CancelUserActivity;
import com.smart.bing.activity.LoginV2Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A deleted account is logged out and can no longer log in. */
@RunWith(RobolectricTestRunner.class)
public class CancelUserTest {
    private final Host host = new Host();

    /**
     * Starts the backend itself, since this class does not extend RingJob.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void deletedAccountCannotLogIn() {
        String phone = Backend.toMain(host);
        Backend.toAccount(host);
        host.click(R.id.tv_cancel_account);
        assertTrue(host.top() instanceof CancelUserActivity);
        host.click(R.id.btn_submit);
        host.click(R.id.view_dialog_commit);
        assertTrue(Backend.await(host, () -> host.top() instanceof LoginV2Activity));
        // Gives the logout time to finish before the token is read.
        host.pump(2000);
        assertEquals("", Backend.token());
        // Logging in again with the deleted phone raises the no_register_error toast.
        assertEquals(Backend.str(R.string.no_register_error), Backend.toastAfter(host, () -> Backend.login(host, 0, phone, "pw")));
    }
}
