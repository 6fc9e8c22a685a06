package com.smart.bing;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.server.BackendServer;

/**
 * The README's start: runs the app under Robolectric as Android would start it from the launcher,
 * with the backend replacement running, and prints each screen it reaches (activity and texts).
 * -Dtap="text1;text2" taps those texts in turn, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void backend() throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0), dir);
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.port() + "/");
    }

    @Test
    public void start() {
        Host host = new Host();
        host.launch();
        String last = "";
        String taps = System.getProperty("tap", "");
        for (String tap : ("" + ";" + taps).split(";", -1)) {
            if (!tap.isEmpty()) {
                System.out.println("> tap \"" + tap + "\"");
                host.click(tap);
            }
            for (int i = 0; i < 30; i++) {
                host.pump(100);
                String screen = host.screen();
                if (!screen.equals(last)) System.out.println("screen: " + (last = screen));
            }
        }
    }
}
