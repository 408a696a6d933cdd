/*
 * Keeps one serial connection at a time, tied to a single UsbSerialDriver object held in static
 * fields. When getInstance(driver) gets a different driver, it closes the old port and shuts down
 * the old executor, then builds a new instance whose constructor opens the port and starts
 * reading. Incoming bytes flow from a SerialInputOutputManager, running on a single-thread
 * executor, through the listener into the RawdataParser that setMap builds. The write methods
 * queue bytes on that same manager and do nothing while no manager is running.
 */
package cn.britemex.testtanzhen2.usb;

import android.util.Log;

import cn.britemex.testtanzhen2.LogHelper;
import cn.britemex.testtanzhen2.RawdataParser;
import cn.britemex.testtanzhen2.bean.MyMacBean;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbOperationUtil {

    private final String TAG = UsbOperationUtil.class.getSimpleName();
    /**
     * Both fields are static and getInstance compares the driver by reference, so a different
     * driver object for the same device still counts as a new device.
     */
    private static UsbOperationUtil sInstance = null;
    private static UsbSerialDriver mDriver;

    private final boolean DEBUG = true;

    /**
     * The outer check skips the lock when the driver is unchanged. The second check inside the
     * lock stops two threads that both saw a mismatch from building two instances.
     */
    public static UsbOperationUtil getInstance(UsbSerialDriver driver) {
        if (mDriver == null || sInstance == null || mDriver != driver) {
            synchronized (UsbOperationUtil.class) {
                if (mDriver == null || sInstance == null || mDriver != driver) {
                    if (sInstance != null) {//之前存在旧的设备   就需要关闭然后打开新设备
                        // The old port's IO manager is stopped, its port closed and its thread
                        // released before the new one opens, so two managers never read at once.
                        sInstance.closeDriver(mDriver);
                        // shutdown() does not interrupt anything; it lets the executor's thread
                        // end after its current task, which is the manager closeDriver just
                        // stopped.
                        sInstance.mExecutor.shutdown();
                    }
                    sInstance = new UsbOperationUtil(driver);
                }
            }
        }
        return sInstance;
    }

    public static UsbOperationUtil getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        return null;
    }

    /**
     * Each call builds a new parser from the map. The listener reads mParser for every chunk, so
     * the new parser gets the chunks read after the swap.
     */
    public void setMap(HashMap<String,MyMacBean> map){
        mParser=new RawdataParser(map);
    }

    private RawdataParser mParser;
    /**
     * 保证数据的唯一性，不能有两个数据源，所以把构造设置成私有
     */
    private UsbOperationUtil(UsbSerialDriver d) {
        // mDriver is set even when the open below fails, so a later getInstance with the same
        // driver returns this instance without trying to open it again.
        mDriver = d;
        openDriver(d);
    }

    /**
     * Field initializers run before the constructor body, so this executor and mListener already
     * exist when the constructor's openDriver starts the manager.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null while no reading runs. stopIoManager clears it, and every write method checks it first.
     */
    private SerialInputOutputManager mSerialIoManager;


    /**
     * Queues the five bytes '#', 'P', 'O', 'F' and carriage return 0x0D. The returned string is
     * always empty, and a failed write is only logged.
     */
    public String closeTouYing() {
        Log.i("myat", "closeTouYing");

        String result = "";

        byte[] data = new byte[5];
        data[0] = (byte) '#';
        data[1] = (byte) 'P';
        data[2] = (byte) 'O';
        data[3] = (byte) 'F';
        data[4] = (byte) 0x0D;
        if (mSerialIoManager != null) {
            try {
                mSerialIoManager.writeAsync(data);
            } catch (Exception e) {
                LogHelper.writeLog(null,"发送AT指令失败");
            }
        }
        return result;
    }

    /**
     * Same as closeTouYing but with 'N' as the fourth byte, giving "#PON" plus a carriage return.
     */
    public String openTouYing() {
        Log.i("myat", "openTouYing");

        String result = "";

        byte[] data = new byte[5];
        data[0] = (byte) '#';
        data[1] = (byte) 'P';
        data[2] = (byte) 'O';
        data[3] = (byte) 'N';
        data[4] = (byte) 0x0D;
        if (mSerialIoManager != null) {
            try {
                mSerialIoManager.writeAsync(data);
            } catch (Exception e) {
                LogHelper.writeLog(null,"发送AT指令失败");
            }
        }
        return result;
    }

    /**
     * 发送AT指令
     */
    public String sendAT(String str) {
        Log.i("myat", "AT发送：" + str);

        String result = "";
        if (str != null) {
            // getBytes() uses the platform default charset and adds no line ending, so the caller
            // must put any terminator in str.
            byte[] data = str.getBytes();
            if (mSerialIoManager != null) {

                try {
                    mSerialIoManager.writeAsync(data);
                } catch (Exception e) {
                    LogHelper.writeLog(null,"发送AT指令失败");
                }
            }
        }
        return result;
    }

    /**
     * 接收数据
     */
    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        // Errors reported by the manager are dropped here: nothing is logged and reading is not
        // restarted.
        @Override
        public void onRunError(Exception e) {
        }

        @Override
        public void onNewData(final byte[] data) {
            // Runs on the executor thread, not on the thread that opened the device. Data that
            // arrives before setMap() has no map to go to.
            if (mParser != null) {
                mParser.readData(data);
            }
        }
    };

    /**
     * Does not stop a running manager itself. Because the executor has one thread, a newly
     * submitted manager starts only after the previous one's run returns.
     */
    public void startIoManager(UsbSerialDriver sDriver) {
        if (sDriver != null) {

            if (DEBUG)Log.i(TAG, "Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(sDriver, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    public void stopIoManager() {
        if (mSerialIoManager != null) {

            if (DEBUG)Log.i(TAG, "Stopping io manager ..");
            // stop() asks the manager to end its loop, and clearing the field right away turns
            // later writes into no-ops.
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /**
     * 连接设备
     */
    public boolean openDriver(UsbSerialDriver sDriver) {
        if (DEBUG)Log.i(TAG, "openDriver ..");
        if (sDriver == null) {
            LogHelper.writeLog(null,"没有找到USB1设备");
            return false;
        }
        boolean isOpenSuccess = false;

        try {
            sDriver.open();
            // Sets 115200 baud, 8 data bits, 1 stop bit and parity value 0. The method reports
            // success only when both this call and open() finish without an IOException.
            sDriver.setParameters(115200, 8, 1, 0);
            isOpenSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.writeLog(null,"打开设备USB1设备异常" + e.toString());
            Log.e(TAG, "Error setting up device: " + e.getMessage());
            try {
                //通信失败时，一定要关闭对应的连接
                sDriver.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                LogHelper.writeLog(null,"打开设备usb1设备异常" + e2.toString());
            }
        }

        // Reading starts only on a port that opened.
        if (isOpenSuccess) {
            onDeviceStateChange(sDriver);
        }

        return isOpenSuccess;
    }

    /**
     * 重新启动数据读写
     */
    public void onDeviceStateChange(UsbSerialDriver sDriver) {
        if (sDriver==null){
            return;
        }
        if (DEBUG) Log.i(TAG, "monDeviceStateChange ..   ");
        stopIoManager();
        startIoManager(sDriver);
    }

    /**
     * 关闭设备
     */
    public void closeDriver(UsbSerialDriver sDriver) {
        if (DEBUG)Log.i(TAG, "closeDriver ..");
        LogHelper.writeLog(null,"开始关闭设备USB1");
        if (sDriver != null) {
            // Reading stops before the port closes. A null driver produces only the log lines.
            stopIoManager();
            try {
                sDriver.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.writeLog(null,"开始关闭设备USB1异常："+e.toString());
            }
        }
    }
}
