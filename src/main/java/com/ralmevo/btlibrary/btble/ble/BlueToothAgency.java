/*
 * Wraps the default Bluetooth adapter to list usable bonded devices, control discovery and power,
 * and connect, disconnect or unpair A2DP devices. The A2DP connect, disconnect and unpair calls go
 * through reflection to hidden platform methods. getProfileProxy uses SpUtil.mContext, so that
 * context must be set before the first getInstance. Most methods return false, or null for lists,
 * when the adapter is absent.
 */
package com.ralmevo.btlibrary.btble.ble;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.ralmevo.btlibrary.util.SpUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A lazy process-wide singleton wrapping the default adapter. mBluetoothA2dp is the A2DP proxy the
 * adapter hands over once its service is bound; until then the A2DP paths return false.
 */
public class BlueToothAgency {

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * volatile so a value written by the service listener is seen by reads on other threads.
     */
    private volatile BluetoothA2dp mBluetoothA2dp;

    private static BlueToothAgency instance;

    private BlueToothAgency() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != mBluetoothAdapter) {
            // Binding is asynchronous and the constructor returns first, so early connect calls
            // find no proxy and return false.
            mBluetoothAdapter.getProfileProxy(SpUtil.mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    mBluetoothA2dp = (BluetoothA2dp) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    mBluetoothA2dp = null;
                }
            }, BluetoothProfile.A2DP);
        }
    }

    public static BlueToothAgency getInstance() {
        if (null == instance) {
            synchronized (BlueToothAgency.class) {
                // Checked again under the class lock so two threads arriving together create only
                // one instance.
                if (null == instance) {
                    instance = new BlueToothAgency();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the device is already connected over A2DP or the reflective connect
     * reports success. Returns false if the proxy or adapter is missing. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    public boolean connect(String address) {
        boolean mark = false;
        if (null != mBluetoothA2dp && null != mBluetoothAdapter) {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            boolean connectState = isConnect(device);
            if (!connectState) {
                connectState = connect(mBluetoothA2dp, device);
                if (connectState) {
                    mark = true;
                }
            } else {
                mark = true;
            }
        }
        return mark;
    }

    private boolean connect(BluetoothA2dp a2dp, BluetoothDevice device) {
        try {
            // connect is looked up by name on the class. Any reflection or invocation failure is
            // logged and turns into false.
            Class<?> cBluetoothA2dp = Class.forName("android.bluetooth.BluetoothA2dp");
            Method method = cBluetoothA2dp.getMethod("connect", BluetoothDevice.class);

            return (Boolean) method.invoke(a2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isConnect(BluetoothDevice device) {
        boolean mark = false;
        if(device != null && mBluetoothA2dp != null) {
            // Only STATE_CONNECTED counts; a connecting or disconnecting device gives false.
            int state = mBluetoothA2dp.getConnectionState(device);
            mark = (state == BluetoothProfile.STATE_CONNECTED);
        }
        return mark;
    }

    public boolean isBondDevice(BluetoothDevice device) {
        boolean mark = false;
        if (null != device) {
            mark = device.getBondState() == BluetoothDevice.BOND_BONDED;
        }
        return mark;
    }

    public boolean isBluetoothOpen() {
        boolean mark = false;
        if (null != mBluetoothAdapter) {
            mark = mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
        }
        return mark;
    }

    /**
     * Returns null when there is no adapter or no bonded device at all. Returns an empty list when
     * bonds exist but none has both a name and an address.
     */
    public List<BluetoothDevice> getBondedDevices() {
        if (null == mBluetoothAdapter) {
            return null;
        }
        Set<BluetoothDevice> bondedDeviceSet = mBluetoothAdapter.getBondedDevices();
        if (null != bondedDeviceSet && bondedDeviceSet.size() > 0) {
            List<BluetoothDevice> bondedDeviceList = new ArrayList<>();
            for (BluetoothDevice device : bondedDeviceSet) {
                if (isUse(device)) {
                    bondedDeviceList.add(device);
                }
            }
            return removeRepeat(bondedDeviceList);
        }
        return null;
    }

    /**
     * Keeps the first device for each address and edits the list in place. For each i it walks
     * backward from the end, so removals never shift the indices still to visit. Example:
     * addresses A,B,A,A with i=0 remove index 3, then index 2, leaving A,B.
     */
    private List<BluetoothDevice> removeRepeat(List<BluetoothDevice> bondedDeviceList) {
        for (int i = 0; i < bondedDeviceList.size(); i++) {
            String address = bondedDeviceList.get(i).getAddress();
            for (int j = bondedDeviceList.size() - 1; j > i; j--) {
                if (address.equals(bondedDeviceList.get(j).getAddress())) {
                    bondedDeviceList.remove(j);
                }
            }
        }
        return bondedDeviceList;
    }

    /**
     * A device is usable only when both its name and its address are non-empty.
     */
    public boolean isUse(BluetoothDevice device) {
        if (null != device) {
            String deviceName = device.getName();
            String address = device.getAddress();
            return !TextUtils.isEmpty(address) && !TextUtils.isEmpty(deviceName);
        }
        return false;
    }

    /**
     * Calls the adapter directly without a user prompt; the boolean result of enable and disable
     * is ignored.
     */
    public void openBluetooth() {
        if (null != mBluetoothAdapter) {
            mBluetoothAdapter.enable();
        }
    }

    public void closeBluetooth() {
        if (null != mBluetoothAdapter) {
            mBluetoothAdapter.disable();
        }
    }

    public boolean isDiscovering() {
        boolean mark = false;
        if (null != mBluetoothAdapter) {
            mark = mBluetoothAdapter.isDiscovering();
        }
        return mark;
    }

    /**
     * Each discovery method returns false when there is no adapter; otherwise it returns the
     * adapter's own result.
     */
    public boolean cancelDiscovery() {
        boolean mark = false;
        if (null != mBluetoothAdapter) {
            mark = mBluetoothAdapter.cancelDiscovery();
        }
        return mark;
    }

    public boolean startDiscovery() {
        boolean mark = false;
        if (null != mBluetoothAdapter) {
            mark = mBluetoothAdapter.startDiscovery();
        }
        return mark;
    }

    /**
     * The check covers only the device and adapter, not the proxy. Any exception from the
     * reflective disconnect is logged and gives false.
     */
    public boolean disConnect(BluetoothDevice device) {
        if (null != device && null != mBluetoothAdapter) {
            try {
                Class<?> cBluetoothA2dp = Class.forName("android.bluetooth.BluetoothA2dp");
                Method method = cBluetoothA2dp.getMethod("disconnect", BluetoothDevice.class);

                return (Boolean) method.invoke(mBluetoothA2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * removeBond is looked up on the device's runtime class. The method returns its boolean
     * result, or false when the device is null or the call throws.
     */
    public boolean unPairDevice(BluetoothDevice device) {
        if (null != device) {
            try {
                Method m = device.getClass().getMethod("removeBond");
                return (Boolean) m.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
