/*
 * Value object that pairs a Bluetooth device address with its name. The fields are public, so the
 * getters are not the only way to read or change them.
 */
package com.ralmevo.bodyfatscale.model;

public class BluetoothDeviceInfo {

    public String address;
    public String name;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public BluetoothDeviceInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }

    @Override
    public String toString() {
        return "BluetoothDeviceInfo{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
