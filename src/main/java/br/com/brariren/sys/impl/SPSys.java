/*
 * Exposes device system controls to callers by forwarding SPISys calls to remote service binders
 * taken once from SelravelServiceManager. These controls include reboot and shutdown, status and
 * navigation bars, keys, time and NTP, USB, Wi-Fi, app install, boot logo and animation, and
 * beeps. Nearly every method has the same shape: it throws SPSysException with SERVICE_UNAVAILABLE
 * when the ISysService reference is null, and otherwise makes the remote call and maps any
 * RemoteException to that same code. Some methods check or reshape arguments first, such as enum
 * constants sent as ordinals, NTP settings packed as "server##timeout", SIM slots shifted to
 * zero-based, and file paths checked for existence. setBootLogoSP alone goes through IBootService
 * and reports SPSysErrorCode values, while getRandomSP, checkAppInstalled and switchPrintServiceSP
 * use neither binder field. Operations this implementation does not support throw
 * METHOD_UNAVAILABLE unconditionally.
 */
package br.com.brariren.sys.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import br.com.calmeza.sys.ASCallerSP;
import br.com.calmeza.sys.SPBaseInfo;
import br.com.brariren.sys.SPISys;
import br.com.calmeza.sys.SPNtpServerParam;
import br.com.brariren.sys.SPSysErrorCode;
import br.com.brariren.sys.SPSysException;
import br.com.brariren.sys.enums.EBeepModeSP;
import br.com.brariren.sys.enums.ENavigationKeySP;
import br.com.brariren.sys.enums.EPosMenuSP;
import br.com.brariren.sys.enums.ESysReturnsSP;
import br.com.calmeza.sys.enums.ETermInfoKeySP;
import br.com.calmeza.sys.enums.ETouchModeSP;
import br.com.brariren.util.Constants;

import com.selravel.transireservice.IBootService;
import com.selravel.transireservice.ISysService;
import com.selravel.transireservice.SelravelServiceManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static br.com.calmeza.sys.enums.ETermInfoKeySP.AP_VER;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.BIOS_VER;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.CSN;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.EXTB_CFG;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.MAGB_CFG;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.MAINB_VER;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.MODEL;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.MODEL_ORIG;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.MON_VER;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.PORTB_CFG;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.RF_TYPE;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.RPC_VER;
import static br.com.calmeza.sys.enums.ETermInfoKeySP.SN;

/**
 * SPSys模块主要提供OS相关的一些常用功能，如：系统重启、关机等.
 */
public class SPSys implements SPISys {
    /**
     * Log tag; only prohibitUninstall writes with it.
     */
    private static final String TAG = "SPISys";
    public final Context mContext;
    /**
     * Binder behind almost every operation. It is assigned only in the constructor and never
     * reassigned in this class, so if the manager returned null, every method that needs it throws
     * SERVICE_UNAVAILABLE for the life of this object. Building a new SPSys is the only way to
     * pick up a service that appears later.
     */
    private ISysService mService;
    /**
     * Used only by setBootLogoSP. It follows the same set-once rule as mService, but a null value
     * there is reported as SERVICE_BIND_FAIL rather than SERVICE_UNAVAILABLE.
     */
    private IBootService mBootService;

    /**
     * Both services are taken from the shared SelravelServiceManager at construction time. The
     * context is kept only for package lookups in checkAppInstalled.
     */
    public SPSys(Context mContext) {
        this.mService = SelravelServiceManager.getInstance().getSysService();
        this.mBootService = SelravelServiceManager.getInstance().getBootService();
        this.mContext = mContext;
    }

