/*
 * A classic Bluetooth helper built around an RFCOMM socket. The constructor asks the user to
 * enable Bluetooth if it is off, and registers one receiver that follows ACL connect and
 * disconnect events in isConnection. showDialog lists bonded devices, and tapping one calls
 * connect, which opens RFCOMM channel 1 and keeps the socket's output stream. sendMessage then
 * writes raw bytes to that stream, so connect must succeed before any send.
 */
package com.smart.bing.utils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtils {
    private static final UUID bluetoothUUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private BluetoothAdapter adapter;
    private BluetoothSocket bluetoothSocket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Shared by connect and stateChangeReceiver, so any ACL event from any device can change it.
     */
    private boolean isConnection = false;
    private Context context;
    private MessageCallback callback;


    public BluetoothUtils(Context context, MessageCallback callback) {
        this.context = context;
        // The adapter is fetched first so that this call can ask to enable Bluetooth.
        adapter = BluetoothAdapter.getDefaultAdapter();
        openBluetooth();
        registerBoradcastReceiver();
        this.callback = callback;
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * Does nothing while isConnection is true. It calls the hidden createRfcommSocket(int) through
     * reflection to reach channel 1 directly, and connect() blocks until it connects or throws. If
     * this fails the same steps run once more, and if that also fails only a log line is written
     * and isConnection stays false.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        if (!isConnection) {
            try {
                Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                bluetoothSocket = (BluetoothSocket) m.invoke(bluetoothDevice, 1);
                bluetoothSocket.connect();
                outputStream = bluetoothSocket.getOutputStream();
                isConnection = true;
            } catch (Exception e) {
                Log.i("TAG_BLE", "connect: e = " + e.getMessage());
                e.printStackTrace();

                try {
                    Log.e("TAG_BLE", "trying fallback...");
                    Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                    bluetoothSocket = (BluetoothSocket) m.invoke(bluetoothDevice, 1);
                    bluetoothSocket.connect();
                    outputStream = bluetoothSocket.getOutputStream();
                    isConnection = true;
                    Log.e("TAG_BLE", "Connected");
                } catch (Exception e2) {
                    Log.e("TAG_BLE", "Couldn't establish Bluetooth connection!");
                }
            }
        }
    }


    /**
     * Returns null when there is no adapter, otherwise the bonded set, which may be empty. Each
     * device is logged by name and address.
     */
    public Set<BluetoothDevice> getAlreadyPairedBluetoothDeviceList() {
        Set<BluetoothDevice> pairedDevices = null;
        if (adapter != null) {
            pairedDevices = adapter.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Log.e("TAG_BLE", device.getName()+" "+device.getAddress());
                }
            } else {
                Log.e("TAG_BLE", "没有已配对的蓝牙设备");
            }
        }
        return pairedDevices;
    }


    /**
     * getBytes() uses the platform default charset, which is UTF-8 on Android.
     */
    public void sendMessage(String content) {
        sendMessage(content.getBytes());
    }

    /**
     * Precondition: connect has succeeded, since outputStream is null until then. Only IOException
     * is caught and printed. After a write both stream fields are taken from the socket again.
     */
    public void sendMessage(byte[] bytes) {
        try {
            outputStream.write(bytes);
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface MessageCallback {
        public void bluttoothMessage(int[] strings);
    }


    /**
     * Starts the system enable request only when an adapter exists and is off, and does not wait
     * for the user's answer.
     */
    public void openBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enableIntent);
        }
    }


    /**
     * The bonded set is copied into a list so the tapped index `which` matches the same position
     * in items.
     */
    public void showDialog() {
        Set<BluetoothDevice> devices = getAlreadyPairedBluetoothDeviceList();
        List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>(devices);
        String[] items = new String[devices.size()];
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            items[i] = bluetoothDeviceList.get(i).getName() + " " + bluetoothDeviceList.get(i).getAddress();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("已配对蓝牙列表");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connect(bluetoothDeviceList.get(which));
                Log.e("TAG_BLE", bluetoothDeviceList.get(which).getName() + " " + bluetoothDeviceList.get(which).getAddress());
            }
        });
        builder.show();
    }


    public boolean isConnection() {
        return isConnection;
    }

    /**
     * Sets isConnection on ACL connect and disconnect. The adapter STATE_CHANGED action matches
     * neither branch and is ignored.
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Log.e("TAG_BLE", "蓝牙已连接");
                isConnection = true;
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                bluetoothDevice.getName();
                Log.e("TAG_BLE", "蓝牙已断开");
                isConnection = false;
            }
        }
    };


    /**
     * The same receiver is registered once for each filter, so it receives all three actions.
     */
    private void registerBoradcastReceiver() {
        IntentFilter stateChangeFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        IntentFilter connectFilter = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
        IntentFilter disconnectFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
        context.registerReceiver(stateChangeReceiver, stateChangeFilter);
        context.registerReceiver(stateChangeReceiver, connectFilter);
        context.registerReceiver(stateChangeReceiver, disconnectFilter);
    }


}
