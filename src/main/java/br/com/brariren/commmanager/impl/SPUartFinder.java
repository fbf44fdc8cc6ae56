/*
 * Finds serial device files. getDrivers reads /proc/tty/drivers once and keeps the lines whose
 * last field is "serial". Each Driver then matches its device root as a path prefix against the
 * entries of /dev and caches the result on first use. findAllDevices joins both into a map from
 * "file name (driver name)" to absolute path. The public getters rebuild that map on every call
 * but reuse both caches, so an instance does not pick up devices that appear after its first scan.
 */
package br.com.brariren.commmanager.impl;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类用于查询系统所有串口设备 使用需要注意：1 此类是线程不安全的 2 此类的工作原理：依赖/proc/tty/drivers文件
 * drivers文件示例如下:
 * <pre>
 * adb shell
 * su
 * #cat /proc/tty/drivers
 
 serial               /dev/ttyHSL      246 68-77 serial
 usb-serial           /dev/ttyUSB      188 192-207 serial
 serial               /dev/ttyMSM       73 64-75 serial
 serial               /dev/smd          15 0-1 serial
 serial               /dev/ttyS        334 64-79 serial
 pty_slave            /dev/pts          18 0-1023 pty:slave
 pty_master           /dev/ptm         128 0-1023 pty:master
 unknown              /dev/tty           5 0 system:/dev/tty
 unknown              /dev/console       5 1 system:console
 unknown              /dev/ptmx          5 2 system:ptmx
 unknown              /dev/vc/0          4 0 system:vtmaster
 unknown              /                  2 0-2 unknown
 </pre>
 * <p/>
 * 可以看出，我们需要找的目标在于{@link SPUartFinder#findAllDevices}
 * 我们要找的是类型为"serial"的驱动
 */
public class SPUartFinder {
    private static final String TAG = SPUartFinder.class.getSimpleName();


    /**
     * Null until the first getDrivers call, which fills it and returns the same Vector on every
     * later call.
     */
    private Vector<Driver> mDrivers = null;
    /**
     * Driver描述了一个类型的串口
     * <p/>
     * <pre> Example: "serial /dev/ttyS 4 64-79 serial" </pre>
     */
    public class Driver {
        // 名称，比如"serial"或"usb-serial"
        private String mDriverName;

        // 设备路径 比如/dev/ttyHSL
        private String mDeviceRoot;

        // 该类型包含的串口集合
        public Vector<File> mDevices = null;

        public Driver(String driverName, String deviceRoot) {
            this.mDriverName = driverName;
            this.mDeviceRoot = deviceRoot;
        }

        /**
         * Matches by plain string prefix on the absolute path, so root /dev/ttyHSL picks up
         * /dev/ttyHSL0 through /dev/ttyHSL7 and any other entry starting with the same letters.
         * The result is built once and then reused.
         */
        public Vector<File> getDevices() {
            if (mDevices == null) {
                mDevices = new Vector<File>();
                File dev = new File("/dev");
                // listFiles yields null when /dev cannot be listed, which sends control to the
                // fallback below.
                File[] files = dev.listFiles();
                if (files != null) {
                    Log.d(TAG, "dev :" + dev + "==" + Arrays.toString(files));
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file.getAbsolutePath().startsWith(mDeviceRoot)) {
                            Log.d(TAG, "Found new device: " + file);
                            mDevices.add(file);
                        }
                    }
                } else if (mDeviceRoot.startsWith("/dev")) { // 无法列出/dev时，直接使用该Driver的设备路径
                    // The root itself, e.g. /dev/ttyS, becomes the only entry, so the list can
                    // hold a path that is not a numbered port.
                    File device = new File(mDeviceRoot);
                    Log.d(TAG, "Found new device: " + device);
                    mDevices.add(device);
                }
            }
            return mDevices;
        }

        public String getName() {
            return mDriverName;
        }
    }

    // 获取所有的串口设备
    private ConcurrentHashMap<String, String> findAllDevices() {
        // Keys are unique, so two files that give the same "name (driver)" string keep only the
        // last path put.
        ConcurrentHashMap<String, String> devices = new ConcurrentHashMap<String, String>();
        // Parse each driver
        try {
            for (Driver driver : getDrivers()) {
                for (File file : driver.getDevices()) {
                    String devicePath = file.getAbsolutePath();
                    String deviceName = file.getName();
                    String fullname = String.format("%s (%s)", deviceName, driver.getName());
                    Log.d(TAG, "findAllDevices device name : " + fullname + " , device path : " + devicePath);
                    devices.put(fullname, devicePath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * 获取系统的所有串口类型
     *
     * @return 包含所有驱动串口类型的集合
     * @throws IOException 读取/proc/tty/drivers失败时
     */
    private Vector<Driver> getDrivers() throws IOException {
        if (mDrivers == null) {
            mDrivers = new Vector<Driver>();
            LineNumberReader r = new LineNumberReader(new FileReader("/proc/tty/drivers"));
            String driverName = "";
            for (String l = ""; (l = r.readLine()) != null; ) {
                // Takes the first 21 characters as the name column, so every line must be at least
                // that long. "usb-serial           /dev/ttyUSB ..." gives "usb-serial".
                driverName = l.substring(0, 0x15).trim();
                // Fields are counted from the end, so spaces inside the name column don't shift
                // them. "serial /dev/ttyS 334 64-79 serial" splits into five tokens, and w[length
                // - 4] is "/dev/ttyS".
                String[] w = l.split(" +");
                Log.d(TAG, "driver name :" + driverName + "=====" + l);
                // 每行格式：驱动名称 设备路径 主设备号 次设备号范围 类型；只取类型为"serial"的驱动
                if (w.length >= 5 && w[w.length - 1].equals("serial")) {
                    Log.d(TAG, "Found new driver " + driverName + " on " + w[w.length - 4]);
                    mDrivers.add(new Driver(driverName, w[w.length - 4]));
                }
            }
            // 关闭IO
            r.close();
        }
        return mDrivers;
    }


    public ConcurrentHashMap<String, String> getAllDevices() {
        return findAllDevices();
    }

    /**
     * Names and paths come from separate map builds, so position i here is not guaranteed to match
     * position i of getAllDevicesPath. Use getAllDevices when pairs are needed.
     */
    public String[] getAllDevicesName() {
        ConcurrentHashMap<String, String> devices = getAllDevices();
        return ((AbstractMap<String, String>) devices).keySet().toArray(new String[devices.size()]);
    }

    public String[] getAllDevicesPath() {
        ConcurrentHashMap<String, String> devices = getAllDevices();
        return devices.values().toArray(new String[devices.size()]);
    }
}
