/*
 * Stand-in for WCH's CH34xUARTDriver jar, which no registry here serves. Written from this project's
 * calls: finds an attached CH34x chip (vendor 0x1A86) and works it through Android's USB host API.
 */
package cn.wch.ch34xuartdriver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class CH34xUARTDriver {
    private static final int VENDOR_ID = 0x1A86;
    private static final int VENDOR_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int REQUEST_INIT = 0xA1;
    private static final int REQUEST_CONFIG = 0x9A;
    private static final int READ_TIMEOUT_MILLIS = 50;
    private static final int WRITE_TIMEOUT_MILLIS = 2000;
    private final UsbManager mManager;
    private final Context mContext;
    private final String mPermissionAction;
    private volatile UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mReadEndpoint;
    private UsbEndpoint mWriteEndpoint;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
        mManager = manager;
        mContext = context;
        mPermissionAction = permissionAction;
    }

    /**
     * Opens the first attached CH34x chip: 0, or -1 when there is none, it lacks permission (which
     * is then asked for) or it cannot be opened.
     */
    public int ResumeUsbList() {
        CloseDevice();
        for (UsbDevice device : mManager.getDeviceList().values()) {
            if (device.getVendorId() != VENDOR_ID) {
                continue;
            }
            if (!mManager.hasPermission(device)) {
                mManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, new Intent(mPermissionAction), 0));
                return -1;
            }
            return open(device) ? 0 : -1;
        }
        return -1;
    }

    private synchronized boolean open(UsbDevice device) {
        UsbInterface intf = device.getInterface(0);
        UsbEndpoint readEndpoint = null;
        UsbEndpoint writeEndpoint = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intf.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
        }
        if (readEndpoint == null || writeEndpoint == null) {
            return false;
        }
        UsbDeviceConnection connection = mManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        if (!connection.claimInterface(intf, true)) {
            connection.close();
            return false;
        }
        mInterface = intf;
        mReadEndpoint = readEndpoint;
        mWriteEndpoint = writeEndpoint;
        mConnection = connection;
        return true;
    }

    public boolean isConnected() {
        return mConnection != null;
    }

    public boolean UartInit() {
        UsbDeviceConnection connection = mConnection;
        return connection != null
                && connection.controlTransfer(VENDOR_OUT, REQUEST_INIT, 0, 0, null, 0, WRITE_TIMEOUT_MILLIS) >= 0;
    }

    /**
     * Sends baud rate (4 bytes, little-endian), data bits, stop bits, parity and flow control.
     */
    public boolean SetConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        UsbDeviceConnection connection = mConnection;
        byte[] config = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                dataBits, stopBits, parity, flowControl};
        return connection != null
                && connection.controlTransfer(VENDOR_OUT, REQUEST_CONFIG, 0, 0, config, config.length, WRITE_TIMEOUT_MILLIS) >= 0;
    }

    /**
     * @return the count read, or -1 when nothing was read or no chip is open
     */
    public int ReadData(byte[] buffer, int length) {
        UsbDeviceConnection connection = mConnection;
        if (connection == null) {
            return -1;
        }
        int count = connection.bulkTransfer(mReadEndpoint, buffer, length, READ_TIMEOUT_MILLIS);
        return count > 0 ? count : -1;
    }

    public int WriteData(byte[] buffer, int length) {
        UsbDeviceConnection connection = mConnection;
        if (connection == null) {
            return -1;
        }
        return connection.bulkTransfer(mWriteEndpoint, buffer, length, WRITE_TIMEOUT_MILLIS);
    }

    public synchronized void CloseDevice() {
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
        }
    }
}
