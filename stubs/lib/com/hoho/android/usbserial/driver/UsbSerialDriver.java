/*
 * Stand-in for the usb-serial-for-android library, which no registry here serves. Written from this
 * project's calls: one serial port on a device's interface with a bulk IN and a bulk OUT endpoint,
 * worked through Android's USB host API.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

public class UsbSerialDriver {
    private static final int USB_WRITE_TIMEOUT_MILLIS = 5000;
    private final UsbManager mManager;
    private final UsbDevice mDevice;
    private final UsbInterface mInterface;
    private final UsbEndpoint mReadEndpoint;
    private final UsbEndpoint mWriteEndpoint;
    private volatile UsbDeviceConnection mConnection;

    UsbSerialDriver(UsbManager manager, UsbDevice device, UsbInterface intf, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        mManager = manager;
        mDevice = device;
        mInterface = intf;
        mReadEndpoint = readEndpoint;
        mWriteEndpoint = writeEndpoint;
    }

    /**
     * Opening a port that is already open keeps its connection.
     */
    public synchronized void open() throws IOException {
        if (mConnection != null) {
            return;
        }
        UsbDeviceConnection connection = mManager.openDevice(mDevice);
        if (connection == null) {
            throw new IOException("Could not open device " + mDevice.getDeviceName());
        }
        if (!connection.claimInterface(mInterface, true)) {
            connection.close();
            throw new IOException("Could not claim interface " + mInterface.getId());
        }
        mConnection = connection;
    }

    public synchronized void close() throws IOException {
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
        }
    }

    /**
     * Sends CDC SET_LINE_CODING: baud rate (4 bytes, little-endian), stop bits, parity, data bits.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        UsbDeviceConnection connection = openConnection();
        // Any stop-bits value other than 2 becomes 0, which means one stop bit. The library's CDC
        // driver instead sends 1 for its one-and-a-half stop bits constant, 3.
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        // This stub sends CDC SET_LINE_CODING for every device. In usb-serial-for-android, each
        // chip's driver, such as the FTDI or CP21xx one, sets the line with its own vendor
        // requests instead.
        if (connection.controlTransfer(0x21, 0x20, 0, mInterface.getId(), lineCoding, lineCoding.length, USB_WRITE_TIMEOUT_MILLIS) < 0) {
            throw new IOException("Setting line coding failed");
        }
    }

    /**
     * @return the count read, 0 when nothing arrived within the timeout
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        int count = openConnection().bulkTransfer(mReadEndpoint, dest, dest.length, timeoutMillis);
        return Math.max(count, 0);
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        int count = openConnection().bulkTransfer(mWriteEndpoint, src, src.length, timeoutMillis);
        if (count < 0) {
            throw new IOException("Writing " + src.length + " bytes failed");
        }
        return count;
    }

    private UsbDeviceConnection openConnection() throws IOException {
        UsbDeviceConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("Port not open");
        }
        return connection;
    }
}
