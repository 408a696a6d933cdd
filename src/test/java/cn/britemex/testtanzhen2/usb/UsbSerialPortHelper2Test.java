/*
 * Tests the helper built on the CH34x driver, using probes with vendor id 0x1A86, the only id that
 * driver opens. It covers opening and configuring the chip, the idle close after 30 seconds
 * without data, writing AT commands, and starting with no such chip attached.
 */
package cn.britemex.testtanzhen2.usb;

import static cn.britemex.testtanzhen2.usb.UsbSerialPortHelperTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.britemex.testtanzhen2.bean.MyMacBean;
import cn.britemex.testtanzhen2.probe.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortHelper2Test {
    private final HashMap<String, MyMacBean> map = new HashMap<>();
    /**
     * JUnit makes a new instance of this class per test, so each test gets a fresh map and helper.
     */
    private final UsbSerialPortHelper2 helper = new UsbSerialPortHelper2(RuntimeEnvironment.getApplication(), map);

    @Test
    public void startConfiguresChipAndFillsMap() throws Exception {
        Probe probe = Probe.attach(0x1A86, true);
        helper.start();
        // The record is split across two chunks, so the parser must join them.
        probe.send("10a4be86");
        probe.send("3d0c,-70\r\n");
        waitFor(() -> map.containsKey("10:a4:be:86:3d:0c"));
        synchronized (map) {
            assertEquals(-70, map.get("10:a4:be:86:3d:0c").getRssi());
        }
        // 115200 little-endian, 8 data bits, 1 stop bit, no parity, no flow control.
        assertArrayEquals(new byte[]{0x00, (byte) 0xC2, 0x01, 0x00, 8, 1, 0, 0}, probe.controlTransfers.get(1));
        helper.stop();
    }

    @Test
    public void nothingReceivedIn30sClosesDevice() throws Exception {
        Probe probe = Probe.attach(0x1A86, true);
        helper.start();
        assertTrue(probe.isOpen());
        // Polls for up to 40 s in 100 ms steps, long enough for the 30 s idle close to happen.
        for (int i = 0; i < 400 && probe.isOpen(); i++) {
            Thread.sleep(100);
        }
        assertFalse(probe.isOpen());
        assertNull(UsbSerialPortHelper2.getInstance());
    }

    @Test
    public void sendAtAndStop() throws Exception {
        Probe probe = Probe.attach(0x1A86, true);
        helper.start();
        assertSame(helper, UsbSerialPortHelper2.getInstance());
        helper.sendAT("AT+X\r\n");
        assertEquals("AT+X\r\n", probe.written());
        helper.stop();
        assertFalse(probe.isOpen());
        assertNull(UsbSerialPortHelper2.getInstance());
    }

    @Test
    public void startWithoutChipStaysUnconnected() {
        // The CH34x driver does not look for a 0x0403 device, so the helper never connects, and
        // stop must cope with that.
        Probe.attach(0x0403, true);
        helper.start();
        assertNull(UsbSerialPortHelper2.getInstance());
        helper.stop();
    }
}
