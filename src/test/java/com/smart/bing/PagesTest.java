/*
 * Opens the agreement and privacy pages from the login screen's clickable spans and from the
 * privacy button on the Me tab. It checks that the WebActivity loaded the server's page for that
 * file name and that the page's h1 matches. The Backend server is started once per class, and each
 * test gets its own Host.
 */
package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.smart.bing.activity.WebActivity;
import com.smart.bing.application.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The user agreement and privacy policy pages, opened from the login screen and from Me, come from the server. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Host host = new Host();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Test
    public void linksOnLoginScreen() throws Exception {
        Backend.toLogin(host);
        TextView agree = host.view(R.id.tv_agree);
        // The agreement text's clickable spans, in order: the first opens the user agreement, the
        // second the privacy policy.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        host.pump(300);
        // The first visible text is the web screen's title.
        assertEquals(Backend.str(R.string.user_privacy), host.texts().get(0));
        assertPage("use_privacy_EN.html", "User Agreement");
        // Returns to the login screen so the second span opens a fresh web screen.
        Backend.back(host);
        links[1].onClick(agree);
        host.pump(300);
        assertPage("privacy_EN.html", "Privacy Policy");
    }

    @Test
    public void privacyFromMe() throws Exception {
        Backend.toMain(host);
        host.click(R.id.menu_item3);
        host.click(R.id.bt_privacy);
        assertEquals(Backend.str(R.string.privacy_agreement), host.texts().get(0));
        assertPage("privacy_EN.html", "Privacy Policy");
    }

    /** The page the WebActivity on top loaded is the server's page of that name. */
    private void assertPage(String name, String title) throws Exception {
        assertTrue(host.top() instanceof WebActivity);
        String url = shadowOf((WebView) host.view(R.id.web)).getLastLoadedUrl();
        // The expected URL is App.baseUrl plus a fixed path and the file name, so changing either
        // breaks this match.
        assertEquals(App.baseUrl + "profile/upload/privacyFile/" + name, url);
        // Fetches that URL from the backend and checks that its body holds the expected heading.
        assertTrue(new String(Backend.read(url), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
    }
}
