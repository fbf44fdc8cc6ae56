/*
 * Gathers terminal and runtime figures for the SPIDeviceInfo interface from three sources. They
 * are the device library's IDeviceInfo and ISys, Android system services reached through the
 * Context, and the Linux system (a thermal file and the top command). getTermInfoSP is the
 * aggregator: it copies the library's terminal info, then adds storage, memory, screen and IMEI
 * values, using the helpers getMemoryInfoMb and getScreenResolution. The battery, printer,
 * temperature, CPU and version readers turn failures into a sentinel, -1 for numbers and an empty
 * string for text. getPNSP, isDebugSP and getTermInfoSP have no try blocks, so their exceptions
 * reach the caller. All three fields are final and set once, so the object holds no mutable state.
 */
package device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import br.com.calmeza.deviceinfo.SPIDeviceInfo;
import br.com.calmeza.sys.enums.ETermInfoKeySP;

import com.pax.dal.IDeviceInfo;
import com.pax.dal.ISys;
import com.pax.dal.entity.ETermInfoKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoSP implements SPIDeviceInfo {

    public final IDeviceInfo deviceInfo;
    public final Context context;
    public final ISys sys;

    public DeviceInfoSP(IDeviceInfo deviceInfo, ISys sys, Context context) {
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.sys = sys;
    }

    /**
     * Returns {total, available} in MiB, in that order; getTermInfoSP relies on index 0 being
     * total and index 1 being available. Both are long divisions by 1048576 (2^20) that truncate;
     * for example, 1,610,612,736 available bytes gives 1536.
     */
    public final int[] getMemoryInfoMb() {

        //Getting the instance of ActivityManager Service
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Fetch a MemoryInfo object with the requested params
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        // Fetch the available and total memory
        int availableMegs = (int) (mi.availMem / 1048576L);
        int totalMegs = (int) (mi.totalMem / 1048576L);

        return new int[] {
                totalMegs,
                availableMegs,
        };
    }

    /**
     * Returns {width, height} in pixels, as reported by the default display's metrics.
     */
    public final int[] getScreenResolution() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return new int[]{
                metrics.widthPixels, //width
                metrics.heightPixels, //height
        };
    }


    @Override
    public int getBatteryCycleCountSP() {
        try {
            return  deviceInfo.getBatteryCycleCount();
        }
        catch (Exception e){
            e.printStackTrace();
            // -1 marks an unavailable reading so the interface method never throws; battery health
            // and printer usage use the same sentinel.
            return -1;
        }
    }

    @Override
    public int getBatteryHealthStateSP() {
        try {
            return deviceInfo.getBatteryHealthState();
        }
        catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getCPUTemperatureSP() {

        RandomAccessFile reader = null;
        try {
            // Only the first thermal zone is read; if the file can't be opened, the method returns
            // an empty string.
            reader = new RandomAccessFile("/sys/devices/virtual/thermal/thermal_zone0/temp", "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String info = "";
        if (reader == null) {
            return info;
        }
        try {
            // The thermal zone reports millidegrees Celsius
            String load = reader.readLine();
            // Dividing by 1000.0 gives a decimal string; for example, "45000" becomes "45.0". If
            // readLine fails, info stays empty.
            info += ""+Integer.parseInt(load) / 1000.0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;

    }

    @Override
    public String getCPUUsageSP() {
        int cpuUsage = 0;
        String uLevelStr;
        String sLevelStr;
        Process process = null;
        try {
            // Runs top once and reads its standard output line by line.
            process = Runtime.getRuntime().exec("top -n 1");

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {

                if (line.trim().length() < 1) {
                    continue;
                }
                // First non-empty line holds the "User" and "System" percentages
                String[] tmp = line.split("%");

                // Splitting on % and then on the labels pulls out the two numbers. For example,
                // "User 5%, System 3%, IOW 0%" gives tmp[0] "User 5" and tmp[1] ", System 3", so
                // user 5 plus system 3 returns "8".
                String[] userArgs = tmp[0].split("User");
                String[] sysArgs = tmp[1].split("System");

                uLevelStr = userArgs[1].trim();
                sLevelStr = sysArgs[1].trim();
                cpuUsage = Integer.parseInt(uLevelStr.trim());
                cpuUsage = cpuUsage + Integer.parseInt(sLevelStr.trim());
                // Only the first non-empty line is parsed. If top prints nothing non-empty,
                // cpuUsage stays 0 and "0" is returned.
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure returns an empty string, which is distinct from the "0" given for
            // empty output.
            return "";
        } finally {
            // The finally block runs on every path, including the early return above. It closes
            // top's output stream and destroys the process.
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
        return String.valueOf(cpuUsage);
    }

    @Override
    public String getCustomerResVerSP() {
        try {
            return sys.getCustomerResVer();
        }
        catch (Exception e){
            // Any failure yields an empty string; unlike its neighbours, this catch prints
            // nothing.
            return "";
        }
    }

    @Override
    public String getInterceptorVersionSP() {
        try {
            String interceptorVer = sys.getInterceptorVersion();
            // A null version from sys is also turned into an empty string, so this method never
            // returns null.
            return interceptorVer == null ? "" : interceptorVer;
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
     }

    @Override
    public String getPNSP() {
        // There is no try block here, so an exception from sys reaches the caller.
        return sys.getPN();
    }

    @Override
    public float getPrinterUsageSP() {
        try {
           return  deviceInfo.getPaperUsage();
        }
        catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public Map<String, Double> getRamUsage() {

        ActivityManager activityManager  = (ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        Map<String, Double> mapTotalRam = new HashMap<>();

        // Adds one entry per running process, keyed by process name. Two processes with the same
        // name share a key, and the later one overwrites the earlier.
        for (ActivityManager.RunningAppProcessInfo env : procInfos) {
            String appName = env.processName;
            int pid = env.pid;
            double totalRam = 0.0;
            try {

                Debug.MemoryInfo[] pidMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (pidMemoryInfo.length > 0) {
                    int ramInMemory = pidMemoryInfo[0].getTotalPss();
                    if (ramInMemory >= 0) {
                        // getTotalPss is in kilobytes, so dividing by 1024.0 gives megabytes; for
                        // example, 51200 gives 50.0. A failed lookup or a negative value leaves
                        // 0.0 for that process.
                        totalRam = (ramInMemory / 1024.0);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mapTotalRam.put(appName, totalRam);
        }
        return mapTotalRam;
    }

    @Override
    public Map<ETermInfoKeySP, String> getTermInfoSP() {
        // Fourteen keys are copied one-to-one into the SP key type with their values unchanged. A
        // key is stored even when the library's value for it is null.
        Map<ETermInfoKey, String> map = sys.getTermInfo();
        Map<ETermInfoKeySP, String> mTermInfoSP = new HashMap<>();

        mTermInfoSP.put(ETermInfoKeySP.MODEL, map.get(ETermInfoKey.MODEL));
        mTermInfoSP.put(ETermInfoKeySP.MODEL_ORIG, map.get(ETermInfoKey.MODEL_ORIG));
        mTermInfoSP.put(ETermInfoKeySP.SP_VER, map.get(ETermInfoKey.SP_VER));
        mTermInfoSP.put(ETermInfoKeySP.BIOS_VER, map.get(ETermInfoKey.BIOS_VER));
        mTermInfoSP.put(ETermInfoKeySP.AP_VER, map.get(ETermInfoKey.AP_VER));
        mTermInfoSP.put(ETermInfoKeySP.CSN, map.get(ETermInfoKey.CSN));
        mTermInfoSP.put(ETermInfoKeySP.EXTB_CFG, map.get(ETermInfoKey.EXTB_CFG));
        mTermInfoSP.put(ETermInfoKeySP.MAGB_CFG, map.get(ETermInfoKey.MAGB_CFG));
        mTermInfoSP.put(ETermInfoKeySP.MAINB_VER, map.get(ETermInfoKey.MAINB_VER));
        mTermInfoSP.put(ETermInfoKeySP.MON_VER, map.get(ETermInfoKey.MON_VER));
        mTermInfoSP.put(ETermInfoKeySP.SN, map.get(ETermInfoKey.SN));
        mTermInfoSP.put(ETermInfoKeySP.PORTB_CFG, map.get(ETermInfoKey.PORTB_CFG));
        mTermInfoSP.put(ETermInfoKeySP.RF_TYPE, map.get(ETermInfoKey.RF_TYPE));
        mTermInfoSP.put(ETermInfoKeySP.RPC_VER, map.get(ETermInfoKey.RPC_VER));
        // PN is taken from sys.getPN() directly rather than from the term-info map.
        mTermInfoSP.put(ETermInfoKeySP.PN, sys.getPN());

        File file = new File(context.getFilesDir().getAbsoluteFile().toString());
        // Free bytes on the volume holding the app's files directory, divided by 2^20 and
        // truncated to whole MiB; for example, 3,221,225,472 bytes gives 3072.
        int intSpace =  (int)(file.getFreeSpace()/1048576.0);
        mTermInfoSP.put(ETermInfoKeySP.AVAILABLE_STORAGE, String.valueOf(intSpace));
        int memoryInfo[] = getMemoryInfoMb();
        mTermInfoSP.put(ETermInfoKeySP.AVAILABLE_MEMORY, String.valueOf(memoryInfo[1]));
        mTermInfoSP.put(ETermInfoKeySP.TOTAL_MEMORY, String.valueOf(memoryInfo[0]));

        File file2 = new File(context.getFilesDir().getAbsoluteFile().toString());
        // Total size of the same volume, converted the same way as the free space above.
        int space =  (int)(file2.getTotalSpace()/1048576.0);
        mTermInfoSP.put(ETermInfoKeySP.TOTAL_STORAGE, String.valueOf(space));


        // Index 0 is width and index 1 is height, matching getScreenResolution's order.
        int resolutions[] = getScreenResolution();
        mTermInfoSP.put(ETermInfoKeySP.WIDTH_RESOLUTION, String.valueOf(resolutions[0]));
        mTermInfoSP.put(ETermInfoKeySP.HEIGHT_RESOLUTION, String.valueOf(resolutions[1]));
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mngr.getDeviceId(); //Requires READ_PHONE_STATE
        mTermInfoSP.put(ETermInfoKeySP.IMEI, imei);

        return mTermInfoSP;
    }

    @Override
    public boolean isDebugSP() {
        return sys.isDebug();
    }
}
