/*
 * Turns the probe's byte stream into map entries. Chunks are buffered until a newline ends a line.
 * A line of twelve hex digits, a comma and an int becomes a MyMacBean keyed by the colon form of
 * the MAC. A later reading of the same MAC replaces the earlier bean.
 */
package cn.britemex.testtanzhen2;

import cn.britemex.testtanzhen2.bean.MyMacBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 解析探针数据：一行一条记录 "<MAC>,<RSSI>"，例如 "10a4be863d0c,-70"
 */
public class RawdataParser {
    private HashMap<String, MyMacBean> mMap;
    /**
     * The unfinished tail of the last chunk, completed by the next one.
     */
    private StringBuilder mPending = new StringBuilder();

    public RawdataParser(HashMap<String, MyMacBean> map) {
        this.mMap = map;
    }

    public void readData(byte[] data) {
        // ISO-8859-1 turns each byte into exactly one char, so a chunk may end anywhere without
        // corrupting the text.
        mPending.append(new String(data, StandardCharsets.ISO_8859_1));
        int end;
        while ((end = mPending.indexOf("\n")) >= 0) {
            String line = mPending.substring(0, end);
            // The newline is removed too, and text after the last newline stays pending; for
            // example "...-70\r\nec3d" leaves "ec3d".
            mPending.delete(0, end + 1);
            parseLine(line);
        }
    }

    private void parseLine(String line) {
        // Drops the carriage return of a "\r\n" ending, so lines ending in a bare "\n" are handled
        // the same way.
        if (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        // Anything else, such as the probe's "OK" to an AT command, is skipped.
        String[] parts = line.split(",");
        if (parts.length != 2 || !parts[0].matches("[0-9a-fA-F]{12}") || !CommonUtils.isNumber(parts[1])) {
            return;
        }
        String mac = CommonUtils.macTransfer(parts[0].toLowerCase());
        // Both helpers fill the same map from their own threads.
        synchronized (mMap) {
            mMap.put(mac, new MyMacBean(mac, Integer.parseInt(parts[1]), System.currentTimeMillis()));
        }
    }
}
