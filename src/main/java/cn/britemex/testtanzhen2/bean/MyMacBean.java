/*
 * Holds one reading of a scanned device. Its fields are set only in the constructor, so a new
 * reading means a new bean.
 */
package cn.britemex.testtanzhen2.bean;

/**
 * 探针扫描到的一个设备
 */
public class MyMacBean {
    /**
     * Colon form, lower case, e.g. "10:a4:be:86:3d:0c".
     */
    private String mac;
    /**
     * Signal strength as sent by the probe, e.g. -70.
     */
    private int rssi;
    /**
     * When the device was last seen, in milliseconds.
     */
    private long time;

    public MyMacBean(String mac, int rssi, long time) {
        this.mac = mac;
        this.rssi = rssi;
        this.time = time;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTime() {
        return time;
    }
}
