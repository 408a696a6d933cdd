/*
 * Checks under Robolectric that a message passed to writeLog, even with a null context, is
 * captured by ShadowLog under the tag LogHelper.
 */
package cn.britemex.testtanzhen2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void writeLogGoesToAndroidLog() {
        LogHelper.writeLog(null, "开始打开USB1设备");
        assertEquals("开始打开USB1设备", ShadowLog.getLogsForTag("LogHelper").get(0).msg);
    }
}
