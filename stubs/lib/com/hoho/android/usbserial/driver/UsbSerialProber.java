/*
 * Stand-in for the usb-serial-for-android library, which no registry here serves. Written from this
 * project's calls: a device is a serial port when one of its interfaces has a bulk IN and a bulk OUT
 * endpoint.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    /**
     * This stub returns a driver for any device with a bulk IN and a bulk OUT endpoint, whereas
     * the library chooses a chip-specific driver by vendor and product id.
     */
    public static List<UsbSerialDriver> probeSingleDevice(UsbManager manager, UsbDevice device) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint readEndpoint = null;
            UsbEndpoint writeEndpoint = null;
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint endpoint = intf.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
            if (readEndpoint != null && writeEndpoint != null) {
                drivers.add(new UsbSerialDriver(manager, device, intf, readEndpoint, writeEndpoint));
                break;
            }
        }
        return drivers;
    }
}
