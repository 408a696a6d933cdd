/*
 * Tests the helper built on usb-serial-for-android, using probes with vendor id 0x0403. It covers
 * opening and line settings, opening after a late permission grant, stopping the reader, commands
 * sent through UsbOperationUtil, and switching to another device. Its waitFor is shared by the
 * other test classes.
 */
package cn.britemex.testtanzhen2.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import cn.britemex.testtanzhen2.bean.MyMacBean;
import cn.britemex.testtanzhen2.probe.Probe;

import com.hoho.android.usbserial.driver.UsbSerialProber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = context.getSystemService(UsbManager.class);
    private final HashMap<String, MyMacBean> map = new HashMap<>();
    private final UsbSerialPortHelper helper = new UsbSerialPortHelper(context, map);

    @Before
    public void forgetEarlierDriver() {
        // driver is static, so it keeps its value from test to test; each test therefore starts
        // from null.
        UsbSerialPortHelper.driver = null;
    }

    @Test
    public void startOpensDeviceAt115200And8N1AndFillsMap() throws Exception {
        Probe probe = Probe.attach(0x0403, true);
        helper.start();
        probe.send("10a4be863d0c,-70\r\n");
        assertRssi("10:a4:be:86:3d:0c", -70);
        // CDC line coding: 115200 little-endian, 1 stop bit, no parity, 8 data bits.
        assertArrayEquals(new byte[]{0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8}, probe.controlTransfers.get(0));
        helper.stop();
    }

    @Test
    public void grantBroadcastOpensDeviceThatLackedPermission() throws Exception {
        // The probe is attached without permission, so start cannot open it yet.
        Probe probe = Probe.attach(0x0403, false);
        helper.start();
        assertFalse(probe.isOpen());
        usbManager.grantPermission(probe.device);
        // The action must match the one the helper's receiver is registered for.
        context.sendBroadcast(new Intent("cn.britemex.testtanzhen.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Robolectric delivers broadcasts on the main looper only when the looper is idled, so the
        // receiver runs here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(probe.isOpen());
        probe.send("ec3dfde70356,-58\n");
        assertRssi("ec:3d:fd:e7:03:56", -58);
        helper.stop();
    }

    @Test
    public void stopEndsReading() throws Exception {
        Probe probe = Probe.attach(0x0403, true);
        helper.start();
        helper.stop();
        // Gives the reader time to leave its loop; the record sent afterwards must never reach the
        // map.
        Thread.sleep(300);
        probe.send("10a4be863d0c,-70\n");
        Thread.sleep(500);
        synchronized (map) {
            assertTrue(map.isEmpty());
        }
    }

    @Test
    public void commandsReachDevice() throws Exception {
        Probe probe = Probe.attach(0x0403, true);
        helper.start();
        UsbOperationUtil util = UsbOperationUtil.getInstance();
        util.sendAT("AT+X\r\n");
        util.openTouYing();
        util.closeTouYing();
        // 16 bytes: 6 for "AT+X\r\n" plus 5 each for "#PON\r" and "#POF\r", written one after
        // another in call order.
        waitFor(() -> probe.written().length() == 16);
        assertEquals("AT+X\r\n#PON\r#POF\r", probe.written());
        helper.stop();
    }

    @Test
    public void otherDriverClosesOldPortAndOpensNewOne() throws Exception {
        Probe first = Probe.attach(0x0403, true);
        helper.start();
        assertTrue(first.isOpen());
        Probe second = Probe.attach(0x10C4, true);
        // Handing getInstance a driver for a second device closes the first port and opens the new
        // one.
        UsbOperationUtil.getInstance(UsbSerialProber.probeSingleDevice(usbManager, second.device).get(0));
        assertFalse(first.isOpen());
        assertTrue(second.isOpen());
    }

    /**
     * Waits for the MAC to appear, then reads its bean under the map's lock, since the parser
     * writes under that lock.
     */
    private void assertRssi(String mac, int rssi) throws InterruptedException {
        waitFor(() -> map.containsKey(mac));
        synchronized (map) {
            assertEquals(rssi, map.get(mac).getRssi());
        }
    }

    /**
     * Polls up to 50 times, 100 ms apart, for about 5 s in all. It returns without failing when
     * time runs out, so the caller's own assertions report the failure.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }
}
