/*
 * Opens both USB probe readers when the activity is created and stops them when it is destroyed.
 * Both helpers get the same map, so devices seen by either probe end up in one table keyed by MAC.
 */
package cn.britemex.testtanzhen2;

import android.app.Activity;
import android.os.Bundle;

import cn.britemex.testtanzhen2.bean.MyMacBean;
import cn.britemex.testtanzhen2.usb.UsbSerialPortHelper;
import cn.britemex.testtanzhen2.usb.UsbSerialPortHelper2;

import java.util.HashMap;

/**
 * 启动：打开两个USB探针
 */
public class MainActivity extends Activity {
    /**
     * Package-private, and read directly by MainActivityTest.
     */
    HashMap<String, MyMacBean> mMacMap = new HashMap<>();
    private UsbSerialPortHelper mUsbHelper;
    private UsbSerialPortHelper2 mUsbHelper2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsbHelper = new UsbSerialPortHelper(this, mMacMap);
        mUsbHelper.start();
        mUsbHelper2 = new UsbSerialPortHelper2(this, mMacMap);
        mUsbHelper2.start();
    }

    @Override
    protected void onDestroy() {
        mUsbHelper.stop();
        mUsbHelper2.stop();
        super.onDestroy();
    }
}
