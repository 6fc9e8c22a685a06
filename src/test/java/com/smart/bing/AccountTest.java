/*
 * Drives the account screen through the Robolectric host against a backend started once per class.
 * One test changes avatar and nickname and checks both the screen and the server's getInfo data;
 * the other logs out and checks that the old token is rejected.
 */
package com.smart.bing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.bing.activity.UserInfoActivity;
import com.smart.bing.application.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Avatar upload, nickname change and log out on the account screen (Me -> header). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void avatarAndNickname() throws Exception {
        Backend.toMain(host);
        Backend.toAccount(host);
        Activity account = host.top();
        assertTrue(account instanceof UserInfoActivity);

        // The gallery: access granted, and the picker hands back a real image file.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The click starts a picker for a result instead of a real gallery, and Robolectric
        // records it for the next line.
        host.view(R.id.tv_changeAvatar).performClick();
        Intent pick = shadowOf(Host.app()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Host.app().getFilesDir(), "photo.png");
        // A 1200 x 900 PNG gives the upload real image data to compress.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the stored avatar points under the backend's profile/ path, which happens
        // once the upload has finished.
        assertTrue(Backend.await(host, () -> App.getInstance().getUserInfo().getAvatar().startsWith(App.baseUrl + "profile/")));
        String avatar = App.getInstance().getUserInfo().getAvatar();
        assertEquals(avatar, Backend.get("app/getInfo", Backend.token()).getAsJsonObject("data").get("avatar").getAsString());
        // The bytes the server stores must equal compressed_avatar.jpg from the screen's cache, so
        // the compressed file, not the original, is what was uploaded.
        assertArrayEquals(Files.readAllBytes(new File(account.getCacheDir(), "compressed_avatar.jpg").toPath()), Backend.read(avatar));

        host.click(R.id.tv_changeNickName);
        ((EditText) host.view(R.id.view_dialog_msg)).setText("Ring Fan");
        host.click(R.id.view_dialog_commit);
        // The nickname is checked on screen, on the server, and on the Me header after going back.
        assertTrue(Backend.await(host, () -> "Ring Fan".contentEquals(((TextView) host.view(R.id.tv_nickName)).getText())));
        assertEquals("Ring Fan", Backend.get("app/getInfo", Backend.token()).getAsJsonObject("data").get("nickName").getAsString());
        Backend.back(host);
        assertEquals("Ring Fan", ((TextView) host.view(R.id.tv_userName)).getText().toString());
    }

    @Test
    public void logOutClearsToken() throws Exception {
        Backend.toMain(host);
        String token = Backend.token();
        Backend.logOut(host);
        // Log out empties the stored token, and the old token then gets a 401 from the server.
        assertEquals("", Backend.token());
        assertEquals(401, Backend.get("app/getInfo", token).get("code").getAsInt());
    }
}
