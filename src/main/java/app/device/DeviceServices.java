/*
 * Bundles the remote device services with an Android Context and derives local figures from that
 * Context: RAM totals through ActivityManager and display size through WindowManager.
 * DeviceInfoProvider reads both the fields and these helpers.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;

public class DeviceServices {

  public final IDeviceInfo deviceInfo;
  public final Context context;
  public final BasicOptV2 basicOpt;
  public final IServicePreference preference;

  public DeviceServices(IDeviceInfo deviceInfo, Context context, BasicOptV2 basicOpt, IServicePreference preference) {
    this.deviceInfo = deviceInfo;
    this.context = context;
    this.basicOpt = basicOpt;
    this.preference = preference;

  }

  /**
   * Returns {total, available} RAM in MiB, so callers use index 0 for total and index 1 for
   * available.
   */
  public final int[] getMemoryMb() {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);

    // The long division by 1,048,576 truncates before the int cast: 2,147,483,648 bytes becomes
    // 2048 and 2,147,000,000 becomes 2047.
    int total = (int) (memoryInfo.totalMem / (1024 * 1024));
    int available = (int) (memoryInfo.availMem / (1024 * 1024));

    return new int[]{total, available};

  }

  /**
   * Returns {width, height} in pixels of the default display, as filled into DisplayMetrics.
   */
  public final int[] getScreenResolution() {
    WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    android.view.Display display = mWindowManager.getDefaultDisplay();

    // Ativa DisplayMetrics para recuperar a resolução, depois pega em x e y
    DisplayMetrics dm = new DisplayMetrics();
    // Each call queries the display again, so two calls made one after the other each fetch fresh
    // metrics.
    display.getMetrics(dm);
    int x = dm.widthPixels;
    int y = dm.heightPixels;

    return new int[]{x, y};
  }

}
