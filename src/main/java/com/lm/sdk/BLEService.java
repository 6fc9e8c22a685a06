/*
 * Runs one ring connection at a time as a state machine driven by GATT callbacks: connect, MTU
 * request, service discovery, then one CCC write per notifying characteristic, after which the
 * link is ready and the command queue starts draining. Static methods reach the single live
 * instance. Commands travel through a local broadcast into a queue that writeNext drains one write
 * at a time, and each write callback posts writeDone to release the next. Every callback first
 * checks that its Link is still current, so close() cancels an attempt just by clearing the link
 * field.
 */
package com.lm.sdk;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lm.sdk.inter.BluetoothConnectCallback;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.Logger;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Owns the GATT link to the ring. Started by BLEUtils.connectLockByBLE with EXTRA_DEVICE.
 * Commands come in as ACTION_CMD local broadcasts (sendCmd) and are written one at a time, each
 * arming a CMD_TIME_OUT that any notification clears. Notifications go out as ACTION_DATA and
 * link steps as ACTION_STATE: 1 connecting, 2 connected, 3 discovering services, 4 ring service
 * found, 5 notifications on, 6 ECG notifications on (only with the ECG characteristic), 7 ready;
 * 8 connect failed, 9 link lost, 10 ring service missing, 11 enabling notifications failed.
 */
public class BLEService extends Service {

    public static final UUID SERVICE_UUID = UUID.fromString("f5250001-f39c-4147-ac4c-7918c8b61c5e");
    /** Ring to phone replies (NOTIFY, with a CCC descriptor). */
    public static final UUID NOTIFY_UUID = UUID.fromString("f5250002-f39c-4147-ac4c-7918c8b61c5e");
    /** Phone to ring commands (WRITE or WRITE_NO_RESPONSE). */
    public static final UUID WRITE_UUID = UUID.fromString("f5250003-f39c-4147-ac4c-7918c8b61c5e");
    /** Optional: ECG commands C2/C3 and ECG data (WRITE and NOTIFY, with a CCC descriptor). */
    public static final UUID ECG_UUID = UUID.fromString("f5250004-f39c-4147-ac4c-7918c8b61c5e");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns notifications on at the ring.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final String EXTRA_DEVICE = "com.nokelock.y.ble_device";
    public static final String ACTION_CMD = "com.nokelock.y.ble_cmd";
    /** TYPE_CMD or TYPE_ECG: the characteristic the command goes to. */
    public static final String EXTRA_CMD_TYPE = "com.nokelock.y.ble_cmd_type";
    public static final String EXTRA_CMD_VALUE = "com.nokelock.y.ble_cmd_value";
    public static final String ACTION_DATA = "com.nokelock.y.ble_data";
    public static final String EXTRA_DATA = "com.nokelock.y.ble_data_byte";
    public static final String ACTION_TIME_OUT = "com.nokelock.y.ble_data_time_out";
    /** Hex of the command that got no answer. */
    public static final String EXTRA_CMD_ERROR = "CMD_ERROR";
    public static final String ACTION_STATE = "com.nokelock.y.ble_connect_state_change";
    public static final String EXTRA_STATE = "com.nokelock.y.ble_connect_state";

    public static final int TYPE_CMD = 0;
    public static final int TYPE_ECG = 1;
    /**
     * Milliseconds from a write until ACTION_TIME_OUT if no notification of any kind arrives.
     */
    public static final long CMD_TIME_OUT = 5000;
    /**
     * Requested right after connecting; discovery then waits for onMtuChanged, whatever MTU it
     * reports.
     */
    private static final int MTU = 247;
    private static final String TAG = "BLEService";

    public static int RSSI;
    /**
     * Set in onCreate and cleared in onDestroy; static calls do nothing while it is null.
     */
    private static BLEService instance;
    private static BluetoothConnectCallback callback;
    /**
     * Kept after close, so status() and bondReceiver still refer to the last ring.
     */
    private static BluetoothDevice mBluetoothDevice;

    /**
     * Main-thread handler: timeouts, writeDone and callback deliveries run here rather than on the
     * Binder threads that call the GATT callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Pair<Integer, byte[]>> queue = new LinkedList<>();
    private LocalBroadcastManager broadcastManager;
    /**
     * Current attempt's callback object; volatile because GATT callbacks read it on Binder threads
     * while connect and close change it.
     */
    private volatile Link link;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic ecgCharacteristic;
    private boolean writing;
    private String lastCmd = "";

