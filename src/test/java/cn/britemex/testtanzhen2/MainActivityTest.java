/*
 * Runs the whole read path from probe to map. The probe is attached with permission before the
 * activity is set up, so both helpers can find it in onCreate. The records then arrive in two
 * chunks.
 */
package cn.britemex.testtanzhen2;

import static cn.britemex.testtanzhen2.usb.UsbSerialPortHelperTest.waitFor;
import static org.junit.Assert.assertEquals;

import cn.britemex.testtanzhen2.bean.MyMacBean;
import cn.britemex.testtanzhen2.probe.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, run by the README's start command: the probe stand-in sends two records.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startFillsTheMapFromTheProbe() throws Exception {
        Probe probe = Probe.attach(0x0403, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The second record starts here and ends in the next chunk, so it only reaches the map if
        // the parser carries the tail over.
        probe.send("10a4be863d0c,-70\r\nec3d");
        probe.send("fde70356,-58\r\n");
        waitFor(() -> activity.mMacMap.size() == 2);
        // Locks the map as the parser does, since a reader thread may still be writing to it.
        synchronized (activity.mMacMap) {
            for (MyMacBean bean : activity.mMacMap.values()) {
                System.out.println(bean.getMac() + " " + bean.getRssi());
            }
            assertEquals(-70, activity.mMacMap.get("10:a4:be:86:3d:0c").getRssi());
            assertEquals(-58, activity.mMacMap.get("ec:3d:fd:e7:03:56").getRssi());
        }
        // Destroying the activity calls stop on both helpers.
        controller.destroy();
    }
}
