/*
 * Stand-in for the usb-serial-for-android library, which no registry here serves. Written from this
 * project's calls: reads the port until stopped, hands what arrives to the listener, and writes what
 * was queued.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {
    private static final int READ_WAIT_MILLIS = 100;
    private static final int WRITE_WAIT_MILLIS = 2000;
    private final UsbSerialDriver mDriver;
    private final Listener mListener;
    private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();
    private volatile boolean mRunning = true;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    public SerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
        mDriver = driver;
        mListener = listener;
    }

    public void writeAsync(byte[] data) {
        synchronized (mWriteBuffer) {
            mWriteBuffer.write(data, 0, data.length);
        }
    }

    /**
     * run() returns within one read wait.
     */
    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (mRunning) {
                int len = mDriver.read(buffer, READ_WAIT_MILLIS);
                if (len > 0) {
                    mListener.onNewData(Arrays.copyOf(buffer, len));
                }
                byte[] pending;
                synchronized (mWriteBuffer) {
                    pending = mWriteBuffer.toByteArray();
                    mWriteBuffer.reset();
                }
                if (pending.length > 0) {
                    mDriver.write(pending, WRITE_WAIT_MILLIS);
                }
            }
        } catch (Exception e) {
            mListener.onRunError(e);
        }
    }
}
