/*
 * Switches the ring's WiFi on over BLE, connects a TCP client to an address the user enters, lists
 * the ring's files over BLE and requests one. Data frames from TCP, and from BLE through
 * onFileDataReceived and onFilePushFileData, all pass through tcpCallback.onDataReceived, which
 * tags each with downloadFileName and puts it into the SmartTcpQueue. AutoConvertThread, started
 * in initViews and stopped in onDestroy, consumes that queue and reports its start and finish.
 * Frames are dropped until a name has been set, either by a download request or by a pushed-name
 * message.
 */
package com.smart.bing.activity.tcp;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.inter.FileResponseCallback;
import com.lm.sdk.inter.ICommonListener;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.utils.WifiController;
import com.smart.bing.utils.tcp.AutoConvertThread;
import com.smart.bing.utils.tcp.SimpleTcpPcmClient;
import com.smart.bing.utils.tcp.SmartTcpQueue;

import java.nio.charset.StandardCharsets;

/**
 * Voice files over WiFi: the ring's WiFi is switched on over BLE, the app connects to the ring's
 * TCP server, lists the ring's files over BLE and asks for one; its data frames then come over
 * TCP and are converted from ADPCM to a .pcm recording in the audio folder.
 */
public class TcpRingFileListActivity extends BaseActivity {

    private EditText etIp, etPort;
    private TextView tvStatus, tvReceived;
    private LinearLayout fileListContainer;
    /**
     * Replaced on each connect, after the previous client is disconnected.
     */
    private SimpleTcpPcmClient tcpClient;
    /**
     * Shared by tcpCallback, which puts frames in, and convertThread, which consumes them.
     */
    private final SmartTcpQueue queue = new SmartTcpQueue();
    /**
     * Created and started once in initViews.
     */
    private AutoConvertThread convertThread;
    /**
     * Output name of the file being downloaded; TCP frames carry no name.
     */
    private String downloadFileName;

    /**
     * Receives the result of both the open and the close WiFi command.
     */
    private final ICommonListener wifiListener = new ICommonListener() {
        @Override
        public void success() {
            tvStatus.setText(getRsString(R.string.operation_successful));
        }

        @Override
        public void error() {
            tvStatus.setText(getRsString(R.string.Failed));
        }
    };

    private final FileResponseCallback fileCallback = new FileResponseCallback() {
        @Override
        public void onFileListReceived(byte[] data) {
            // [4..8) count, [8..12) index, [12..16) size in bytes, then the name; 0 at [4] = none.
            if (data[4] == 0) {
                tvStatus.setText(getRsString(R.string.no_data_available));
                return;
            }
            // Size in whole KB, truncated, e.g. bytes 00 28 00 00 at offset 12 give 10240 bytes ->
            // 10 KB.
            int size = littleInt(data, 12) / 1024;
            // Everything after the first 16 bytes is the name; the raw bytes go to the download
            // request and the trimmed string is shown.
            byte[] nameBytes = new byte[data.length - 16];
            System.arraycopy(data, 16, nameBytes, 0, nameBytes.length);
            String name = new String(nameBytes, StandardCharsets.UTF_8).trim();
            TextView row = new TextView(TcpRingFileListActivity.this);
            row.setPadding(0, 24, 0, 24);
            row.setText(name + "  " + size + "KB");
            // Each row keeps its own name and raw bytes for the request.
            row.setOnClickListener(v -> download(name, nameBytes));
            fileListContainer.addView(row);
        }

        @Override
        public void onFileInfoReceived(byte[] data) {
            // One file's entry, laid out as in the list.
            onFileListReceived(data);
        }

        @Override
        public void onFileDataReceived(byte[] data) {
            // A data frame that came over BLE is laid out as those over TCP.
            tcpCallback.onDataReceived(data);
        }

        @Override
        public void onFileState(int state) {
            // 0: idle; else the ring's file system is busy.
            if (state != 0) {
                tvStatus.setText(getRsString(R.string.file_device_busy));
            }
        }

        @Override
        public void onFileDownloadEndReceived(byte[] data) {
            // The end message is handled the same way as oneFileDownloadSuccess: only the text
            // changes.
            oneFileDownloadSuccess();
        }

        @Override
        public void onDownloadStatusReceived(byte[] data) {
            tvStatus.setText(getRsString(R.string.file_downloading));
        }

        @Override
        public void onDownloadAllFileProgress(byte[] data) {
            tvStatus.setText(getRsString(R.string.file_downloading));
        }

        // The bytes from offset 4 are the name; setting downloadFileName lets the frames pushed
        // after it be kept.
        @Override
        public void onFilePushFileName(byte[] data) {
            // A file the ring sends unasked: its name follows the sub-command, as in a download request.
            downloadFileName = outputName(new String(data, 4, data.length - 4, StandardCharsets.UTF_8).trim());
        }

        @Override
        public void onFilePushFileData(byte[] data) {
            // Pushed frames take the same path as TCP frames.
            tcpCallback.onDataReceived(data);
        }

        @Override
        public void oneFileDownloadSuccess() {
            // The ring has sent the whole file; the converter saves it once its last frame is through.
            tvReceived.setText(downloadFileName + "  " + getRsString(R.string.file_completed));
        }
    };

