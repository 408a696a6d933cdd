/*
 * Feeds the parser chunks directly, without USB, and checks the map it fills.
 */
package cn.britemex.testtanzhen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.britemex.testtanzhen2.bean.MyMacBean;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class RawdataParserTest {
    private final HashMap<String, MyMacBean> map = new HashMap<>();
    private final RawdataParser parser = new RawdataParser(map);

    private void read(String chunk) {
        parser.readData(chunk.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void recordsSplitAcrossChunksFillMap() {
        long before = System.currentTimeMillis();
        // EC3DFD starts a record that the next chunk finishes; its upper-case MAC is stored in
        // lower case.
        read("10a4be863d0c,-70\r\nEC3DFD");
        read("E70356,-58\r\n10a4be863d0c,");
        assertEquals(2, map.size());
        read("-64\r\n");
        // Still 2: the second reading of 10a4be863d0c replaces the first, so its RSSI goes from
        // -70 to -64.
        assertEquals(2, map.size());
        assertEquals(-58, map.get("ec:3d:fd:e7:03:56").getRssi());
        MyMacBean bean = map.get("10:a4:be:86:3d:0c");
        assertEquals("10:a4:be:86:3d:0c", bean.getMac());
        assertEquals(-64, bean.getRssi());
        assertTrue(bean.getTime() >= before);
    }

    @Test
    public void otherLinesAreSkipped() {
        // Each line fails one check: not two fields, empty, ten hex digits, RSSI not a number,
        // RSSI past the int range, a non-hex digit, three fields.
        read("OK\r\n\r\n10a4be863d,-70\n10a4be863d0c,-7x\n10a4be863d0c,2147483648\n10a4be86zz0c,-70\n10a4be863d0c,-70,1\n");
        // No newline follows, so this record stays pending and never reaches the map.
        read("10a4be863d0c,-70");
        assertTrue(map.isEmpty());
    }
}