    /** Queues a command; C2/C3 (ECG) commands go to the ECG characteristic. */
    public static void sendCmd(byte[] cmd) {
        if (instance == null) {
            return;
        }
        // A first byte of 0xC2 or 0xC3 marks an ECG command; an empty array throws here, before
        // anything is queued.
        boolean ecg = cmd[0] == (byte) 0xC2 || cmd[0] == (byte) 0xC3;
        Intent intent = new Intent(ACTION_CMD);
        intent.putExtra(EXTRA_CMD_TYPE, ecg ? TYPE_ECG : TYPE_CMD);
        intent.putExtra(EXTRA_CMD_VALUE, cmd);
        // Going through the local broadcast makes enqueue run in cmdReceiver on the main thread
        // rather than on the caller's thread.
        instance.broadcastManager.sendBroadcast(intent);
    }

    public static boolean isGetToken() {
        return BLEUtils.isGetToken();
    }

    /** The value arrives in RSSI and BluetoothConnectCallback.onGetRssi. */
    public static void readRomoteRssi() {
        if (instance != null && instance.gatt != null) {
            instance.gatt.readRemoteRssi();
        }
    }

    public static void setCallback(BluetoothConnectCallback connectCallback) {
        callback = connectCallback;
    }

    public static BluetoothDevice getmBluetoothDevice() {
        return mBluetoothDevice;
    }

