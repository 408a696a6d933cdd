/*
 * Stand-in for the WiFi probe hardware: one attached USB device with a bulk IN and a bulk OUT
 * endpoint, what it is to send and what it was sent. ShadowProbeConnection does the transfers.
 */
package cn.britemex.testtanzhen2.probe;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public class Probe {
    private static final Map<String, Probe> ATTACHED = new ConcurrentHashMap<>();
    public final UsbDevice device;
    final LinkedBlockingDeque<byte[]> toApp = new LinkedBlockingDeque<>();
    final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    public final List<byte[]> controlTransfers = new CopyOnWriteArrayList<>();
    final AtomicInteger openConnections = new AtomicInteger();

    private Probe(UsbDevice device) {
        this.device = device;
    }

    static Probe of(UsbDevice device) {
        return ATTACHED.get(device.getDeviceName());
    }

    /**
     * Attaches a new probe with the given vendor id to the application's UsbManager.
     */
    public static Probe attach(int vendorId, boolean hasPermission) {
        UsbInterface intf = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0, 50);
        configuration.setInterfaces(new Parcelable[]{intf});
        String name = "/dev/bus/usb/001/" + (ATTACHED.size() + 1);
        UsbDevice device = new UsbDevice.Builder(name, vendorId, 0x6001, 0, 0, 0, "probe", "probe", "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        Probe probe = new Probe(device);
        ATTACHED.put(name, probe);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, hasPermission);
        return probe;
    }

    /**
     * Queues text for the device to send, as one chunk.
     */
    public void send(String text) {
        toApp.add(text.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Everything the app has written to the device.
     */
    public String written() {
        return new String(fromApp.toByteArray(), StandardCharsets.US_ASCII);
    }

    public boolean isOpen() {
        return openConnections.get() > 0;
    }
}
