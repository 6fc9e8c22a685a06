package com.smart.bing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.bing.activity.tcp.TcpRingFileListActivity;
import com.smart.bing.utils.tcp.SimpleTcpPcmClient;
import com.smart.bing.xunfei.utils.XunfeiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;


/** The ring's WiFi on, a voice memo comes over TCP and is converted to a stereo recording; WiFi off ends the link. */
@RunWith(RobolectricTestRunner.class)
public class WifiVoiceTest extends VoiceJob {
    @Test
    public void downloadsAMemoOverWifi() throws Exception {
        ring.stereo = true;
        ring.memos.add("无线 传输");
        open();
        host.click(R.id.openWifiButton);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> host.texts().contains(Backend.str(R.string.operation_successful))));
        assertTrue(ring.wifiPort() > 0);
        connect(ring.wifiPort());
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains(Backend.str(R.string.connected))));

        host.click(R.id.getFileListButton);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> row() != null));
        host.click(row());
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().contains(Backend.str(R.string.file_completed))));
        File pcm = new File(Host.app().getExternalFilesDir(null), "memo1_9.pcm");
        String[] heard = {null};
        new XunfeiRequest(pcm.getPath()).setiXunfeiRequest((text, failType) -> heard[0] = text);
        assertTrue(Backend.await(host, () -> heard[0] != null));
        assertEquals("无线传输", heard[0]);
        heard[0] = null; // a file that can't be sent ends in a failure, not in silence
        new XunfeiRequest(new File(pcm.getParent(), "gone.pcm").getPath()).setiXunfeiRequest((text, failType) -> heard[0] = text);
        assertTrue(Backend.await(host, () -> heard[0] != null));
        assertEquals("", heard[0]);
        assertTrue(largestOffset(Files.readAllBytes(pcm.toPath())) < 500);

        SimpleTcpPcmClient link = (SimpleTcpPcmClient) field(host.top(), "tcpClient");
        host.click(R.id.closeWifiButton);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> ring.wifiPort() == -1));
        assertTrue(Backend.await(host, () -> !link.isConnected()));
    }

    @Test
    public void noPeerNoDownload() throws Exception {
        ring.memos.add("无线");
        open();
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        connect(closed);
        assertTrue(host.screen(), Backend.await(host, () -> host.texts().stream().anyMatch(t -> t.startsWith("连接失败"))));

        host.click(R.id.getFileListButton);
        assertTrue(host.screen(), host.pumpUntil(3000, () -> row() != null));
        assertEquals(Backend.str(R.string.un_connect), Backend.toastAfter(host, () -> host.click(row())));
    }

    /** From the app's start to the WiFi voice screen. */
    private void open() throws Exception {
        synced();
        host.click(R.id.menu_item2);
        host.click("WiFi语音传输");
        assertTrue(host.screen(), host.top() instanceof TcpRingFileListActivity);
    }

    private void connect(int port) {
        host.type("IP", "127.0.0.1");
        host.type("Port", String.valueOf(port));
        host.click(R.id.btn_connect);
    }

    /** The largest mean of a 40 ms stretch of the left channel (16 kHz stereo): near 0 for sound decoded as one
     * stream, far from it where a decoder starts again inside a file. */
    private static int largestOffset(byte[] pcm) {
        int largest = 0, frames = 640;
        for (int at = 0; at + frames * 4 <= pcm.length; at += frames * 4) {
            long sum = 0;
            for (int i = at; i < at + frames * 4; i += 4) sum += (short) (pcm[i] & 0xFF | pcm[i + 1] << 8);
            largest = (int) Math.max(largest, Math.abs(sum / frames));
        }
        return largest;
    }

    /** The memo's row in the list, or null. */
    private String row() {
        return host.texts().stream().filter(t -> t.startsWith("memo1_")).findFirst().orElse(null);
    }
}