    private final SimpleTcpPcmClient.TcpCallback tcpCallback = new SimpleTcpPcmClient.TcpCallback() {
        @Override
        public void onConnected() {
            tvStatus.setText(getRsString(R.string.connected));
        }

        @Override
        public void onDisconnected() {
            tvStatus.setText(getRsString(R.string.un_connect));
        }

        @Override
        public void onError(String error) {
            tvStatus.setText(error);
        }

        @Override
        public void onDataReceived(byte[] packet) {
            // Frames that arrive before any name is set are dropped.
            if (downloadFileName == null) {
                return;
            }
            // File data frame: packet count at [9..13), packet index at [13..17).
            int total = littleInt(packet, 9);
            int current = littleInt(packet, 13);
            // Each frame goes to the queue with its index, total and output name for the
            // converter.
            queue.putPacket(packet, current, total, downloadFileName);
            // Shows progress, e.g. "rec.pcm  3/10".
            tvReceived.setText(downloadFileName + "  " + current + "/" + total);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_tcp_ring_file_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.file_list), true);
        etIp = findViewById(R.id.et_ip);
        etPort = findViewById(R.id.et_port);
        tvStatus = findViewById(R.id.tv_status);
        tvReceived = findViewById(R.id.tv_received);
        fileListContainer = findViewById(R.id.fileListContainer);
        // Sets the WifiManager that the static enableWifi uses.
        new WifiController(this);
        findViewById(R.id.openWifiButton).setOnClickListener(v -> {
            // The phone's WiFi is switched on as well as the ring's.
            WifiController.enableWifi();
            LmAPILite.GET_OPEN_WIFI(wifiListener);
        });
        findViewById(R.id.closeWifiButton).setOnClickListener(v -> LmAPILite.GET_CLOSE_WIFI(wifiListener));
        findViewById(R.id.btn_connect).setOnClickListener(v -> {
            String ip = etIp.getText().toString().trim();
            String port = etPort.getText().toString().trim();
            // At most five digits always fits an int, so Integer.parseInt below cannot throw.
            if (StringUtils.isEmpty(ip) || !port.matches("\\d{1,5}")) {
                ToastUtils.show(getRsString(R.string.missing_parameter));
                return;
            }
            if (tcpClient != null) {
                // The old client is closed first so only one connection feeds the queue.
                tcpClient.disconnect();
            }
            tvStatus.setText(getRsString(R.string.connecting));
            tcpClient = new SimpleTcpPcmClient(ip, Integer.parseInt(port), tcpCallback);
            tcpClient.connect();
        });
        findViewById(R.id.btn_disconnect).setOnClickListener(v -> {
            if (tcpClient != null) {
                tcpClient.disconnect();
            }
        });
        findViewById(R.id.getFileListButton).setOnClickListener(v -> {
            // Rows are cleared; the callbacks add one per entry.
            fileListContainer.removeAllViews();
            LmAPILite.GET_FILE_LIST(fileCallback);
        });
        // Its callbacks are posted to the UI thread before updating views.
        convertThread = new AutoConvertThread(queue, new AutoConvertThread.IConvertListener() {
            @Override
            public void start() {
                runOnUiThread(() -> tvStatus.setText(getRsString(R.string.file_downloading)));
            }

            @Override
            public void finish() {
                runOnUiThread(() -> tvStatus.setText(getRsString(R.string.file_completed)));
            }
        });
        convertThread.start();
    }

    private void download(String name, byte[] nameBytes) {
        // A download needs a connected TCP client.
        if (tcpClient == null || !tcpClient.isConnected()) {
            ToastUtils.show(getRsString(R.string.un_connect));
            return;
        }
        // Set before the request so the first frame already has a name.
        downloadFileName = outputName(name);
        LmAPILite.DOWNLOAD_FILE(nameBytes, fileCallback);
    }

    private static String outputName(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last extension is replaced, e.g. "a.b.dat" -> "a.b.pcm"; ".x" keeps its dot and
        // becomes ".x.pcm".
        return (dot > 0 ? name.substring(0, dot) : name) + ".pcm";
    }

    private static int littleInt(byte[] data, int offset) {
        // Reads four bytes, lowest first, e.g. 10 27 00 00 -> 0x2710 = 10000; offset + 3 must lie
        // inside data.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    @Override
    protected void onDestroy() {
        if (tcpClient != null) {
            tcpClient.disconnect();
        }
        // Ends the converter thread along with the screen.
        convertThread.stopConverting();
        super.onDestroy();
    }
}