    /**
     * Static and independent of both binders, so it works even when the system service is missing.
     * setScreenSaverSP uses it to reject packages that are not present on the device before
     * anything is sent remotely.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        // A null or empty name returns false at once without asking the PackageManager, so a blank
        // package name reads as "not installed" rather than as an error.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo;
        // Flags 0 asks only for basic package info. The lookup succeeding is the sole signal that
        // the package exists.
        try {
            //获取包信息
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is not an error here. The trace is printed and the null result
            // turns into a false return below.
            e.printStackTrace();
            packageInfo = null;
        }
        //判断是否获取到包信息从而判断是否安装
        return packageInfo != null;
    }

    /**
     * Unsupported here: it throws METHOD_UNAVAILABLE whatever the arguments and whether or not the
     * service is bound.
     */
    @Override
    public void addServiceSP(String serviceName, IBinder ibinder) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean beepSP(EBeepModeSP beepModeSP, int duration) throws SPSysException {
        // Template shared by the delegating methods below: a null binder and a failed remote call
        // both surface as SERVICE_UNAVAILABLE, so callers cannot tell "never bound" from "binder
        // died" by code alone.
        if (mService != null) {
            try {
                // The enum constant is not sent itself. The value returned by its getBeepFrequency
                // is sent instead, together with the duration unchanged. The boolean result comes
                // straight from the service.
                return mService.beepSP(beepModeSP.getBeepFrequency(beepModeSP), duration);
            } catch (RemoteException e) {
                // Only the error code is kept; the RemoteException is not attached as a cause, so
                // its details are lost at this boundary. The same holds in every method that maps
                // it this way.
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean checkPermissionSP(String permission, String packageName) throws SPSysException {
        if (mService != null) {
            try {
                // Both strings are forwarded unchecked, and the grant decision is made entirely by
                // the service.
                return mService.checkPermissionSP(permission, packageName);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean clearScheduleRebootSP() throws SPSysException {
        if (mService != null) {
            try {
                // Counterpart of setScheduleRebootSP; the returned boolean is the service's own
                // result.
                return mService.clearScheduleRebootSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean disableKeyEventSP() throws SPSysException {
        if (mService != null) {
            try {
                // Paired with enableKeyEventSP; each is a separate remote call returning the
                // service's result, with no state kept in this object.
                return mService.disableKeyEventSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void disablePosMenuSP(Map<EPosMenuSP, Boolean> ePosMenuSPBooleanMap) throws SPSysException {
        // The map is walked in full before any remote call, so a null map fails here with a
        // NullPointerException even if the service is missing.
        Iterator<Map.Entry<EPosMenuSP, Boolean>> iterator = ePosMenuSPBooleanMap.entrySet().iterator();
        Map<Integer, Boolean> maps = new HashMap<>();

        while (iterator.hasNext()) {
            Map.Entry<EPosMenuSP, Boolean> param = iterator.next();
            EPosMenuSP menuSP = param.getKey();
            Boolean value = param.getValue();
            // Every key is validated before anything is sent: one unavailable menu entry aborts
            // the whole request with UNAVAILABLE_PARAMETER naming that constant, and none of the
            // other entries are applied.
            if (!menuSP.doCheckAvailable(menuSP)) {
                throw new SPSysException(ESysReturnsSP.UNAVAILABLE_PARAMETER, menuSP.name());
            }

            // Keys cross the binder as enum ordinals, so the meaning depends on EPosMenuSP
            // declaration order matching the service side. Inserting or reordering constants
            // changes which menu each flag controls. Values, including null, are copied as given.
            maps.put(menuSP.ordinal(), value);
        }

        // Reached only after validation succeeds. An empty input map passes the loop and sends an
        // empty map.
        if (mService != null) {
            try {
                mService.disablePosMenuSP(maps);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean enableADBandMTPSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // One flag drives both ADB and MTP together; the service's boolean is returned
                // unchanged.
                return mService.enableADBandMTPSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableApplicationSP(String packageName, boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Package name and flag are passed through without checking that the package
                // exists, unlike setScreenSaverSP.
                mService.enableApplicationSP(packageName, enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableAuthDownloadSP(boolean enable) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableAutoTimeSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Setting is read back through isAutoTimeSP; the setter itself returns nothing, so
                // failures other than RemoteException are not reported here.
                mService.enableAutoTimeSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableAutoTimeZoneSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Read back through isAutoTimeZoneSP.
                mService.enableAutoTimeZoneSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableBaseUsbSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // The base USB switch is forwarded, while isOnBaseSP is unsupported in this
                // implementation.
                mService.enableBaseUsbSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableEthernetTetherSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Flag forwarded unchanged; no result is reported back.
                mService.enableEthernetTetherSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean enableKeyEventSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reverses disableKeyEventSP.
                return mService.enableKeyEventSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean enableLocationSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Returns the service's result for the location toggle.
                return mService.enableLocationSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableNavigationBarSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Enabling and showing the bar are separate remote operations (see
                // showNavigationBarSP), each with its own query method: isNavigationBarEnabledSP
                // and isNavigationBarVisibleSP.
                mService.enableNavigationBarSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableNavigationKeySP(ENavigationKeySP eNavigationKeySP, boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // The key is sent as its ENavigationKeySP ordinal, the same encoding
                // isNavigationKeyEnabledSP uses, so both depend on the enum order matching the
                // service.
                mService.enableNavigationKeySP(eNavigationKeySP.ordinal(), enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }

    }

    @Override
    public void enablePowerKeySP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Whole power key; short presses have their own switch in
                // enableShortPressPowerKeySP, and the state is read back through
                // isPowerKeyEnabledSP.
                mService.enablePowerKeySP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableScreenSaverSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Only toggles the screen saver; which app runs and when are set through
                // setScreenSaverSP, setScreenSaverTimeSP and setScreenSaverActivateTypeSP.
                mService.enableScreenSaverSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableShortPressPowerKeySP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Separate from enablePowerKeySP; each flag is forwarded as its own remote call.
                mService.enableShortPressPowerKeySP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableShutdownConfirmSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Flag forwarded unchanged.
                mService.enableShutdownConfirmSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableStatusBarSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Enable and show are separate for the status bar as well; resetStatusBarSP is a
                // further separate call.
                mService.enableStatusBarSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableSystemOTASP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Read back through isSystemOTAEnableSP.
                mService.enableSystemOTASP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableUsbPermissionDialogSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Flag forwarded unchanged.
                mService.enableUsbPermissionDialogSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void enableVolumeKeySP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Read back through isVolumeKeyEnableSP.
                mService.enableVolumeKeySP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean enableWifiDHCPSP() throws SPSysException {
        if (mService != null) {
            try {
                // Takes no arguments and returns the service's result; static addressing goes
                // through setWifiStaticIpSP instead.
                return mService.enableWifiDHCPSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void factoryReset() throws SPSysException {
        if (mService != null) {
            try {
                // Unlike most methods here, a remote failure is also printed before being mapped
                // to SERVICE_UNAVAILABLE.
                mService.factoryReset();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean getAppLogsSP(String filePath, String startTime, String stopTime) throws SPSysException {
        if (mService != null) {
            try {
                // The path and both time strings are forwarded as given; no format or existence
                // check is made locally.
                return mService.getAppLogsSP(filePath, startTime, stopTime);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public List<String> getAppsWhitelistSP(byte[] data, ASCallerSP caller) throws SPSysException {
        // Unsupported; the data and caller arguments are never read.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPBaseInfo getBaseInfoSP() throws SPSysException {
        if (mService != null) {
            // Created before the remote call and discarded if it fails.
            SPBaseInfo spBaseInfo = new SPBaseInfo();

            try {
                // The service must return a non-null map. Only the keys "sn", "mac" and "pn" are
                // read, and a missing key leaves the matching field null rather than failing.
                Map<String, String> infos = mService.getBaseInfoSP();
                spBaseInfo.setSnSP(infos.get("sn"));
                spBaseInfo.setMacSP(infos.get("mac"));
                spBaseInfo.setPnSP(infos.get("pn"));
                return spBaseInfo;
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getCPUTemperatureSP() throws SPSysException {
        if (mService != null) {
            try {
                // String returned exactly as the service formats it.
                return mService.getCPUTemperatureSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getCPUUsageSP() throws SPSysException {
        if (mService != null) {
            try {
                // String returned exactly as the service formats it.
                return mService.getCPUUsageSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getCustomerResVerSP() throws SPSysException {
        if (mService != null) {
            try {
                // Passes the service's string through; writeCustomerResConfigSP is the matching
                // write path.
                return mService.getCustomerResVerSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getDateSP() throws SPSysException {
        if (mService != null) {
            try {
                // Date string returned in whatever format the service uses; setDateSP sends one
                // back unchanged.
                return mService.getDateSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getDevInterfaceVerSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public String getInterceptorVersionSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPNtpServerParam getNTPServerParamSP() throws SPSysException {
        if (mService != null) {
            try {
                // Both fields start null and stay null when their part of the service string is
                // blank or malformed.
                String address = null;
                String timeout = null;
                String temp = mService.getNTPServerParamSP();
                // The service string must be non-empty and contain the "##" separator written by
                // setNTPServerParamSP; anything else is READ_DATA_FAIL.
                if (!TextUtils.isEmpty(temp) && temp.contains("##")) {
                    // The limit of -1 keeps trailing empty parts, so "host##" splits into ["host",
                    // ""]. Because "##" is known to be present, netData always has at least two
                    // elements and index 1 is safe. With "a##b##c", only "a" and "b" are read.
                    String[] netData = temp.split("##", -1);
                    // An empty server part leaves the address null, but the result is still
                    // returned if the timeout parses.
                    if (!TextUtils.isEmpty(netData[0])) {
                        address = netData[0];
                    }

                    // Only plain digits are accepted, so "-5" or "3.5" leave the timeout null.
                    if (!TextUtils.isEmpty(netData[1]) && TextUtils.isDigitsOnly(netData[1])) {
                        timeout = netData[1];
                    }

                    // Built only after both parts were inspected; an empty address still produces
                    // an object with a null server.
                    SPNtpServerParam ntpServerParam = new SPNtpServerParam();
                    ntpServerParam.setNtpServer(address);

                    try {
                        // Example: "host##3000" gives server "host" and timeout 3000. A null
                        // timeout, or a digit string too large for a long such as twenty nines,
                        // makes Long.parseLong throw NumberFormatException, which becomes
                        // READ_DATA_FAIL.
                        ntpServerParam.setTimeout(Long.parseLong(timeout));
                        return ntpServerParam;
                    } catch (NumberFormatException e) {
                        // This SPSysException is thrown inside the outer try, but that try catches
                        // only RemoteException, so it reaches the caller unchanged.
                        throw new SPSysException(ESysReturnsSP.READ_DATA_FAIL);
                    }
                } else {
                    throw new SPSysException(ESysReturnsSP.READ_DATA_FAIL);
                }
            } catch (RemoteException e) {
                // Only the remote call itself can raise this, so parse failures never become
                // SERVICE_UNAVAILABLE.
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getPNSP() throws SPSysException {
        if (mService != null) {
            try {
                // A direct query; getBaseInfoSP reads a value under the "pn" key from a separate
                // remote call.
                return mService.getPNSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public int getPedModeSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public byte[] getRandomSP(int length) {
        // Needs no service. A length of 0 gives an empty array, and a negative length makes the
        // array allocation throw NegativeArraySizeException before any randomness is drawn.
        byte[] rand = new byte[length];
        (new SecureRandom()).nextBytes(rand);
        // A new SecureRandom is created per call and not kept, so no generator state is shared
        // between calls.
        return rand;
    }

    @Override
    public int getScreenOffTimeSP() throws SPSysException {
        if (mService != null) {
            try {
                // Counterpart of setScreenOffTimeSP; the value is returned with no unit conversion
                // here.
                return mService.getScreenOffTimeSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getScreenSaverSP() throws SPSysException {
        if (mService != null) {
            try {
                // Returned as the service reports it. setScreenSaverSP takes a package name and
                // activity name separately.
                return mService.getScreenSaverSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String getSystemLanguageSP() throws SPSysException {
        if (mService != null) {
            try {
                // Comes back as one string from the service, whereas setSystemLanguageSP sends
                // language, country and variant as three separate strings.
                return mService.getSystemLanguageSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public byte[] getTermInfoExtSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public Map<ETermInfoKeySP, String> getTermInfoSP() throws SPSysException {
        if (mService != null) {
            // Raw map because the service keys entries by Integer ordinal, not by ETermInfoKeySP;
            // values are cast to String on the way out.
            Map termInfos;
            try {
                // Unlike most methods, the remote call is isolated so that building the result
                // happens outside the try.
                termInfos = mService.getTermInfoSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }

            // A null map from the service yields this empty map rather than an exception.
            Map<ETermInfoKeySP, String> maps = new HashMap<>();
            if (termInfos != null) {
                // Each lookup uses the constant's ordinal as the Integer key, so the table relies
                // on ETermInfoKeySP order matching the service side. Only these thirteen keys are
                // copied; a key the service left out maps to null, and a non-String value makes
                // the cast throw ClassCastException.
                maps.put(AP_VER, (String) termInfos.get(AP_VER.ordinal()));
                maps.put(BIOS_VER, (String) termInfos.get(BIOS_VER.ordinal()));
                maps.put(CSN, (String) termInfos.get(CSN.ordinal()));
                maps.put(EXTB_CFG, (String) termInfos.get(EXTB_CFG.ordinal()));
                maps.put(MAGB_CFG, (String) termInfos.get(MAGB_CFG.ordinal()));
                maps.put(MAINB_VER, (String) termInfos.get(MAINB_VER.ordinal()));
                maps.put(MODEL, (String) termInfos.get(MODEL.ordinal()));
                maps.put(MODEL_ORIG, (String) termInfos.get(MODEL_ORIG.ordinal()));
                maps.put(MON_VER, (String) termInfos.get(MON_VER.ordinal()));
                maps.put(PORTB_CFG, (String) termInfos.get(PORTB_CFG.ordinal()));
                maps.put(RF_TYPE, (String) termInfos.get(RF_TYPE.ordinal()));
                maps.put(RPC_VER, (String) termInfos.get(RPC_VER.ordinal()));
                maps.put(SN, (String) termInfos.get(SN.ordinal()));
            }

            // Contains either all thirteen keys, possibly with null values, or none.
            return maps;
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public int getUsbModeSP() throws SPSysException {
        if (mService != null) {
            try {
                // setUsbModeSP treats only a service result of 1 as success; this getter returns
                // the raw mode.
                return mService.getUsbModeSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean getWifiHotspotStatusSP() throws SPSysException {
        if (mService != null) {
            try {
                // The hotspot can only be queried or turned off here; turnOffWifiHotspotSP is the
                // only write path.
                return mService.getWifiHotspotStatusSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public int installAppSP(String filePath) throws SPSysException {
        if (mService != null) {
            try {
                // The service's int status is returned untranslated, unlike setUsbModeSP and
                // writeCustomerResConfigSP, which turn bad results into exceptions.
                return mService.installAppSP(filePath);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isAutoTimeSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enableAutoTimeSP.
                return mService.isAutoTimeSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isAutoTimeZoneSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enableAutoTimeZoneSP.
                return mService.isAutoTimeZoneSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isDebugSP() throws SPSysException {
        if (mService != null) {
            try {
                // Returned straight from the service; nothing here caches it.
                return mService.isDebugSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isNavigationBarEnabledSP() throws SPSysException {
        if (mService != null) {
            try {
                // Enabled state, set by enableNavigationBarSP.
                return mService.isNavigationBarEnabledSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isNavigationBarVisibleSP() throws SPSysException {
        if (mService != null) {
            try {
                // Visible state, set by showNavigationBarSP.
                return mService.isNavigationBarVisibleSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isNavigationKeyEnabledSP(ENavigationKeySP eNavigationKeySP) throws SPSysException {
        if (mService != null) {
            try {
                // Queries by the same ordinal encoding that enableNavigationKeySP sends.
                return mService.isNavigationKeyEnabledSP(eNavigationKeySP.ordinal());
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isOnBaseSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean isPowerKeyEnabledSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enablePowerKeySP.
                return mService.isPowerKeyEnabledSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isStatusBarEnabledSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enableStatusBarSP.
                return mService.isStatusBarEnabledSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isStatusBarVisibleSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects showStatusBarSP.
                return mService.isStatusBarVisibleSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isSystemOTAEnableSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enableSystemOTASP.
                return mService.isSystemOTAEnableSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean isVolumeKeyEnableSP() throws SPSysException {
        if (mService != null) {
            try {
                // Reflects enableVolumeKeySP.
                return mService.isVolumeKeyEnableSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void ledControlSP(int on, int off) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void lightControlSP(byte index, byte mode) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void prohibitUninstall(Map<String, Boolean> appMap) throws SPSysException {
        if (mService != null) {
            // The map is turned into a list of only the packages flagged true. For example,
            // {a=true, b=false} sends ["a"]; a false entry is simply left out rather than sent.
            ArrayList<String> pkgList = new ArrayList<>();

            for (Map.Entry<String, Boolean> rtrnitem : appMap.entrySet()) {
                String pkg = rtrnitem.getKey();
                Boolean isProhibit = rtrnitem.getValue();
                // Each entry is logged under TAG at info level before it is filtered.
                Log.i(TAG, "prohibitUninstall(), one item: pkg=" + pkg + ", isProhibit=" + isProhibit);
                // The Boolean is unboxed, so every value in the map must be non-null; a null value
                // throws NullPointerException before the remote call.
                if (isProhibit) {
                    pkgList.add(pkg);
                }
            }

            try {
                // The whole filtered list goes in one call, even when it is empty.
                mService.prohibitUninstall(pkgList);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public String readTUSNSP() throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void rebootSP() throws SPSysException {
        if (mService != null) {
            try {
                // Fire-and-forget: no result is returned, and only a RemoteException is reported.
                mService.rebootSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void removeRecentTasksSP(List<String> packageNames) throws SPSysException {
        if (mService != null) {
            try {
                // The list is forwarded as given; no null or duplicate filtering is done here.
                mService.removeRecentTasksSP(packageNames);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void resetNetworkSettingsSP() throws SPSysException {
        if (mService != null) {
            try {
                // Takes no arguments and reports nothing back.
                mService.resetNetworkSettingsSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void resetStatusBarSP() throws SPSysException {
        if (mService != null) {
            try {
                // A separate operation from enableStatusBarSP and showStatusBarSP.
                mService.resetStatusBarSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean set24HourSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Returns the service's result for the 24-hour clock toggle.
                return mService.set24HourSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean setAirplaneModeSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Returns the service's result for the airplane mode toggle.
                return mService.setAirplaneModeSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setAppsWhitelistSP(byte[] data, byte[] extraData, ASCallerSP caller) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setAutomaticScreenBrightnessSP(boolean enable) throws SPSysException {
        // Unsupported even though setScreenBrightnessSP is supported.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setBootAnimationSP(String bootAnimationPath) throws SPSysException {
        // The path is checked on this side first: a missing file gives FILE_NOT_READ_EXIST even
        // when the service is absent. A null path makes the File constructor throw
        // NullPointerException.
        File file = new File(bootAnimationPath);
        if (!file.exists()) {
            throw new SPSysException(ESysReturnsSP.FILE_NOT_READ_EXIST);
        } else {
            // Only an existing path reaches the service; the file's contents are not inspected
            // locally.
            if (mService != null) {
                try {
                    mService.setBootAnimationSP(bootAnimationPath);
                } catch (RemoteException e) {
                    throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
                }
            } else {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }

        }
    }

    @Override
    public void setBootLogoSP(String filePath) throws SPSysException {
        // Checks run in this order: binding, then thread, then the remote result. An unbound boot
        // service is reported before a wrong-thread call.
        if (mBootService == null) {
            throw new SPSysException(SPSysErrorCode.SERVICE_BIND_FAIL, "boot service un-bind now, please call SPSdk.init(Context context) in Application first");
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new SPSysException(SPSysErrorCode.INVALID_API_ON_UI_THREAD, "can't call this api on ui thread, please run it in new thread");
        } else {
            try {
                // The path goes through unchecked; validation happens remotely and comes back as
                // the int below.
                int resultCode = mBootService.setBootLogoBmpPath(filePath);
                // Maps the service's result codes to SPSysErrorCode values: 0 returns normally, 1
                // is an invalid parameter, 2 is a system property error, and 100 to 102 are bitmap
                // problems. Any other code, for example 7, falls to UNKNOWN_ERROR.
                switch (resultCode) {
                    case 0:
                        return;
                    case 1:
                        throw new SPSysException(SPSysErrorCode.INVALID_PARAM, "invalid param: filePath");
                    case 2:
                        throw new SPSysException(SPSysErrorCode.SYSTEM_ERROR, "can't set system properties, system permission error");
                    case 100:
                        throw new SPSysException(SPSysErrorCode.INVALID_BOOT_BMP_FILE, "invalid bmp file, boot logo bmp file path can't set");
                    case 101:
                        throw new SPSysException(SPSysErrorCode.INVALID_BOOT_BMP_FILE, "invalid bmp file, open failed");
                    case 102:
                        throw new SPSysException(SPSysErrorCode.INVALID_BOOT_BMP_FILE, "un support bmp file, can't convert to raw data");
                    default:
                        // Catches every code not listed, including negative values.
                        throw new SPSysException(SPSysErrorCode.UNKNOWN_ERROR, "unknown error, cat log");
                }
            } catch (RemoteException e) {
                // The trace is printed, but the RemoteException is not attached to the thrown
                // SPSysException.
                e.printStackTrace();
                // A RemoteException is reported as code 2.
                throw new SPSysException(SPSysErrorCode.SERVICE_REMOTE_FAIL, "remote exception happen, cat log");
            }
        }
    }

    @Override
    public void setChargeLimitSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // The flag alone comes from the caller; the low and high bounds are always the
                // Constants defaults, even when disabling.
                mService.setChargeLimitSP(enable, Constants.DEFAULT_CHARGE_LIMIT_LOW_VALUE, Constants.DEFAULT_CHARGE_LIMIT_HIGH_VALUE);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setDateSP(String date) throws SPSysException {
        if (mService != null) {
            try {
                // The date string is forwarded without any format check here.
                mService.setDateSP(date);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean setDoubleClickWakeUpSP(boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Returns the service's result for the double-click wake-up toggle.
                return mService.setDoubleClickWakeUpSP(enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setLauncherSP(String packageName, String className, boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // Package and class names are forwarded unchecked, unlike setScreenSaverSP, which
                // verifies the package locally.
                mService.setLauncherSP(packageName, className, enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean setNTPServerParamSP(SPNtpServerParam ntpServerParam) throws SPSysException {
        // The null check comes before the service check, so a null argument is INVALID_PARAMETER
        // even when the service is missing.
        if (ntpServerParam == null) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                // Packs the settings into the same "server##timeout" form that getNTPServerParamSP
                // splits. For example, server "host" with timeout 3000 becomes "host##3000". The
                // two fields are joined by plain string concatenation, with no escaping of "##".
                return mService.setNTPServerParamSP(ntpServerParam.getNtpServer() + "##" + ntpServerParam.getTimeout());
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setScanResultModeSP(int mode) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean setScheduleRebootSP(int hour, int minute, int second, int repeatDay) throws SPSysException {
        if (mService != null) {
            try {
                // The four ints are forwarded without range checks here; the service's boolean is
                // returned. clearScheduleRebootSP removes the schedule.
                return mService.setScheduleRebootSP(hour, minute, second, repeatDay);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setScreenBrightnessSP(int brightness) throws SPSysException {
        if (mService != null) {
            try {
                // The brightness is forwarded without clamping.
                mService.setScreenBrightnessSP(brightness);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setScreenOffTimeSP(int time) throws SPSysException {
        if (mService != null) {
            try {
                // Read back through getScreenOffTimeSP.
                mService.setScreenOffTimeSP(time);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setScreenSaverActivateTypeSP(int screenActivateType) throws SPSysException {
        if (mService != null) {
            try {
                // The int is forwarded unchecked; its accepted values are defined remotely.
                mService.setScreenSaverActivateTypeSP(screenActivateType);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setScreenSaverSP(String packageName, String launcherActivityName) throws SPSysException {
        // Checks run in order: installed package, then activity name format, then service. A
        // missing package is reported as PKG_OR_CLASS_NAME_ERROR even if the activity name is also
        // malformed. A null mContext would make the lookup fail.
        if (!checkAppInstalled(mContext, packageName)) {
            throw new SPSysException(ESysReturnsSP.PKG_OR_CLASS_NAME_ERROR);
        } else if (launcherActivityName != null && launcherActivityName.indexOf("/") > 0) {
            if (mService != null) {
                try {
                    mService.setScreenSaverSP(packageName, launcherActivityName);
                } catch (RemoteException e) {
                    throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
                }
            } else {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            // Reached for a null activity name or one without a "/" past its first character.
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
    }

    @Override
    public void setScreenSaverTimeSP(int time) throws SPSysException {
        if (mService != null) {
            try {
                // The time is forwarded unchecked.
                mService.setScreenSaverTimeSP(time);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setSettingNeedPasswordSP(byte[] data, boolean needPassword, ASCallerSP caller) throws SPSysException {
        // Unsupported; the working variant is setSettingsNeedPasswordSP(boolean).
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSettingsNeedPasswordSP(boolean isNeedPassword) throws SPSysException {
        if (mService != null) {
            try {
                // The flag is forwarded unchanged.
                mService.setSettingsNeedPasswordSP(isNeedPassword);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setSettingsPasswordSP(String password) throws SPSysException {
        if (mService != null) {
            try {
                // The password string is forwarded as given, including null or empty, with no
                // local check.
                mService.setSettingsPasswordSP(password);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setShortcutActionSP(String action) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSystemLanguageSP(Locale locale) throws SPSysException {
        // A null Locale is rejected before the service is checked.
        if (locale == null) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                // The Locale is split into its three parts. For example, a locale with language
                // "pt" and country "BR" sends "pt", "BR" and an empty variant.
                mService.setSystemLanguageSP(locale.getLanguage(), locale.getCountry(), locale.getVariant());
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setTimeZoneSP(String zoneId) throws SPSysException {
        // Only a "GMT" prefix is accepted, so "GMT+08:00" passes and region IDs such as
        // "Europe/Paris" fail. The check is a prefix test alone, and a null zoneId throws
        // NullPointerException here.
        if (!zoneId.startsWith("GMT")) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                mService.setTimeZoneSP(zoneId);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setUsbModeSP(int mode) throws SPSysException {
        if (mService != null) {
            try {
                // The service reports success as 1. Any other value, such as 0 or -1, becomes
                // INVALID_PARAMETER with a message naming the mode.
                int result = mService.setUsbModeSP(mode);
                // This SPSysException is thrown inside a try that catches only RemoteException, so
                // it reaches the caller as is.
                if (result != 1) {
                    throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER.getCode(), "not support usb mode " + mode);
                }
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }

    }

    @Override
    public boolean setWifiStaticIpSP(String ipaddr, String gateway, int netmask, String dns1, String dns2, boolean enable) throws SPSysException {
        if (mService != null) {
            try {
                // All six values are forwarded unchecked; the service's boolean is returned.
                return mService.setWifiStaticIpSP(ipaddr, gateway, netmask, dns1, dns2, enable);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void showNavigationBarSP(boolean show) throws SPSysException {
        if (mService != null) {
            try {
                // Visibility only; enableNavigationBarSP controls the separate enabled state.
                mService.showNavigationBarSP(show);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void showStatusBarSP(boolean show) throws SPSysException {
        if (mService != null) {
            try {
                // Visibility only; enableStatusBarSP controls the separate enabled state.
                mService.showStatusBarSP(show);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void shutdownSP() throws SPSysException {
        if (mService != null) {
            try {
                // Like rebootSP, it returns nothing, and only a RemoteException is reported.
                mService.shutdownSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean switchPrintServiceSP(Context context, String packageName, String pkgPrefixName, boolean isOpen) throws SPSysException {
        // Goes straight through the manager, with no mService null check. Only isOpen affects what
        // happens.
        if (isOpen) {
            SelravelServiceManager.getInstance().startPrinterService();
        } else {
            SelravelServiceManager.getInstance().stopPrinterService();
        }

        // Always true; nothing here reports whether the printer service actually started or
        // stopped.
        return true;
    }

    @Override
    public boolean switchSimCardSP(int slotNumber) throws SPSysException {
        // Only slots 1 and 2 are accepted; 0, 3 or negative values give INVALID_PARAMETER before
        // the service is checked.
        if (slotNumber != 1 && slotNumber != 2) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                // Shifted to zero-based: slot 1 is sent as 0 and slot 2 as 1.
                return mService.switchSimCardSP(slotNumber - 1);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void switchTouchModeSP(ETouchModeSP eTouchModeSP) throws SPSysException {
        // Unsupported; always throws METHOD_UNAVAILABLE.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean turnOffWifiHotspotSP() throws SPSysException {
        if (mService != null) {
            try {
                // Returns the service's result. getWifiHotspotStatusSP reads the state.
                return mService.turnOffWifiHotspotSP();
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public int uninstallAppSP(String packageName) throws SPSysException {
        if (mService != null) {
            try {
                // The raw int status is returned without translation.
                return mService.uninstallAppSP(packageName);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public int updateFirmwareSP(String zipFilePath) throws SPSysException {
        if (mService != null) {
            try {
                // The zip path is not checked locally, unlike setBootAnimationSP and verifySignSP;
                // the service's int status is returned raw.
                return mService.updateFirmwareSP(zipFilePath);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public boolean verifySignSP(int signType, String filePath) throws SPSysException {
        // Local checks run in order: non-empty path, supported type, existing file. The first
        // check that fails decides the error.
        if (TextUtils.isEmpty(filePath)) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (signType != 1) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (!new File(filePath).exists()) {
            throw new SPSysException(ESysReturnsSP.FILE_NOT_READ_EXIST);
        } else if (mService != null) {
            try {
                return mService.verifySignSP(signType, filePath);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void writeCSNSP(String csn) throws SPSysException {
        if (csn == null) {
            // Only null is rejected; an empty string is forwarded to the service.
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                mService.writeCSNSP(csn);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void writeCustomerResConfigSP(String configPath) throws SPSysException {
        // Assigned only when the remote call returns, because the catch always throws. That lets
        // the result check sit outside the try.
        int result;
        // Empty path, then missing file, then the service check. Both local failures are reported
        // before service availability.
        if (TextUtils.isEmpty(configPath)) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (!new File(configPath).exists()) {
            throw new SPSysException(ESysReturnsSP.FILE_NOT_READ_EXIST);
        } else if (mService != null) {
            try {
                result = mService.writeCustomerResConfigSP(configPath);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }

            // Only 0 counts as success; any other service result is reported as
            // UPDATE_WRITE_PUK_ERR.
            if (result != 0) {
                throw new SPSysException(ESysReturnsSP.UPDATE_WRITE_PUK_ERR);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void setSettingsPasswordSP(byte[] data, String password, ASCallerSP caller) throws SPSysException {
        // Unsupported; the single-argument setSettingsPasswordSP is the working overload.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean beepSP(EBeepModeSP eBeepModeSP, int durationMs, int frequency, int repeatTimes) throws SPSysException {
        if (mService != null) {
            try {
                // Sends the mode-derived value from getBeepFrequency and the caller's explicit
                // frequency as separate arguments, along with the duration and repeat count, all
                // unchecked.
                return mService.beepSPA(eBeepModeSP.getBeepFrequency(eBeepModeSP), durationMs, frequency, repeatTimes);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }

    /**
     * Only the character set of the pattern is checked, not its structure. Every character outside
     * digits, ';' and ':' is replaced by '#', so any '#' in the result means rejection.
     * "100:200;300" passes, "100,200" becomes "100#200" and fails, and a literal '#' in the input
     * is rejected too. Something like "::;" still passes.
     */
    @Override
    public void beepSP(String pattern) throws SPSysException {
        // only digits, ';' and ':' are accepted
        if (TextUtils.isEmpty(pattern) || (pattern.replaceAll("[^0-9;:]", "#")).indexOf("#") >= 0) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        } else if (mService != null) {
            try {
                // The validated string is forwarded unchanged, and nothing is returned.
                mService.beepSPB(pattern);
            } catch (RemoteException e) {
                throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
            }
        } else {
            throw new SPSysException(ESysReturnsSP.SERVICE_UNAVAILABLE);
        }
    }
}
