/*
 * Scans the devices UsbManager lists for one that UsbSerialProber can drive, and hands the first
 * hit, with the MAC map, to UsbOperationUtil. If a device from six listed vendor IDs lacks
 * permission, it is skipped and a permission request is sent; a granted broadcast runs the whole
 * scan again. stop() closes the found driver through UsbOperationUtil and unregisters the receiver
 * if it was registered.
 */
package cn.britemex.testtanzhen2.usb;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.britemex.testtanzhen2.LogHelper;
import cn.britemex.testtanzhen2.bean.MyMacBean;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 管理USB通讯，产生一个实例
 */
public class UsbSerialPortHelper {
    private Context context;
    private String mMac;
    private UsbManager mUsbManager;
    /**
     * Static, so it is shared by all helpers. Each scan clears it first, so a scan that matches
     * nothing reports null.
     */
    public static UsbSerialDriver driver=null;
    /**
     * Passed to UsbOperationUtil.setMap each time a driver is opened.
     */
    private HashMap<String,MyMacBean> mMacMap;

    @SuppressLint("InlinedApi")
    public UsbSerialPortHelper(Context context, HashMap<String,MyMacBean> map) {
        this.context = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.mMacMap=map;
    }

    public void start() {
        getUsbDriver();
    }

    /**
     * The flag is checked because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void stop() {
        closeDriver();
        if (mReceiverRegistered) {
            context.unregisterReceiver(mUsbReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Used for both the receiver's filter and the permission PendingIntent, so the two must stay
     * equal.
     */
    private String ACTION_USB_PERMISSION = "cn.britemex.testtanzhen.USB_PERMISSION";
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (granted) {
                    getUsbDriver();
                }
            }
        }
    };


    private void getUsbDriver() {

        getDriver(new UsbEndCallback() {

            @Override
            public void usbScanEnd(UsbSerialDriver sdriver) {
                if (sdriver == null) {
                    return;
                }
                openDriver(sdriver);
            }

            @SuppressLint("NewApi")
            @Override
            public void noPermission(UsbDevice usbDevice) {
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                // The receiver is registered only when some device lacks permission, once until
                // stop() unregisters it.
                if (!mReceiverRegistered) {
                    context.registerReceiver(mUsbReceiver, filter);
                    mReceiverRegistered = true;
                }
                // Every device gets the same request code and action, and the receiver does not
                // read which device was granted; it simply rescans all devices.
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(usbDevice, permissionIntent);
            }
        });
    }

    /**
     * 获取设备
     */
    @SuppressLint("NewApi")
    public void getDriver(UsbEndCallback usbEndCallback) {

        if (mUsbManager != null) {
            driver = null;
            Collection<UsbDevice> data = mUsbManager.getDeviceList().values();
            for (UsbDevice usbDevice : data) {

                // Permission is checked only for these six vendor IDs; a device with any other ID
                // goes straight to probing.
                if ((usbDevice.getVendorId() == 0x1A86) || (usbDevice.getVendorId() == 0x0403) || (usbDevice.getVendorId() == 0x10C4)
                        || (usbDevice.getVendorId() == 0x2341) || (usbDevice.getVendorId() == 0x16c0) || (usbDevice.getVendorId() == 0x067b)) {
                    if (!mUsbManager.hasPermission(usbDevice)) {
                        // continue skips probing this device, so it can only be picked up by a
                        // rescan after a grant.
                        usbEndCallback.noPermission(usbDevice);
                        continue;
                    }
                }

                List<UsbSerialDriver> drivers = UsbSerialProber.probeSingleDevice(mUsbManager, usbDevice);
                if (drivers != null) {
                    if (drivers.size() != 0) {
                        // Only the first driver of the first device that yields one is kept. For
                        // example, if device A lacks permission and device B probes to one driver,
                        // A triggers a request and B is opened.
                        driver = drivers.get(0);
                        break;
                    }
                }
            }
            // Called once per scan. The value is null when no device yielded a driver.
            usbEndCallback.usbScanEnd(driver);
        }
    }

    /**
     * USB的回调接口
     */
    public interface UsbEndCallback {
        /**
         * Called once per scan, after all of that scan's noPermission calls.
         */
        void usbScanEnd(UsbSerialDriver driver);

        /**
         * May be called several times in one scan, once for each listed-vendor device without
         * permission.
         */
        void noPermission(UsbDevice usbDevice);
    }

    /**
     * 打开设备
     */
    private void openDriver(UsbSerialDriver driver) {
        LogHelper.writeLog(null,"开始打开USB1设备");
        try {

            // For a driver object not seen before, getInstance already opens the port in its
            // constructor, and the openDriver call below runs the open sequence again.
            UsbOperationUtil uoInstance=UsbOperationUtil.getInstance(driver);

            uoInstance.setMap(mMacMap);

            boolean isSuc = uoInstance.openDriver(driver);
            Log.i("",isSuc+"");
        }catch (Exception e){
            e.printStackTrace();
            LogHelper.writeLog(null,"打开USB1设备异常："+e.toString());
        }
    }

    /**
     * 关闭设备
     */
    private void closeDriver() {
        // The reading is stopped and the port closed.
        if (driver!=null) {
            // getInstance returns the existing instance when it was made for this driver.
            // Otherwise it first builds one that opens this driver, which is then closed.
            UsbOperationUtil.getInstance(driver).closeDriver(driver);
        }
    }
}
