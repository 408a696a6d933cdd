/*
 * Reads from a device through CH34xUARTDriver on a polling thread and passes each chunk to a
 * RawdataParser built from the map. The constructor creates the static driver and records itself
 * as the shared instance. start() opens and configures the device, then starts the reader thread
 * and a 30-second timer that calls stop() if nothing has arrived. stop() ends the reader loop and
 * closes the device, and sendAT writes straight through the driver.
 */
package cn.britemex.testtanzhen2.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.britemex.testtanzhen2.LogHelper;
import cn.britemex.testtanzhen2.RawdataParser;
import cn.britemex.testtanzhen2.bean.MyMacBean;
import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.util.HashMap;

/**
 * 管理USB通讯，产生一个实例
 */
public class UsbSerialPortHelper2 {
    Context context;
    /**
     * Milliseconds slept before each read, which allows at most ten reads of up to 512 bytes each
     * per second.
     */
    private static int ThreadSleepInterval = 100;
    /**
     * Static, so each new helper replaces it, and getInstance checks it.
     */
    public static CH34xUARTDriver driver = null;
    private static final String ACTION_USB_PERMISSION = "com.kuaifa.wifitanzhen.USB_PERMISSION";
    private static UsbSerialPortHelper2 sInstance;
    private RawdataParser mParser;
    private Thread tanZhenThread = null;
    private boolean tanZhenThreadTag = true;
    private boolean isReceived=false;

    @SuppressLint("InlinedApi")
    public UsbSerialPortHelper2(Context context, HashMap<String, MyMacBean> map) {
        this.context = context;
        driver = new CH34xUARTDriver((UsbManager) context.getSystemService(Context.USB_SERVICE), context, ACTION_USB_PERMISSION);
        mParser = new RawdataParser(map);
        sInstance = this;
    }

    public static UsbSerialPortHelper2 getInstance() {
        // Returns null for a constructed helper while its driver is not connected.
        if (driver != null && driver.isConnected() && sInstance != null) {
            return sInstance;
        } else {
            return null;
        }
    }

    /**
     * 连接设备
     */
    public void start() {
        LogHelper.writeLog(null, "开始打开设备usb2设备");
        // Unless UartInit fails, the reader thread and timer below start on every path, including
        // after a failed enumeration.
        if (driver.ResumeUsbList() < 0) {
            //ResumeUsbList方法用于枚举CH34X设备以及打开相关设备
            LogHelper.writeLog(null, "a开始打开设备usb2设备失败");
            driver.CloseDevice();
        } else if (driver.isConnected()) {
            if (!driver.UartInit()) {//对串口设备进行初始化操作
                LogHelper.writeLog(null, "b开始打开设备usb2设备失败");
                return;
            }
            LogHelper.writeLog(null, "开始打开设备usb2设备成功");
            driver.SetConfig(115200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);

        }
        tanZhenThreadTag=true;
        isReceived=false;
        tanZhenThread=new Thread(new Runnable() {
            @Override
            public void run() {
                int len = 0;
                byte[] rbuf = new byte[512];

                // A later start() replaces tanZhenThread, which ends this loop.
                while (tanZhenThreadTag && tanZhenThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(ThreadSleepInterval);
                        rbuf = new byte[512];

                        len = driver.ReadData(rbuf, 512);//read的是设备传过来的数据
                        // Any return other than -1, including 0, marks the session as received and
                        // passes an array of that length to the parser.
                        if (len != -1) {
                            // Reset by start(), so a single read in the first 30 s of a session
                            // keeps the device open for that session.
                            isReceived=true;

                            byte[] received = new byte[len];
                            for (int i = 0; i < len; i++) {
                                received[i] = rbuf[i];
                            }
                            mParser.readData(received);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tanZhenThread.start();
        // Captured so the timer can tell, when it fires, whether this session is still the current
        // one.
        final Thread sessionThread = tanZhenThread;

        // 30秒内没有收到数据就关闭设备
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30 * 1000);
                    // A timer of an earlier session leaves a later one alone.
                    if (!isReceived && tanZhenThread == sessionThread) {
                        stop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 关闭设备
     */
    public void stop() {
        // The flag is cleared before the interrupt so the woken loop sees it and exits.
        tanZhenThreadTag = false;
        if (tanZhenThread != null) {
            tanZhenThread.interrupt();
            tanZhenThread = null;
        }
        if (driver != null) {
            driver.CloseDevice();
        }
    }

    /**
     * 发送AT指令
     */
    public String sendAT(String str) {
        Log.i("myat", "AT发送：" + str);

        String result = "";
        if (str != null) {
            byte[] data = str.getBytes();
            // The count that WriteData returns is not checked, and the returned string is always
            // empty.
            if (driver != null && driver.isConnected()) {
                try {
                    driver.WriteData(data, data.length);
                } catch (Exception e) {
                    LogHelper.writeLog(null, "发送AT指令失败");
                }
            }
        }
        return result;
    }
}
