/*
 * Mutable record of a scanned ring. The device and RSSI are set at construction, and the other
 * fields through setters as more is learned. equals and hashCode use only the device address, so a
 * set or a contains check keeps one entry per ring even when its RSSI or battery changes. An info
 * whose device is null never compares equal to another info.
 */
package com.lm.sdk.mode;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned ring: the device, its signal and what its advertisement and system report tell.
 * Two infos are equal when they name the same device address.
 */
public class BleDeviceInfo {
    /**
     * Has no setter, so the equality key stays fixed while the info sits in a set.
     */
    private BluetoothDevice device;
    /**
     * Can be updated in place on later scans without affecting equality or the hash.
     */
    private int rssi;
    private String hidDevice;//"1" HID, "0" not
    private int communicationProtocolVersion;
    private int bindingIndicatorBit;
    private int chargingIndicator;
    private int battery;
    /**
     * hardwareVersion and softwareVersion have setters but no getters in this class.
     */
    private String hardwareVersion;
    private String softwareVersion;

    public BleDeviceInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getHidDevice() {
        return hidDevice;
    }

    public void setHidDevice(String hidDevice) {
        this.hidDevice = hidDevice;
    }

    public int getCommunicationProtocolVersion() {
        return communicationProtocolVersion;
    }

    public void setCommunicationProtocolVersion(int communicationProtocolVersion) {
        this.communicationProtocolVersion = communicationProtocolVersion;
    }

    public int getBindingIndicatorBit() {
        return bindingIndicatorBit;
    }

    public void setBindingIndicatorBit(int bindingIndicatorBit) {
        this.bindingIndicatorBit = bindingIndicatorBit;
    }

    public int getChargingIndicator() {
        return chargingIndicator;
    }

    public void setChargingIndicator(int chargingIndicator) {
        this.chargingIndicator = chargingIndicator;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public boolean equals(Object o) {
        // Rejects other types, and any info without a device, before the address is dereferenced.
        if (!(o instanceof BleDeviceInfo) || device == null) {
            return false;
        }
        BluetoothDevice other = ((BleDeviceInfo) o).device;
        // Compares the address strings exactly, so two infos with different rssi or battery values
        // but the same address are equal.
        return other != null && device.getAddress().equals(other.getAddress());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same address gives the same hash, and a null device hashes
        // to 0.
        return device == null ? 0 : device.getAddress().hashCode();
    }
}
