/*
 * Stand-in for the WiFi probe hardware: a Robolectric shadow of UsbDeviceConnection. A bulk read
 * on an IN endpoint hands out what the test queued with Probe.send (waiting at most the transfer's
 * timeout), a bulk write on an OUT endpoint is recorded, and control transfers succeed and are
 * recorded. Named in src/test/resources/robolectric.properties.
 */
package cn.britemex.testtanzhen2.probe;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@Implements(UsbDeviceConnection.class)
public class ShadowProbeConnection {
    @RealObject
    private UsbDeviceConnection realConnection;
    private volatile boolean claimed;

    private Probe probe() {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return Probe.of(device);
    }

    /**
     * This stub ignores the interface and force flag and always returns true, whereas Android's
     * claimInterface returns false when the claim fails.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        if (!claimed) {
            claimed = true;
            probe().openConnections.incrementAndGet();
        }
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected void close() {
        if (claimed) {
            claimed = false;
            probe().openConnections.decrementAndGet();
        }
    }

    /**
     * This stub ignores the request fields and timeout and always returns length, whereas Android
     * returns a negative value on failure.
     */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        probe().controlTransfers.add(buffer == null ? new byte[0] : Arrays.copyOf(buffer, length));
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        Probe probe = probe();
        if (!claimed) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            probe.fromApp.write(buffer, 0, length);
            return length;
        }
        byte[] chunk;
        try {
            chunk = probe.toApp.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (chunk == null) {
            return -1;
        }
        int count = Math.min(length, chunk.length);
        System.arraycopy(chunk, 0, buffer, 0, count);
        if (count < chunk.length) {
            probe.toApp.offerFirst(Arrays.copyOfRange(chunk, count, chunk.length));
        }
        return count;
    }
}
