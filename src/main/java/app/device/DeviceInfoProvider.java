/*
 * Answers the SPIDeviceInfo device queries by delegating to a DeviceServices bundle that the
 * constructor builds once. Each single-value getter wraps one remote call and falls back to an
 * empty string or false when a RemoteException occurs, so callers get a value instead of an
 * exception. getTermInfoSP collects many of the same values into one map keyed by ETermInfoKeySP.
 * It mixes remote reads, local memory, storage and screen figures, and fixed placeholder text.
 */
package app.device;

import android.app.sunmi.SunmiCustomerManager;
import android.content.Context;
import android.os.RemoteException;

import br.com.calmeza.deviceinfo.SPIDeviceInfo;
import br.com.calmeza.sys.SPSysException;
import br.com.calmeza.sys.enums.ETermInfoKeySP;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfoProvider implements SPIDeviceInfo {

  /**
   * Holds the remote services and the Context; every getter reads through it, so the instance can
   * be used as soon as the constructor returns.
   */
  public final DeviceServices services;

  public DeviceInfoProvider(Context context, IDeviceInfo iDeviceInfo, SunmiCustomerManager sunmiCustomerManager, BasicOptV2 basicOptV2, IServicePreference iServicePreference) {
    services = new DeviceServices(iDeviceInfo, context, basicOptV2, iServicePreference);
  }

  @Override
  public int getBatteryCycleCountSP() {
    return 0;
  }

  @Override
  public int getBatteryHealthStateSP() {
    return 0;
  }

  @Override
  public String getCPUTemperatureSP() {
    // Starts empty, so a failed remote call returns "" instead of passing the RemoteException on.
    String cpuTemp = "";
    try {
      cpuTemp = services.basicOpt.getCpuTemperature();
    } catch (RemoteException e) {
      // nothing to do
    }
    return cpuTemp;
  }

  @Override
  public String getCPUUsageSP() {
    String cpuUsage = "";
    try {
      cpuUsage = services.basicOpt.getCpuUsage();
    } catch (RemoteException e) {
      // nothing to do
    }
    return cpuUsage;
  }

  @Override
  public String getCustomerResVerSP() {
    try {
      // A RemoteException is logged and control falls through to the empty-string return below.
      return services.preference.getResVer();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public String getInterceptorVersionSP() throws SPSysException {
    String interceptionVersion = "";
    try {
      // Reads the system parameter keyed "PCD_IFMVersion"; a RemoteException leaves the empty
      // default in place.
      interceptionVersion = services.basicOpt.getSysParam("PCD_IFMVersion");
    } catch (RemoteException e) {
      // nothing to do
    }
    return interceptionVersion;
  }

  @Override
  public String getPNSP() {
    String pn;

    try {
      pn = services.deviceInfo.getHardwareVersion();
      // A null hardware version is turned into "", so this path never returns null.
      return pn != null ? pn : "";
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return "";
  }

  @Override
  public Map<ETermInfoKeySP, String> getTermInfoSP() {
    Map<ETermInfoKeySP, String> terminalInformation = new HashMap<>();

    // One try covers every deviceInfo call below, and a RemoteException from any of them abandons
    // the partly built map so the method returns null. The CPU usage, PN and temperature reads
    // have inner catches, so their failures only leave an empty value for that key.
    try {
      // AP_VER
      terminalInformation.put(ETermInfoKeySP.AP_VER, services.deviceInfo.getROMVersion());

      // BIOS_VER
      terminalInformation.put(ETermInfoKeySP.BIOS_VER, services.deviceInfo.getFirmwareVersion());

      // CSN
      terminalInformation.put(ETermInfoKeySP.CSN, "Not applicable to this device");

      // EXTB_CFG
      terminalInformation.put(ETermInfoKeySP.EXTB_CFG, "Not applicable to this device");

      // MAGB_CFG
      terminalInformation.put(ETermInfoKeySP.MAGB_CFG, "Not applicable to this device");

      //MAINB_VER;
      terminalInformation.put(ETermInfoKeySP.MAINB_VER, services.deviceInfo.getHardwareVersion());

      //MODEL;
      terminalInformation.put(ETermInfoKeySP.MODEL, services.deviceInfo.getModel().toUpperCase());

      // MON_VER
      terminalInformation.put(ETermInfoKeySP.MON_VER, "Not applicable to this device");

      //MODEL_ORIG;
      terminalInformation.put(ETermInfoKeySP.MODEL_ORIG, services.deviceInfo.getModel() );

      // SP_VER
      terminalInformation.put(ETermInfoKeySP.SP_VER, "Not applicable to this device");

      //PORTB_CFG,
      terminalInformation.put(ETermInfoKeySP.PORTB_CFG, "Not applicable to this device");

      //SN
      terminalInformation.put(ETermInfoKeySP.SN, services.deviceInfo.getSerialNo());

      //RPC_VER && RF_TYPE
      String rfInfo = "Not applicable to this device";
      // RPC_VER and RF_TYPE share the same placeholder text.
      terminalInformation.put(ETermInfoKeySP.RPC_VER, rfInfo);
      terminalInformation.put(ETermInfoKeySP.RF_TYPE, rfInfo);

      // AVAILABLE_MEMORY: second index
      terminalInformation.put(ETermInfoKeySP.AVAILABLE_MEMORY, String.valueOf(services.getMemoryMb()[1]));

      // AVAILABLE_STORAGE
      File file = new File(services.context.getFilesDir().getAbsoluteFile().toString());
      // Free space of the partition holding the app's files directory, in MiB and cut to an int:
      // 3,221,225,472 free bytes / 1,048,576 gives 3072.
      terminalInformation.put(ETermInfoKeySP.AVAILABLE_STORAGE, String.valueOf((int) (file.getFreeSpace() / (1024.0 * 1024.0))));

      // CPU_USAGE
      String cpuUsage = "";
      try {
        // Same read as getCPUUsageSP, repeated here with its own catch so a RemoteException leaves
        // CPU_USAGE empty without aborting the whole map.
        cpuUsage = services.basicOpt.getCpuUsage();
      } catch (RemoteException e) {
        // nothing to do
      }
      terminalInformation.put(ETermInfoKeySP.CPU_USAGE, cpuUsage);

      // TOTAL_MEMORY: first index
      terminalInformation.put(ETermInfoKeySP.TOTAL_MEMORY, String.valueOf(services.getMemoryMb()[0]));

      // TOTAL_STORAGE
      File file2 = new File(services.context.getFilesDir().getAbsoluteFile().toString());
      // Total size of that same partition, converted to MiB the same way as AVAILABLE_STORAGE.
      terminalInformation.put(ETermInfoKeySP.TOTAL_STORAGE, String.valueOf((int) (file2.getTotalSpace() / (1024.0 * 1024.0))));

      // PN
      String pn;
      try {
        // Same source as MAINB_VER, but here a null value or a failure becomes "".
        pn = services.deviceInfo.getHardwareVersion();
        if (pn == null) {
          pn = "";
        }
      } catch (RemoteException e) {
        e.printStackTrace();
        pn = "";
      }
      terminalInformation.put(ETermInfoKeySP.PN, pn);

      // CPU_TEMPERATURE
      String cpuTemp = "";
      try {
        cpuTemp = services.basicOpt.getCpuTemperature();
      } catch (RemoteException e) {
        // nothing to do
      }
      terminalInformation.put(ETermInfoKeySP.CPU_TEMPERATURE, cpuTemp);

      // WIDTH_RESOLUTION
      terminalInformation.put(ETermInfoKeySP.WIDTH_RESOLUTION, String.valueOf(services.getScreenResolution()[0]));

      // HEIGHT_RESOLUTION
      terminalInformation.put(ETermInfoKeySP.HEIGHT_RESOLUTION, String.valueOf(services.getScreenResolution()[1]));

      // IMEI
      terminalInformation.put(ETermInfoKeySP.IMEI, services.deviceInfo.getIMEI());

      return terminalInformation;

    } catch (RemoteException e) {
    }

    // Reached only after the outer catch swallowed a RemoteException, so callers must handle a
    // null map.
    return null;

  }

  @Override
  public Map<String, Double> getRamUsage() {
    return null;
  }

  @Override
  public float getPrinterUsageSP() {
    throw new NullPointerException();
  }

  @Override
  public boolean isDebugSP() throws SPSysException {
    boolean isDebug = false;
    try {
      // Debug mode is reported only when the DebugMode parameter's text contains "Yes"; a
      // RemoteException is logged and the result stays false.
      isDebug = services.basicOpt.getSysParam("DebugMode").contains("Yes");
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return isDebug;
  }

}
