// Stand-in for the smart ring, a device that can't be had here. It works through Robolectric's Bluetooth
// shadows: once installed it is in range, advertises to the phone's LE scans, accepts the GATT connection
// with the ring service (notify / write / ECG characteristics) and answers each command frame
// [00][seq][cmd][payload] with the frames the SDK's parsers read, all from its own state: a clock (the
// phone syncs it), a battery that drains (or fills on the charger), steps and a store of history records
// that grow with the time it is worn (one record per collection interval), versions, feature flags, HID
// touch/gesture settings, name, interval, alarms, GoMore id and data. It speaks no DFU.
// 11 01 / 12 01 ask for the hardware version / charging state and 35 01 clears steps. Several getters
// send the same bare frame; the ring tells them apart by order, as a real one answers its own protocol:
// a bare 36 right after a history transfer gives no GoMore sleep (if supported), else the file state and
// list (if it has files), else clears history; a bare F2 after 35/36 is the self-test, otherwise a restart;
// a bare 37 is the factory reset; a bare 38 starts or ends a sport;
// a bare B1 switches its WiFi on (a TCP server on 127.0.0.1 that then carries file downloads) or off.
// Its microphone hears the room and the words the wearer speaks (speech), sent as IMA ADPCM; speech is
// heard as a tone for each half byte of its UTF-8 text (see speak), which the transcription stand-in reads.
// Use: Ring ring = Ring.install("Ring 01", "C0:00:00:00:00:01"); fields below set the model before use.
package stubs.ring;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Ring {
    static final UUID SERVICE = UUID.fromString("f5250001-f39c-4147-ac4c-7918c8b61c5e");
    static final UUID NOTIFY = UUID.fromString("f5250002-f39c-4147-ac4c-7918c8b61c5e");
    static final UUID WRITE = UUID.fromString("f5250003-f39c-4147-ac4c-7918c8b61c5e");
    static final UUID ECG = UUID.fromString("f5250004-f39c-4147-ac4c-7918c8b61c5e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int DEFAULT_INTERVAL = 1200;

    /** Model: versions (10 ASCII each), protocol, HID and GoMore support, feature flags. */
    public String firmware = "3.1.0.0012", hardware = "1.18.2.0.1";
    public int protocol = 1;
    public boolean hid, gomore;
    /** HR, SpO2, HRV, stress, temperature, women's health, vibration, ECG, microphone, sport, BP, sugar, files. */
    public byte[] features = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /** Settings the phone can change. */
    public String name;
    public int interval = DEFAULT_INTERVAL;
    /** Hours the wearer's day runs ahead of the phone's clock (0: they live by it). */
    public int dayShift;
    public byte touch = 1, gesture = -1;
    public final List<byte[]> alarms = new ArrayList<>();
    /** Holiday tables the phone wrote, by year: the bytes after the year (count, days, count, days). */
    public final Map<Integer, byte[]> holidays = new HashMap<>();
    /** Words the wearer says while the microphone records (null: the room only); voice memos recorded on the
     * ring (their words), kept as files; two microphones: 16 kHz stereo ADPCM (left in the low nibble), else
     * 8 kHz mono. */
    public String speech;
    public final List<String> memos = new ArrayList<>();
    public boolean stereo;
    /** Records handed over by the last history transfer; GATT links the phone has made. */
    public int handedOver, links;
    /** A stalled ring: linked, but it answers no command. */
    public boolean hung;
    /** Busy with work of its own: it refuses measurements. Off the finger (!worn): measurements find no
     * pulse and end in a collection time-out. */
    public boolean busy, worn = true;
    public final String factoryName;
    public final BluetoothDevice device;

    private final Handler h = new Handler(Looper.getMainLooper());
    private final List<Sample> history = new ArrayList<>();
    private final long id = new Random().nextLong();
    private long drift = -47_000, lastSample, sent, sendAt, sportStart, lastPush, stepsCleared, uploaded = -1;
    private double battery = 86;
    private long batteryAt = System.currentTimeMillis();
    private int tz = java.util.TimeZone.getDefault().getRawOffset() / 3600000, seq, prev, pushed = -1, sportSteps; // worn where the phone is
    private boolean charging, powered = true, inRange = true, afterPush;
    public byte[] gomoreUser = new byte[8];
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCh, ecgCh;
    private Runnable task;
    private ServerSocket wifi;
    private volatile Socket wifiClient;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();

    private Ring(String name, BluetoothDevice device) {
        this.name = factoryName = name;
        this.device = device;
        lastSample = (clock() / 1000 - 30 * 3600) / interval * interval;
    }

    /** Puts a ring in range of the phone. */
    public static Ring install(String name, String mac) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        Ring r = new Ring(name, d);
        shadowOf(d).setName(name);
        shadowOf(d).setGattConnectionInterceptor(r::connecting);
        r.h.post(r.tick);
        return r;
    }

    public void setCharging(boolean on) {
        battery();
        charging = on;
    }

    /** Takes the ring out of range (true) or brings it back. */
    public void away(boolean away) {
        inRange = !away;
        if (away && linked()) gatt.disconnect();
    }

    /** Records the ring holds now. */
    public int stored() {
        accumulate();
        return history.size();
    }

    public int battery() {
        long now = System.currentTimeMillis();
        battery = Math.max(0, Math.min(100, battery + (now - batteryAt) / 1000.0 * (charging ? 1 / 60.0 : -1 / 1800.0)));
        batteryAt = now;
        return (int) battery;
    }

    private long clock() {
        return System.currentTimeMillis() + drift;
    }

    private void setClock(byte[] c, int at) {
        drift = le(c, at, 8) - System.currentTimeMillis();
        tz = c[at + 8];
    }

    // ---- radio: advertising and the GATT link ----

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!linked() && powered && inRange && adapter.isEnabled()) {
                for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    cb.onLeScan(device, rssi(), advertisement());
                }
            }
            if (linked() && !adapter.isEnabled()) gatt.disconnect(); // the phone's radio went off
            if (linked()) {
                int level = battery();
                if (pushed >= 0 && level != pushed) send(0x12, 2, level);
                pushed = level;
                if (sportStart > 0 && SystemClock.uptimeMillis() - lastPush > 5000) {
                    lastPush = SystemClock.uptimeMillis();
                    sport(1);
                }
            }
            h.postDelayed(this, 300);
        }
    };

    private int rssi() {
        return -52 - (int) (clock() / 1000 % 7);
    }

    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        Frame f = new Frame().b(2, 1, 6).b(n.length + 1, 9).raw(n);
        if (hid) f.b(3, 3, 0x12, 0x18);
        return f.b(7, 0xFF, 0xFF, 0xFF, 0x01, charging ? 1 : 0, hid ? 1 : 0, protocol).bytes();
    }

    private boolean linked() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    private void connecting(BluetoothGatt g) {
        BluetoothGattCallback phone = shadowOf(g).getGattCallback();
        if (!powered || !inRange) {
            h.postDelayed(() -> phone.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED), 1000);
            return;
        }
        if (linked()) { // a second client (the DFU updater) gets a bare link: the ring speaks no DFU
            h.postDelayed(g::connect, 80);
            return;
        }
        stopTask();
        links++;
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = characteristic(s, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(s, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        BluetoothGattCharacteristic e = features[7] == 1 ? characteristic(s, ECG,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY) : null;
        shadowOf(g).addDiscoverableService(s);
        shadowOf(g).allowCharacteristicNotification(n);
        if (e != null) shadowOf(g).allowCharacteristicNotification(e);
        shadowOf(g).setGattCallback(new Link(phone));
        gatt = g;
        app = phone;
        notifyCh = n;
        ecgCh = e;
        pushed = -1;
        h.postDelayed(() -> {
            if (gatt == g) g.connect();
        }, 80);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(c);
        return c;
    }

    /** Passes the link's events to the phone and hears what the phone writes. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                stopTask();
                sportStart = 0;
            }
            phone.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, 247, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] cmd = c.getValue().clone();
            phone.onCharacteristicWrite(g, c, status);
            h.postDelayed(() -> {
                if (g == gatt && !hung) heard(cmd);
            }, 15);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            phone.onReadRemoteRssi(g, rssi(), status);
        }
    }

    private void send(int cmd, Object... parts) {
        send(false, new Frame().b(0, seq++ % 254, cmd).add(parts).bytes());
    }

    private void send(boolean ecg, byte[] frame) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = ecg ? ecgCh : notifyCh;
        sendAt = Math.max(SystemClock.uptimeMillis() + 15, sendAt + 4);
        h.postAtTime(() -> {
            if (g == gatt && linked()) {
                ch.setValue(frame);
                app.onCharacteristicChanged(g, ch);
            }
        }, sendAt);
    }

    // ---- commands ----

    private void heard(byte[] c) {
        if ((c[0] & 0xFF) == 0xC2 || (c[0] & 0xFF) == 0xC3) {
            ecg(c[0] == (byte) 0xC2);
            return;
        }
        if (c.length < 3) return; // DFU entry: not simulated
        int cmd = c[2] & 0xFF, n = c.length - 3, sub = n > 0 ? c[3] & 0xFF : -1, was = prev;
        prev = n == 0 ? cmd | 0x100 : cmd;
        accumulate();
        switch (cmd) {
            case 0xA0: // bind 00 / connect 01 / refresh 02: time, zone, model, history start
                setClock(c, 4);
                accumulate(); // the records due up to the time the phone set
                send(0xA0, sub, block());
                push(sub == 0 || n < 15 ? 0 : le(c, 14, 4));
                break;
            case 0x10:
                if (n == 0) {
                    send(0x10, 1, le(clock(), 8), tz);
                } else {
                    setClock(c, 4);
                    send(0x10, 0);
                }
                break;
            case 0x11:
                send(0x11, sub == 1 ? 1 : 0, ascii(sub == 1 ? hardware : firmware));
                break;
            case 0x12:
                send(0x12, sub == 1 ? 1 : 0, sub == 1 ? (charging ? 1 : 0) : battery());
                break;
            case 0x35:
                if (sub == 1) {
                    stepsCleared = clock() / 1000;
                    send(0x35, 1);
                } else {
                    send(0x35, 0, le(stepsToday(), 2));
                }
                break;
            case 0x36:
                history(c, n, sub);
                break;
            case 0x37:
                settings(c, n, sub);
                break;
            case 0x85: // HID
                if (sub == 1) {
                    touch = c[4];
                    gesture = c[5];
                    send(0x85, 1, 1);
                } else if (sub == 3) {
                    send(0x85, 3, hidCode());
                } else {
                    send(0x85, 2, touch, gesture, 0);
                }
                break;
            case 0x81: // GoMore id; keys are refused, the ring has no licence to check them with
                send(0x81, sub == 4 ? 4 : 3, sub == 4 ? 1 : 0, le(id, 8));
                break;
            case 0xF2:
                if (sub == 0x3A) {
                    send(0xF2, 0x3A, c[4], le(le(c, 5, 4), 4)); // loopback: echoes the data
                } else if (sub == 0x3B && c[4] == 1) { // upload test on: again while on starts nothing new
                    if (uploaded < 0) upload(c[5] & 0xFF);
                } else if (sub == 0x3B) { // off: the bytes uploaded since on
                    if (uploaded >= 0) stopTask();
                    send(0xF2, 0x3B, le(Math.max(0, uploaded), 4));
                    uploaded = -1;
                } else if (n == 0 && (was == (0x35 | 0x100) || was == (0x36 | 0x100))) {
                    send(0xF2, 0x18, le(0, 2));
                } else if (n == 0) {
                    restart();
                }
                break;
            case 0x31:
            case 0x32:
            case 0x3E:
                measure(c, cmd, cmd == 0x31 ? 4 : 6);
                break;
            case 0x34:
                temperature();
                break;
            case 0x38:
                if (sportStart == 0) {
                    sportStart = SystemClock.uptimeMillis();
                    sportSteps = stepsToday();
                    sport(1);
                } else {
                    sportStart = 0;
                    send(0x38, 3);
                }
                break;
            case 0x71:
                audio(n, sub, n > 1 ? c[4] : 0);
                break;
            case 0x87:
                alarms(c, n, sub);
                break;
            case 0xB1:
                wifi(wifi == null);
                send(0xB1, 1);
                break;
        }
    }

    /** The system-control block of bind/connect/refresh and 37 A0. */
    private byte[] block() {
        byte[] f = features;
        return new Frame().raw(ascii(firmware)).raw(ascii(hardware)).b(battery(), charging ? 1 : 0).le(interval, 4)
                .le(stepsToday(), 2).le(0, 2).raw(hidCode()).b(touch, gesture, 0)
                .b(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], gomore ? 1 : 0)
                .raw(gomoreUser).bytes();
    }

    private byte[] hidCode() {
        byte[] code = new byte[17];
        code[0] = (byte) (hid ? 1 : 0);
        code[1] = code[9] = hid ? (byte) 0x17 : 0; // photo, video, music, voice / finger snap
        return code;
    }

    private void settings(byte[] c, int n, int sub) {
        if (n == 0) { // factory reset
            history.clear();
            lastSample = clock() / 1000 / DEFAULT_INTERVAL * DEFAULT_INTERVAL;
            sent = stepsCleared = 0;
            interval = DEFAULT_INTERVAL;
            touch = 1;
            gesture = -1;
            alarms.clear();
            gomoreUser = new byte[8];
            rename(factoryName);
            send(0x37, 2);
        } else if (sub == 0) {
            interval = Math.max(60, (int) le(c, 4, 4)); // 0 asks for real-time collection
            send(0x37, 0, 1);
        } else if (sub == 3) {
            rename(new String(c, 5, c[4] & 0xFF, StandardCharsets.UTF_8));
            send(0x37, 3, 1);
        } else if (sub == 0xA0) {
            send(0x37, 0xA0, block());
        } else if (sub == 0x23) {
            System.arraycopy(c, 4, gomoreUser, 0, 8); // age, sex, height, weight, max HR (2 B), resting HR, VO2max
            send(0x37, 0x23, 0);
        }
    }

    private void rename(String n) {
        name = n;
        shadowOf(device).setName(n);
    }

    private void restart() {
        powered = false;
        stopTask();
        gatt.disconnect();
        h.postDelayed(() -> powered = true, 3000);
    }

    private void stopTask() {
        if (task != null) h.removeCallbacks(task);
        task = null;
    }

    /** Runs count steps of a measurement or stream, every ms apart, while the link lasts. */
    private void every(long ms, int count, java.util.function.IntConsumer step) {
        stopTask();
        task = new Runnable() {
            int i;

            @Override
            public void run() {
                if (!linked()) return;
                step.accept(i++);
                if (count < 0 || i < count) {
                    h.postDelayed(this, ms);
                } else {
                    task = null;
                }
            }
        };
        h.postDelayed(task, ms);
    }

    // ---- history ----

    /** One record per collection interval, up to the ring's clock. */
    private void accumulate() {
        long now = clock() / 1000;
        while (lastSample + interval <= now) {
            lastSample += interval;
            history.add(new Sample(lastSample, interval, tz + dayShift));
        }
    }

    private int stepsToday() {
        long now = clock() / 1000, midnight = Math.max(stepsCleared, (now + tz * 3600L) / 86400 * 86400 - tz * 3600L);
        int steps = 0;
        for (Sample s : history) if (s.t > midnight) steps += s.steps;
        Sample next = new Sample(lastSample + interval, interval, tz + dayShift);
        steps += (int) (next.steps * Math.min(1.0, (now - lastSample) / (double) interval));
        return Math.min(steps, 65535);
    }

    private void history(byte[] c, int n, int sub) {
        if (n >= 5 && (sub == 0 || sub == 1)) {
            long from = le(c, 4, 4);
            push(from == 0 && sub == 0 ? sent : from);
        } else if (n > 1 && sub == 0x11) {
            file(new String(c, 4, n - 1, StandardCharsets.UTF_8));
        } else if (n == 0 && gomore && afterPush) {
            afterPush = false;
            send(0x36, 5, 2); // no GoMore sleep results: the ring accepted no key
        } else if (n == 0 && features[12] == 1) {
            send(0x36, 0x17, 0);
            List<String> files = new ArrayList<>();
            files.add(fileName());
            for (int i = 0; i < memos.size(); i++) files.add("memo" + (i + 1) + (stereo ? "_9" : "_8") + ".adpcm");
            for (int i = 0; i < files.size(); i++) {
                String file = files.get(i);
                send(0x36, 0x10, le(files.size(), 4), le(i + 1, 4), le(fileContent(file).length, 4), file.getBytes(StandardCharsets.UTF_8));
            }
        } else if (n == 0) {
            history.clear();
            sent = 0;
            send(0x36, 3);
        }
    }

    /** Hands over the records newer than from (seconds), one notification each. */
    private void push(long from) {
        List<Sample> out = new ArrayList<>();
        afterPush = true;
        for (Sample s : history) if (s.t > from) out.add(s);
        handedOver = out.size();
        if (out.isEmpty()) send(0x36, 0, le(0, 4));
        for (int i = 0; i < out.size(); i++) {
            Sample s = out.get(i);
            Frame f = new Frame().b(0, seq++ % 254, 0x36, 0).le(out.size(), 4).le(i + 1, 4).le(s.t, 4).le(s.steps, 2)
                    .b(s.hr, s.spo2, s.hrv, s.stress).le(s.temp, 2).b(s.intensity, s.sleep, 0, 0, s.rr.length);
            for (int rr : s.rr) f.le(rr, 2);
            if (s.steps > 0) f.b(3, 0x0A, s.cadenceMax, s.cadenceMin);
            send(false, f.b(3, 2).le(s.steps, 2).b(3, 0x0B, s.hr / 4, 90).b(2, 4, battery()).bytes());
            sent = Math.max(sent, s.t);
        }
    }

    private String fileName() {
        long day = (clock() / 1000 + tz * 3600L) / 86400;
        return "acc" + day + "_1.txt";
    }

    /** Today's accelerometer log: 3 axes (signed 16 bit) every collection interval; a memo's ADPCM. */
    public byte[] fileContent(String file) {
        if (file.matches("memo\\d+_[89]\\.adpcm")) {
            int i = Integer.parseInt(file.substring(4, file.indexOf('_'))) - 1;
            Mic mic = new Mic(i < memos.size() ? memos.get(i) : null, stereo, i);
            return mic.next(stereo ? mic.voice.length : mic.voice.length / 2);
        }
        Frame f = new Frame();
        for (Sample s : history) {
            if (file.equals("acc" + (s.t + tz * 3600L) / 86400 + "_1.txt")) {
                f.le(s.steps / 3 - 60, 2).le(s.intensity * 90 - 120, 2).le(980 - s.steps / 10, 2);
            }
        }
        return f.bytes();
    }

    /** Over BLE in 180-byte parts, or over WiFi in 1000-byte parts while a phone is connected to it (then 36 18 02
     * over BLE tells that all is sent). */
    private void file(String file) {
        byte[] content = fileContent(file);
        Socket tcp = wifiClient;
        int size = tcp == null ? 180 : 1000, packets = Math.max(1, (content.length + size - 1) / size);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < packets; i++) {
            int from = i * size, len = Math.min(size, content.length - from);
            byte[] part = new byte[Math.max(0, len)];
            System.arraycopy(content, from, part, 0, part.length);
            Object[] parts = {0x11, 1, le(content.length, 4), le(packets, 4), le(i + 1, 4), le(part.length, 4), part};
            if (tcp == null) send(0x36, parts);
            else frames.writeBytes(new Frame().b(0, seq++ % 254, 0x36).add(parts).bytes());
        }
        if (tcp != null) radio.execute(() -> {
            try {
                tcp.getOutputStream().write(frames.toByteArray());
                h.post(() -> send(0x36, 0x18, 2)); // sent
            } catch (IOException gone) {
                wifiClient = null;
            }
        });
    }

    /** WiFi on: a TCP server on 127.0.0.1 (port: setting ring.wifiPort, else a free one) that keeps the latest
     * phone connected to it; off: closes both. */
    private void wifi(boolean on) {
        try {
            if (wifi != null) wifi.close();
            if (wifiClient != null) wifiClient.close();
            wifi = null;
            wifiClient = null;
            if (!on) return;
            ServerSocket server = new ServerSocket(Integer.getInteger("ring.wifiPort", 0), 1, InetAddress.getLoopbackAddress());
            wifi = server;
            System.out.println("[ring] WiFi on: TCP 127.0.0.1:" + server.getLocalPort());
            new Thread(() -> {
                try {
                    while (true) wifiClient = server.accept();
                } catch (IOException closed) {
                    // switched off
                }
            }, "ring-wifi").start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ring's WiFi port while it is on, else -1. */
    public int wifiPort() {
        ServerSocket w = wifi;
        return w == null ? -1 : w.getLocalPort();
    }

    // ---- measurements now ----

    /** 31 heart rate, 32 SpO2, 3E blood pressure/sugar waveform: progress every tenth (with a waveform: the
     * PPG streamed through the whole time, 10 samples at 25 a second a part, progress with each), then the
     * result. */
    private void measure(byte[] c, int cmd, int stop) {
        if (c.length == 3) {
            stopTask();
            send(cmd, stop);
            return;
        }
        if (charging || busy) {
            send(cmd, 0, charging ? 2 : 4);
            return;
        }
        int seconds = c[4] & 0xFF;
        boolean wave = cmd == 0x3E ? c[5] == 1 : cmd == 0x32 && c[6] == 1;
        int parts = wave ? Math.max(1, seconds * 25 / 10) : 10;
        Sample now = new Sample(clock() / 1000, 60, tz);
        every(seconds * 1000L / parts, parts + 1, i -> {
            if (wave && i < parts) send(cmd, 1, i, 10, cmd == 0x3E ? new byte[]{0} : new byte[0], ppg(now.hr, i));
            if (i < parts) {
                send(cmd, 0xFF, i * 100 / parts);
                return;
            }
            if (!worn) {
                send(cmd, 0, 5);
                return;
            }
            if (cmd == 0x31) send(0x31, 0, 3, now.hr, now.hrv, now.stress, le(now.temp, 2)); // the app reads stress, skin temperature
            if (cmd == 0x32) send(0x32, 0, 3, now.hr, now.spo2, le(now.temp, 2));
            send(cmd, 0xFF, 100);
        });
    }

    /** Upload speed test: for the seconds asked, a packet every 10 ms that fills the link (MTU 247: 236 bytes of
     * data after the header and the count of bytes sent so far). */
    private void upload(int seconds) {
        uploaded = 0;
        every(10, seconds * 100, i -> {
            byte[] data = new byte[236];
            java.util.Arrays.fill(data, (byte) i);
            uploaded += data.length;
            send(0xF2, 0x3B, le(uploaded, 4), data);
        });
    }

    /** Ten 14-byte PPG samples (red, infrared, 3 axes) of a pulse at hr. */
    private byte[] ppg(int hr, int part) {
        Frame f = new Frame();
        for (int k = 0; k < 10; k++) {
            double phase = 2 * Math.PI * hr / 60.0 * (part * 10 + k) / 25.0;
            f.le(120000 + (int) (3000 * Math.sin(phase)), 4).le(150000 + (int) (2500 * Math.sin(phase - 0.3)), 4).le(12, 2).le(-8, 2).le(1020, 2);
        }
        return f.bytes();
    }

    /** 34: readings each second, then the result; refusals as the app reads them: 4 charging, 3 busy, 2 not worn. */
    private void temperature() {
        int refused = charging ? 4 : busy ? 3 : worn ? 0 : 2;
        if (refused > 0) {
            send(0x34, 0, refused);
            return;
        }
        int skin = new Sample(clock() / 1000, 60, tz).temp;
        every(1000, 6, i -> send(0x34, 0, i < 5 ? 0 : 1, le(skin - (5 - i) * 40, 2)));
    }

    private void ecg(boolean start) {
        if (!start) {
            stopTask();
            return;
        }
        int hr = new Sample(clock() / 1000, 60, tz).hr;
        every(200, -1, i -> {
            Frame f = new Frame().b(0, seq++ % 254, 0x04, 0, 0, 0, 0, hr / 2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            for (int k = 0; k < 50; k++) {
                double beat = ((i * 50 + k) / 250.0 * hr / 60.0) % 1.0; // 250 samples a second, 300 a mV over 10000
                double v = 45 * Math.exp(-Math.pow((beat - 0.2) / 0.03, 2)) + 360 * Math.exp(-Math.pow((beat - 0.35) / 0.01, 2))
                        - 75 * Math.exp(-Math.pow((beat - 0.38) / 0.01, 2)) + 90 * Math.exp(-Math.pow((beat - 0.6) / 0.05, 2));
                f.le(10000 + (int) v, 2);
            }
            send(true, f.b(0, 0).bytes());
        });
    }

    /** 71 01 c: c 1 streams the microphone (IMA ADPCM, 200 bytes a packet, 50 ms of sound a round), 0 ends
     * it; bare 71: ADPCM mode. */
    private void audio(int n, int sub, int control) {
        if (n == 0) {
            send(0x71, 3, 1);
        } else if (sub == 1 && control == 1) {
            Mic mic = new Mic(speech, stereo, clock());
            int[] id = {0};
            every(50, -1, i -> {
                for (int p = 0; p < (stereo ? 4 : 1); p++) send(0x71, 1, le(200, 2), le(id[0]++, 4), mic.next(200));
            });
        } else if (sub == 1) {
            stopTask();
            send(0x71, 4, 0);
        }
    }

    /** Sport data: the day's step count (the wearer runs 160 steps a minute, timed by the ring's uptime), heart rate, kcal. */
    private void sport(int op) {
        long secs = (SystemClock.uptimeMillis() - sportStart) / 1000, run = secs * 160 / 60;
        int hr = new Sample(clock() / 1000, 60, tz).hr + (int) Math.min(70, 20 + secs / 6);
        send(0x38, op, le(clock() / 1000, 4), le(Math.min(65535, sportSteps + run), 2), Math.min(255, hr), Math.min(255, run / 20));
    }

    /** The microphone: the room's noise and the voice (speak) of the words, encoded as the ring streams it. */
    static final class Mic {
        final short[] voice;
        private final boolean two;
        private final Random noise;
        private final Adpcm left = new Adpcm(), right = new Adpcm();
        private int at;

        Mic(String words, boolean two, long seed) {
            this.two = two;
            voice = speak(words, two ? 16000 : 8000);
            noise = new Random(seed);
        }

        /** The next bytes: a stereo frame (left low nibble) or two mono samples each. */
        byte[] next(int n) {
            byte[] out = new byte[n];
            for (int k = 0; k < n; k++) {
                int a = left.encode(hear()), b = (two ? right : left).encode(two ? hear(at - 1, 0.5) : hear());
                out[k] = (byte) (a | b << 4);
            }
            return out;
        }

        private int hear() {
            return hear(at++, 1);
        }

        /** The second microphone, farther from the mouth, hears the voice at half its level. */
        private int hear(int i, double level) {
            return (int) ((i < voice.length ? voice[i] : 0) * level + noise.nextGaussian() * 30);
        }
    }

    /** Speech as the microphone hears it: after 0.3 s each UTF-8 byte of a word as two 40 ms tones (500 + 150 k
     * Hz for the half byte k, high half first) 20 ms apart, 150 ms between words, 0.3 s of quiet after. */
    static short[] speak(String words, int rate) {
        if (words == null || words.trim().isEmpty()) return new short[0];
        String[] list = words.trim().split("\\s+");
        short[] out = new short[rate * (600 + 150 * list.length + 120 * words.getBytes(StandardCharsets.UTF_8).length) / 1000];
        int at = rate * 3 / 10, tone = rate / 25;
        for (String w : list) {
            for (byte b : w.getBytes(StandardCharsets.UTF_8)) {
                for (int k : new int[]{b >> 4 & 15, b & 15}) {
                    for (int j = 0; j < tone; j++) {
                        double fade = Math.min(1, Math.min(j, tone - j) / (rate * 0.005));
                        out[at + j] = (short) (8000 * fade * Math.sin(2 * Math.PI * (500 + 150 * k) * j / rate));
                    }
                    at += tone + rate / 50;
                }
            }
            at += rate * 15 / 100;
        }
        return java.util.Arrays.copyOf(out, at + rate * 3 / 10);
    }

    /** IMA ADPCM encoder, the mirror of the phone's decoder. */
    static final class Adpcm {
        private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8};
        private static final int[] STEP = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
                50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
                449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499,
                2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635,
                13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
        private int predictor, index;

        int encode(int sample) {
            int step = STEP[index], diff = sample - predictor, code = diff < 0 ? 8 : 0, delta = step >> 3;
            diff = Math.abs(diff);
            for (int bit = 4; bit > 0; bit >>= 1, step >>= 1) {
                if (diff >= step) {
                    code |= bit;
                    diff -= step;
                    delta += step;
                }
            }
            predictor = Math.max(-32768, Math.min(32767, predictor + ((code & 8) != 0 ? -delta : delta)));
            index = Math.max(0, Math.min(88, index + INDEX[code & 7]));
            return code;
        }
    }

    private void alarms(byte[] c, int n, int sub) {
        if (n == 0) {
            Frame f = new Frame();
            for (int i = 0; i < 5; i++) f.raw(i < alarms.size() ? alarms.get(i) : new byte[8]);
            send(0x87, 1, alarms.isEmpty() ? new byte[1] : f.bytes());
        } else if (sub == 3) {
            alarms.clear();
            for (int at = 4; at + 8 <= c.length; at += 8) {
                byte[] a = new byte[8];
                System.arraycopy(c, at, a, 0, 8);
                alarms.add(a);
            }
            send(0x87, 3, 1);
        } else if (sub == 4) {
            holidays.put((int) le(c, 4, 2), java.util.Arrays.copyOfRange(c, 6, c.length));
            send(0x87, 4, 1);
        } else if (sub == 5) {
            byte[] table = holidays.get((int) le(c, 4, 2));
            send(0x87, 5, table == null ? new byte[1] : new Frame().raw(java.util.Arrays.copyOfRange(c, 4, 6)).raw(table).bytes());
        }
    }

    // ---- what the wearer's body does ----

    /** One record: the wearer over the interval ending at t (seconds), local zone tz hours. */
    static final class Sample {
        final long t;
        final int steps, hr, spo2, hrv, stress, temp, intensity, sleep, cadenceMax, cadenceMin;
        final int[] rr;

        Sample(long t, int interval, int tz) {
            this.t = t;
            Random r = new Random(t * 7919);
            double hour = ((t + tz * 3600L) % 86400 + 86400) % 86400 / 3600.0;
            boolean asleep = hour >= 23 || hour < 7;
            double perMinute = asleep ? 0 : 6 + 60 * bump(hour, 8.5, 0.7) + 45 * bump(hour, 12.5, 0.5) + 80 * bump(hour, 18.5, 0.8);
            steps = (int) (perMinute * interval / 60 * (0.6 + 0.8 * r.nextDouble()));
            double cycle = ((hour + 1) % 24) * 60 % 90;
            sleep = !asleep ? 0 : r.nextInt(17) == 0 ? 1 : cycle < 10 ? 2 : cycle < 40 ? 3 : cycle < 70 ? 2 : 4;
            hr = (int) ((asleep ? 54 : 64) + 4 * Math.sin(2 * Math.PI * (hour - 10) / 24) + perMinute / 6 + r.nextInt(7) - 3);
            spo2 = (asleep ? 94 : 96) + r.nextInt(4);
            hrv = Math.max(15, Math.min(95, 110 - hr + r.nextInt(11) - 5));
            stress = Math.max(1, Math.min(99, asleep ? 12 + r.nextInt(10) : hr - 30 + r.nextInt(15)));
            temp = 3340 + (asleep ? 160 : 0) + (int) (25 * Math.sin(2 * Math.PI * (hour - 4) / 24)) + r.nextInt(20);
            intensity = perMinute > 60 ? 3 : perMinute > 25 ? 2 : perMinute > 5 ? 1 : 0;
            rr = new int[4];
            for (int i = 0; i < rr.length; i++) rr[i] = 60000 / hr + r.nextInt(41) - 20;
            int cadence = steps * 60 / interval; // steps a minute, the fastest and slowest minute around it
            cadenceMax = Math.min(255, cadence * 3 / 2 + r.nextInt(8));
            cadenceMin = cadence / 2;
        }

        private static double bump(double h, double at, double width) {
            return Math.exp(-(h - at) * (h - at) / (2 * width * width));
        }
    }

    // ---- bytes ----

    private static byte[] ascii(String s) {
        byte[] b = new byte[10];
        byte[] v = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, b, 0, Math.min(10, v.length));
        return b;
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | b[at + i] & 0xFF;
        return v;
    }

    private static byte[] le(long v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> 8 * i);
        return b;
    }

    /** Frame builder: numbers are single bytes, byte arrays are copied. */
    private static final class Frame {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Frame b(long... v) {
            for (long x : v) out.write((int) x);
            return this;
        }

        Frame raw(byte[] v) {
            out.write(v, 0, v.length);
            return this;
        }

        Frame le(long v, int n) {
            return raw(Ring.le(v, n));
        }

        Frame add(Object... parts) {
            for (Object p : parts) {
                if (p instanceof byte[]) raw((byte[]) p);
                else b(((Number) p).longValue());
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