    public static void disconnect() {
        if (instance != null) {
            // Closes the link but keeps the service and its receivers; only onDestroy unregisters
            // them.
            instance.close();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(cmdReceiver, new IntentFilter(ACTION_CMD));
        // Bond changes are system broadcasts, so this receiver is registered on the context rather
        // than on the local manager.
        ContextCompat.registerReceiver(this, bondReceiver,
                new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
        if (device != null) {
            connect(device);
        }
        // If the process dies the service is not recreated; it runs again only when started with a
        // device.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        broadcastManager.unregisterReceiver(cmdReceiver);
        unregisterReceiver(bondReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void connect(BluetoothDevice device) {
        // Any previous link is closed first, so at most one GATT connection exists and late
        // callbacks of the old Link fail the link == this check.
        close();
        mBluetoothDevice = device;
        link = new Link();
        state(1);
        // The Link is installed before connectGatt, and onConnectionStateChange sets gatt again
        // from its argument, which covers a callback that runs before this assignment.
        gatt = device.connectGatt(this, false, link, BluetoothDevice.TRANSPORT_LE);
    }

    /** Drops the link; callbacks of the closed link are ignored from here on. */
    private synchronized void close() {
        // Clearing link first makes every later callback of the old attempt return early.
        link = null;
        handler.removeCallbacks(timeOut);
        queue.clear();
        writing = false;
        // Null characteristics make writeNext hold the queue until discovery runs again.
        notifyCharacteristic = writeCharacteristic = ecgCharacteristic = null;
        BLEUtils.setConnected(false);
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    /**
     * Resets connecting and tears the link down before broadcasting the code, so listeners
     * reacting to 8 to 11 already see a closed service.
     */
    private void fail(int code) {
        Logger.show(TAG, "connect failed: " + code);
        BLEUtils.setConnecting(false);
        close();
        state(code);
    }

    private void state(int state) {
        broadcastManager.sendBroadcast(new Intent(ACTION_STATE).putExtra(EXTRA_STATE, state));
    }

    /** Status texts as the screens match them, delivered on the main thread. */
    private void status(String status) {
        // The twelve hex digits of the address become six bytes, taken now because
        // mBluetoothDevice may change before the post runs.
        byte[] mac = CMDUtils.hexString2Bytes(mBluetoothDevice.getAddress().replace(":", ""));
        handler.post(() -> {
            if (callback != null) {
                callback.onConnectReceived(status, mac);
            }
        });
    }

    private synchronized void enqueue(int type, byte[] value) {
        queue.add(new Pair<>(type, value));
        writeNext();
    }

    private synchronized void writeDone() {
        writing = false;
        writeNext();
    }

    private synchronized void writeNext() {
        // Waits while a write is in flight or before discovery has found the write characteristic;
        // commands sent early stay queued until writeDone after setup starts them.
        if (writing || queue.isEmpty() || gatt == null || writeCharacteristic == null) {
            return;
        }
        Pair<Integer, byte[]> cmd = queue.poll();
        // ECG commands fall back to the normal write characteristic when the ring has no ECG
        // characteristic.
        BluetoothGattCharacteristic c = cmd.first == TYPE_ECG && ecgCharacteristic != null ? ecgCharacteristic : writeCharacteristic;
        lastCmd = CMDUtils.toHexString(cmd.second);
        // Armed before the write: a ring may answer before writeCharacteristic returns.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, CMD_TIME_OUT);
        writing = true;
        c.setValue(cmd.second);
        // If the stack refuses the write, writing is released and writeDone is posted, so the next
        // command goes out on a later main-loop turn; the armed timeout is replaced by that next
        // write, or reports this command if none follows.
        if (!gatt.writeCharacteristic(c)) {
            Logger.show(TAG, "write failed: " + lastCmd);
            writing = false;
            handler.post(this::writeDone);
        }
    }

    /**
     * Only a notification, close() or the next write's re-arming cancels it; a completed write
     * alone does not.
     */
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(ACTION_TIME_OUT);
            intent.putExtra(EXTRA_CMD_ERROR, lastCmd);
            broadcastManager.sendBroadcast(intent);
        }
    };

    private final BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            enqueue(intent.getIntExtra(EXTRA_CMD_TYPE, TYPE_CMD), intent.getByteArrayExtra(EXTRA_CMD_VALUE));
        }
    };

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (mBluetoothDevice == null || !mBluetoothDevice.equals(device)) {
                return;
            }
            int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
            // Only the start of bonding and a bonding attempt that fell back to none produce a
            // status; a completed bond produces none.
            if (bond == BluetoothDevice.BOND_BONDING) {
                status("正在配对");
            } else if (bond == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                status("取消配对");
            }
        }
    };

    private void enableNotification(BluetoothGatt g, BluetoothGattCharacteristic c) {
        // Notifications need both the local switch and a CCC write to the ring; a missing
        // descriptor or a refused call ends the attempt with 11, and the write's outcome arrives
        // in onDescriptorWrite.
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCC_UUID);
        if (descriptor == null || !g.setCharacteristicNotification(c, true)) {
            fail(11);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!g.writeDescriptor(descriptor)) {
            fail(11);
        }
    }

    /** Callbacks of one connection attempt. */
    private class Link extends BluetoothGattCallback {
        /**
         * Set once setup has finished; it picks 9 (lost) over 8 (connect failed) on a later
         * disconnect.
         */
        private boolean ready;

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (link != this) {
                return;
            }
            gatt = g;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                state(2);
                // If the MTU request cannot be sent, discovery starts at once; otherwise it waits
                // for onMtuChanged.
                if (!g.requestMtu(MTU)) {
                    discover(g);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Any failed status ends the attempt, even when the new state is connected.
                fail(ready ? 9 : 8);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (link == this) {
                discover(g);
            }
        }

        private void discover(BluetoothGatt g) {
            state(3);
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (link != this) {
                return;
            }
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
            if (service != null) {
                notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
                writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                ecgCharacteristic = service.getCharacteristic(ECG_UUID);
            }
            // close() left the characteristics null, so this one check covers a failed discovery,
            // a missing service and missing characteristics.
            if (notifyCharacteristic == null || writeCharacteristic == null) {
                status("未发现设备");
                fail(10);
                return;
            }
            // Recorded before notifications start, so screens know about ECG support by the time
            // state 7 arrives.
            BLEUtils.setSupportElectrocardiogram(ecgCharacteristic != null);
            state(4);
            // Descriptor writes run one at a time; the ECG one starts from onDescriptorWrite after
            // this one completes.
            enableNotification(g, notifyCharacteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (link != this) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(11);
                return;
            }
            // Compared by identity with the characteristic from discovery: the first write gives
            // state 5 and either finishes setup (no ECG) or chains the ECG write; the second write
            // gives state 6.
            if (descriptor.getCharacteristic() == notifyCharacteristic) {
                state(5);
                if (ecgCharacteristic != null) {
                    enableNotification(g, ecgCharacteristic);
                    return;
                }
            } else {
                state(6);
            }
            ready = true;
            BLEUtils.setConnected(true);
            BLEUtils.setConnecting(false);
            status("连接成功");
            state(7);
            // A ring that binds as HID (touch and gesture keys) also needs a bond with the phone.
            if (BLEUtils.isHIDDevice && g.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                g.getDevice().createBond();
            }
            // The first writeDone starts draining commands queued during setup, on the main
            // thread.
            handler.post(BLEService.this::writeDone);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (link == this) {
                // Releases the next queued command whatever the status; a failed write is not
                // retried.
                handler.post(BLEService.this::writeDone);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (link != this) {
                return;
            }
            handler.removeCallbacks(timeOut);
            Intent intent = new Intent(ACTION_DATA);
            intent.putExtra(EXTRA_DATA, c.getValue());
            broadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            if (link != this || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // This runs on the callback's Binder thread, unlike status(), which posts to the main
            // thread.
            RSSI = rssi;
            if (callback != null) {
                callback.onGetRssi(rssi);
            }
        }
    }
}
