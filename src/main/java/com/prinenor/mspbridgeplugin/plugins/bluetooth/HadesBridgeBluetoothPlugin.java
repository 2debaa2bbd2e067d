/*
 * Gives the web page Bluetooth Low Energy scanning, connection and characteristic read and write.
 * startScan turns the adapter on through a system prompt if it is off, then each scanned device is
 * kept in a list and reported. connect finds a listed device by address and opens a GATT link. On
 * connection, service discovery fills the services list that read and write search by
 * characteristic UUID. Results come back asynchronously through the GATT callback. They go to
 * whatever id is in the shared callbackid field, which the latest startScan, connect, read or
 * write call overwrites.
 */
package com.prinenor.mspbridgeplugin.plugins.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙通信
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HadesBridgeBluetoothPlugin extends HadesPlugin {

    /**
     * Devices seen since the last scan started; connect can only reach devices found here.
     */
    private List<BluetoothDevice> list = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private String callbackid;
    private BluetoothGatt bluetoothGatt;

    /**
     * GATT events arrive on a binder thread and report to the current callbackid, not to the call
     * that caused them.
     */
    BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) { //连接成功
                JSONObject object = new JSONObject();
                try {
                    object.put("msg",  "success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    invokeErrJs(callbackid,e.getMessage());
                }
                invokeSuccessJs(callbackid,object.toString());
                // Discovery starts only after the link is up; read and write depend on the
                // services it fills in.
                bluetoothGatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stays null until the first successful discovery, so read and write must wait for
                // it after connect.
                services = bluetoothGatt.getServices();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("data",new String(characteristic.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    invokeErrJs(callbackid,e.getMessage());
                }
                invokeSuccessJs(callbackid,mObject.toString());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("data",new String(characteristic.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid,e.getMessage());
            }
            invokeSuccessJs(callbackid,mObject.toString());
        }
    };
    private List<BluetoothGattService> services;
    /**
     * Legacy scan callback; each hit is stored and also pushed to the page as name, address and
     * bond state.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Repeated reports of one device are all appended; connect takes the first entry whose
            // address matches.
            list.add(device);
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("name",device.getName());
                mObject.put("address",device.getAddress());
                mObject.put("state",device.getBondState());
            } catch (JSONException e) {
                e.printStackTrace();
                invokeErrJs(callbackid,e.getMessage());
            }
            invokeSuccessJs(callbackid,mObject.toString());
        }
    };

    /**
     * 扫描
     * @param params
     * @param callbackId
     */
    public void startScan(String params, String callbackId) {
        this.callbackid = callbackId;
        try {
            // Parsed only as a check; a malformed params string ends in the JSON error branch.
            JSONObject mObject = new JSONObject(params);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()){

                    Intent open = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The result of the enable prompt comes back through onActivityResult under
                    // request code 0x01.
                    relate.startActivityForResult(this, open, 0x01);
                } else {
                    startScan();
                }
            } else {
                invokeErrJs(callbackId, "bluetooth not supported");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
    }

    /**
     * 停止扫描
     * @param params
     * @param callbackId
     */
    public void stopScan(String params, String callbackId) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

        JSONObject mObject = new JSONObject();
        try {
            mObject.put("msg",  "success");
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
        invokeSuccessJs(callbackId,mObject.toString());
    }

    /**
     * 连接
     * @param params
     * @param callbackId
     */
    public void connect(String params, String callbackId) {
        this.callbackid = callbackId;
        try {
            JSONObject mObject = new JSONObject(params);
            String address = mObject.getString("address");

            if (bluetoothAdapter != null) {
                // Scanning is stopped before connecting, so the device list stays fixed from here
                // on.
                bluetoothAdapter.stopLeScan(leScanCallback);
            }

            for (BluetoothDevice device : list) {
                if (device.getAddress().equals(address)) {
                    // Any earlier link is dropped and closed before a new one is made, so at most
                    // one GATT connection is held.
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                    }
                    // autoConnect false makes a direct connection attempt; success is seen in
                    // onConnectionStateChange.
                    bluetoothGatt = device.connectGatt(relate.getActivity(), false, bluetoothGattCallback);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     * @param params
     * @param callbackId
     */
    public void disConnect(String params, String callbackId) {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("msg",  "success");
        } catch (JSONException e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
        invokeSuccessJs(callbackId,mObject.toString());

    }


    /**
     * 读取
     * @param params
     * @param callbackId
     */
    public void read(String params, String callbackId) {
        this.callbackid = callbackId;

        try {
            JSONObject mObject = new JSONObject(params);
            String uuid = mObject.getString("uuid");

            // Before discovery has run, services is null, and the resulting exception goes to the
            // page through the catch.
            for (BluetoothGattService service : services) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    // UUID.toString gives lowercase hex with hyphens, so the page must send the
                    // UUID in that exact form to match.
                    if (characteristic.getUuid().toString().equals(uuid)) { //拿到了特征
                        bluetoothGatt.readCharacteristic(characteristic);
                        // This only leaves the inner loop, so the search goes on through the
                        // remaining services.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }

    }
    /**
     * 写入
     * @param params
     * @param callbackId
     */
    public void write(String params, String callbackId) {
        this.callbackid = callbackId;
        try {
            JSONObject mObject = new JSONObject(params);

            String data = mObject.getString("data");
            String uuid = mObject.getString("uuid");

            for (BluetoothGattService service : services) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if (characteristic.getUuid().toString().equals(uuid)) { //拿到了特征
                        //允许接受数据
                        bluetoothGatt.setCharacteristicNotification(characteristic, true);
                        // Stores the string's bytes as the value; the write result arrives later
                        // in onCharacteristicWrite.
                        characteristic.setValue(data);
                        bluetoothGatt.writeCharacteristic(characteristic);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeErrJs(callbackId,e.getMessage());
        }
    }

    private void startScan() {
        // The list is cleared so that devices from an earlier scan cannot be connected.
        list.clear();
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the enable request sent from startScan; a refusal is reported to the saved
        // callbackid.
        if (requestCode == 0x01) {
            if (resultCode == Activity.RESULT_OK) {
                startScan();
            } else {
                invokeErrJs(callbackid,"no permission for bluetooth");
            }
        }
    }

    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
