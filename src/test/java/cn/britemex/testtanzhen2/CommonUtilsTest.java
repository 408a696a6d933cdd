/*
 * Pins the behaviour of the CommonUtils helpers, one group per test, including what each gives for
 * empty, null, malformed or out-of-range input instead of throwing. Robolectric runs them so that
 * the MAC lookups can read a shadowed WifiManager.
 */
package cn.britemex.testtanzhen2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void macFormatting() {
        assertEquals("10:a4:be:86:3d:0c", CommonUtils.addColon("10a4be863d0c"));
        // addColon returns a string that is not twelve characters long unchanged, while
        // macTransfer gives null for it.
        assertEquals("10a4be", CommonUtils.addColon("10a4be"));
        assertEquals("10:a4:be:86:3d:0c", CommonUtils.macTransfer("10a4be863d0c"));
        assertNull(CommonUtils.macTransfer("10a4be"));
    }

    @Test
    public void listedMacCheck() {
        // The listed MAC matches even in upper case; unlisted, empty, partial and null input all
        // give false.
        assertTrue(CommonUtils.checkUploadSSPFlag("10:A4:BE:86:3D:0C"));
        assertFalse(CommonUtils.checkUploadSSPFlag("00:11:22:33:44:55"));
        assertFalse(CommonUtils.checkUploadSSPFlag(""));
        assertFalse(CommonUtils.checkUploadSSPFlag("10:a4:be"));
        assertFalse(CommonUtils.checkUploadSSPFlag(null));
    }

    @Test
    public void base64() {
        // The spaces around the input are trimmed before encoding, so " hello " gives the encoding
        // of "hello".
        assertEquals("aGVsbG8=", CommonUtils.encodeBase64(" hello "));
        assertEquals("hello", CommonUtils.decodeBase64("aGVsbG8="));
        assertTrue(CommonUtils.isBase64("aGVsbG8="));
        assertFalse(CommonUtils.isBase64(""));
    }

    @Test
    public void hex() {
        // The array form writes upper-case hex with a colon after every byte, the last one
        // included. The single-byte form has no colon and shows -1 as FF.
        assertEquals("0A:FF:", CommonUtils.byte2HexStr(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("05", CommonUtils.byte2HexStr((byte) 5));
        assertEquals("FF", CommonUtils.byte2HexStr((byte) -1));
    }

    @Test
    public void countChar() {
        assertEquals(5, CommonUtils.countChar("10:a4:be:86:3d:0c", ':'));
    }

    @Test
    public void distanceFromRssi() {
        assertEquals(2.51f, CommonUtils.getDis(-70), 0.01f);
    }

    @Test
    public void startOfDay() {
        Calendar cal = Calendar.getInstance();
        // This is local midnight of a fixed day. getLingDian of a time 13 h and 1234 ms later must
        // return a Date at exactly that instant.
        cal.set(2026, Calendar.MARCH, 5, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long midnight = cal.getTimeInMillis();
        assertEquals(midnight, CommonUtils.getLingDian(midnight + 13 * 3600 * 1000L + 1234).getTime());
        assertEquals(CommonUtils.getLingDian(System.currentTimeMillis()), CommonUtils.getToday());
    }

    @Test
    public void dateToTimeStamp() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 5, 13, 30, 15);
        cal.set(Calendar.MILLISECOND, 0);
        // date2TimeStamp returns seconds, hence the division by 1000. Text that does not match the
        // pattern gives 0.
        assertEquals(cal.getTimeInMillis() / 1000L, CommonUtils.date2TimeStamp("2026-03-05 13:30:15", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0L, CommonUtils.date2TimeStamp("yesterday", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void localMac() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The shadowed WifiManager reports this MAC, and both lookups must return it in lower
        // case.
        shadowOf(info).setMacAddress("EC:3D:FD:E7:03:56");
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals(35, CommonUtils.getSystemVersion());
        assertEquals("ec:3d:fd:e7:03:56", CommonUtils.getLocalMacAddressFromWifiInfo(context));
        assertEquals("ec:3d:fd:e7:03:56", CommonUtils.getLocalMac(context));
    }

    @Test
    public void execCmd() {
        // The command runs in the host shell. Its output keeps the trailing newline, and a command
        // that cannot run gives an empty string.
        assertEquals("a b\n", CommonUtils.execCmd("echo a b"));
        assertEquals("", CommonUtils.execCmd("no-such-command-here"));
    }

    @Test
    public void textMd5() {
        // As with base64, the input is trimmed: " abc " hashes as "abc", and the result is
        // lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.getTextMd5(" abc "));
        assertEquals("", CommonUtils.getTextMd5(""));
    }

    @Test
    public void zipRoundTrip() {
        String text = "10:a4:be:86:3d:0c,-70;ec:3d:fd:e7:03:56,-58";
        assertEquals(text, CommonUtils.decompressForZip(CommonUtils.compressForZip(text)));
        // Empty text gives null in both directions, not an empty result.
        assertNull(CommonUtils.compressForZip(""));
        assertNull(CommonUtils.decompressForZip(""));
    }

    @Test
    public void serverInfo() {
        assertArrayEquals(new String[]{"tcp", "localhost", "8080"}, CommonUtils.checkServerInfo("tcp://localhost:8080"));
        assertNull(CommonUtils.checkServerInfo("localhost"));
    }

    @Test
    public void isNumber() {
        assertTrue(CommonUtils.isNumber("-70"));
        // 2147483648 is one past Integer.MAX_VALUE. Rejecting it means any accepted string can go
        // to Integer.parseInt, as RawdataParser does.
        assertFalse(CommonUtils.isNumber("2147483648"));
        assertFalse(CommonUtils.isNumber(null));
    }

    @Test
    public void deleteFile() throws Exception {
        File file = File.createTempFile("tanzhen", ".log");
        assertTrue(CommonUtils.deleteFile(file.getPath()));
        assertFalse(file.exists());
        // The parent is the temp directory, which deleteFile does not remove, so it returns false.
        assertFalse(CommonUtils.deleteFile(file.getParent()));
    }
}
