/*
 * Implements the SPISys system-control interface by forwarding each call to remote device services
 * and a custom device API. Those are reached through the fields kept here or through the
 * serviceHub, deviceHelper and navigationHelper helpers built in the constructor. Construction
 * also grants dynamic permission to this app's own package, and it fails with a RuntimeException
 * if that remote call fails. Most methods turn a RemoteException into an SPSysException with
 * GENERIC_ERROR, though some return false or only print it, and unsupported operations throw
 * METHOD_UNAVAILABLE. Install, uninstall and firmware update block until a static result field in
 * SunmiServices leaves the value -10000 and then set it back, so every instance and every
 * concurrent call shares those fields.
 */
package app.system.sp;

import android.app.sunmi.NTPServerParam;
import android.app.sunmi.PosMenu;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import br.com.brariren.base.impl.StringBuilderHelper;
import br.com.calmeza.EGenericsReturnsSP;
import br.com.calmeza.sys.ASCallerSP;
import br.com.calmeza.sys.SPBaseInfo;
import br.com.calmeza.sys.SPIStateLamp;
import br.com.calmeza.sys.SPISys;
import br.com.calmeza.sys.SPNtpServerParam;
import br.com.calmeza.sys.SPSysException;
import br.com.calmeza.sys.enums.EBeepModeSP;
import br.com.calmeza.sys.enums.ELocationModeSP;
import br.com.calmeza.sys.enums.ENavigationKeySP;
import br.com.calmeza.sys.enums.EPosMenuSP;
import br.com.calmeza.sys.enums.ESysReturnsSP;
import br.com.calmeza.sys.enums.ETouchModeSP;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sunmi.paylib.SunmiCustomApi;
import util.BlockLogger;
import util.Delay;

public class SpSystemConfig implements SPISys {

    /**
     * Helpers built in the constructor. Methods reach the remote services through whichever helper
     * holds them, so basicOpt, for example, is reached here as a field and also through
     * serviceHub, deviceHelper and navigationHelper.
     */
    public final SunmiServices serviceHub;
    public final SunmiApis deviceHelper;
    public final NavigationKeyHelper navigationHelper;

    /**
     * Hide mask of each ENavigationKeySP, by its code: back 0x400000, home 0x200000 and recent
     * 0x1000000, the bits that enableNavigationBarSP hides together.
     */
    private static final int[] NAVIGATION_KEY_MASKS = {
            0x400000, 0x200000, 0x1000000, 0x600000, 0x1200000, 0x1400000, 0x1600000};

    /**
     * Direct references from the constructor arguments. They are used by the permission grant, the
     * settings reads, setDateSP, setSystemLanguageSP, setTimeZoneSP, resetNetworkSettingsSP and
     * switchSimCardSP without going through a helper.
     */
    public final Context context;
    public final BasicOptV2 basicOpt;
    public final IDeviceManager deviceManager;
    public final INetworkManager networkManager;

    public SpSystemConfig(
            final Context context,
            final SunmiCustomApi sunmiApi,
            final BasicOptV2 basicOpt,
            final IDeviceInfo deviceInfo,
            final ISoftwareManager softwareManager,
            final IDeviceManager deviceManager,
            final ISystemUIManager systemUIManager,
            final ISystemManager systemManager,
            final IServicePreference servicePreference,
            final INetworkManager iNetworkManager,
            final ICertificateManager certificateManager) {

        // The fields must be assigned before the permission call below, because
        // setPermissionDynamic reads basicOpt.
        this.context = context;
        this.basicOpt = basicOpt;
        this.deviceManager = deviceManager;
        this.networkManager = iNetworkManager;

        this.serviceHub = new SunmiServices(
                sunmiApi, basicOpt, softwareManager, systemManager, deviceManager, deviceInfo
        );

        this.deviceHelper = new SunmiApis(context, sunmiApi, basicOpt);
        this.navigationHelper = new NavigationKeyHelper(sunmiApi, basicOpt, systemUIManager, deviceManager);

        try {
            // Grants dynamic permission to this app's own package at construction. A failure
            // arrives as SPSysException and is rethrown unchecked, so no instance exists when the
            // grant could not be made.
            setPermissionDynamic(context.getPackageName());
        } catch (SPSysException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addServiceSP(final String name, final IBinder binder) {
        // Registers the binder under the given name with the custom API. Nothing is returned or
        // checked here.
        serviceHub.sunmiApi.addService(name, binder);
    }

    @Override
    public boolean beepSP(final EBeepModeSP mode, final int duration, final int count, final int interval) throws SPSysException {
        // Reports bad input and remote failures as false instead of throwing. A null mode or a
        // count below 1 only prints the stack trace of a new exception. Duration and interval are
        // passed on unchecked, so a count of 3 beeps three times at mode.getFreq() through
        // buzzerOnDevice(count, freq, duration, interval).
        boolean ret = false;
        try {
            if (mode == null || count < 1) {
                new SPSysException(ESysReturnsSP.INVALID_PARAMETER).printStackTrace();
            } else {
                basicOpt.buzzerOnDevice(count, mode.getFreq(), duration, interval);
                ret = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void beepSP(final String code) {
        // Hands the code string to a new BuzzerHelper on each call. No result or error comes back
        // to the caller from here.
        new BuzzerHelper(basicOpt).beep(code);
    }

    @Override
    public boolean beepSP(final EBeepModeSP mode, final int duration) throws SPSysException {
        try {
            // Always beeps once, with an interval of 1. Unlike the four-argument overload, mode is
            // not null-checked, so a null mode fails with a NullPointerException. A remote failure
            // becomes GENERIC_ERROR.
            basicOpt.buzzerOnDevice(1, mode.getFreq(), duration, 1);
            return true;
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean checkPermissionSP(final String packageName, final String permission) {
        // Returns false for a null or empty permission, and below Android M, where
        // checkSelfPermission does not exist. A non-empty packageName is checked through
        // PackageManager for that package; otherwise the permission is checked for this app's own
        // context.
        return permission != null && permission.length() != 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (packageName != null && packageName.length() != 0
                ? deviceHelper.context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED
                : deviceHelper.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean clearScheduleRebootSP() {
        // True only means the remote call returned; a RemoteException is printed and gives false.
        boolean ret;
        try {
            serviceHub.basicOpt.clearScheduleReboot();
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public void disablePosMenuSP(Map<EPosMenuSP, Boolean> map) throws SPSysException {
        // Walks every EPosMenuSP value in declaration order and applies only the entries the map
        // holds. A missing or null value leaves that menu untouched, so a map holding just WIFI
        // mapped to true changes only the Wi-Fi menu. The map itself must be non-null. Enum values
        // without a case fall to default and are ignored.
        for (EPosMenuSP menu : EPosMenuSP.values()) {
            switch (menu) {
                case WIFI:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.WIFI, map.get(menu));
                    }
                    break;
                case BT:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.BLUETOOTH, map.get(menu));
                    }
                    break;
                case SIM:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.SIM_CARDS, map.get(menu));
                    }
                    break;
                case APPS:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.APPS, map.get(menu));
                    }
                    break;
                case DATE:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.DATE_TIME, map.get(menu));
                    }
                    break;
                case ABOUT:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.ABOUT_DEVICE, map.get(menu));
                    }
                    break;
                case MEMORY:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.MEMORY, map.get(menu));
                    }
                    break;
                case BATTERY:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.BATTERY, map.get(menu));
                    }
                    break;
                case DISPLAY:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.DISPLAY, map.get(menu));
                    }
                    break;
                case STORAGE:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.STORAGE, map.get(menu));
                    }
                    break;
                case LANGUAGE:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.LANGUAGES_INPUT, map.get(menu));
                    }
                    break;
                case SECURITY:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.SECURITY, map.get(menu));
                    }
                    break;
                case DATA_USAGE:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.DATA_USAGE, map.get(menu));
                    }
                    break;
                case NOTIFICATION:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.NOTIFICATIONS, map.get(menu));
                    }
                    break;
                case ACCESSIBILITY:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.ACCESSIBILITY, map.get(menu));
                    }
                    break;
                case LOCATION:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.LOCATION, map.get(menu));
                    }
                    break;
                case PRINTING:
                    if (map.get(menu) != null) {
                        navigationHelper.sunmiApi.disablePosMenu(PosMenu.SETTING_MENU.PRINTING, map.get(menu));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean enableADBandMTPSP(boolean enable) throws SPSysException {
        // Unsupported. This method and the others that only throw METHOD_UNAVAILABLE give callers
        // an exception and never a result.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableApplicationSP(final String packageName, final boolean enable) throws SPSysException {
        // The change runs on a new thread, so this method returns as soon as the thread starts. No
        // completion or error from AppEnableTask comes back through this method.
        new TaskThread(serviceHub, new AppEnableTask(serviceHub, packageName, enable)).start();
    }

    @Override
    public void enableAuthDownloadSP(boolean enable) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableAutoTimeSP(final boolean enable) throws SPSysException {
        try {
            // A false reply and a RemoteException both surface as GENERIC_ERROR, so callers can't
            // tell a refused change from a failed remote call.
            if (!serviceHub.deviceManager.enableAutoTime(enable)) {
                throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableAutoTimeZoneSP(final boolean enable) throws SPSysException {
        try {
            // Uses the same error rule as enableAutoTimeSP: a false reply or a RemoteException
            // becomes GENERIC_ERROR.
            if (!serviceHub.deviceManager.enableAutoTimeZone(enable)) {
                throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableBaseUsbSP(boolean enable) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableEthernetTetherSP(boolean enable) throws SPSysException {
        // The custom API reports success as a boolean, and false is turned into GENERIC_ERROR.
        boolean ret = serviceHub.sunmiApi.enableEthernetTether(enable);

        if (!ret) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean enableKeyEventSP(boolean enable) throws SPSysException {
        // True only means enableKeyEvent returned without a RemoteException. A remote failure is
        // printed and gives false rather than an exception.
        boolean ret = false;
        try {
            serviceHub.deviceManager.enableKeyEvent(enable);
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean enableLocationSP(final boolean enable) throws SPSysException {
        // Follows the same pattern as enableKeyEventSP: any reply from enableLocation is not read,
        // and false means a RemoteException occurred.
        boolean ret = false;
        try {
            serviceHub.deviceManager.enableLocation(enable);
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void enableNavigationBarSP(final boolean enable) throws SPSysException {
        try {
            // Enabling writes a mask of 0, which hides no key, so every navigation key comes back.
            // Disabling writes 23068672, which is 0x400000 + 0x200000 + 0x1000000 = 0x1600000, the
            // same value as the last entry of NAVIGATION_KEY_MASKS.
            if (enable) {
                navigationHelper.basicOpt.setHideNavigationBarItems(0);
            } else {
                // Hides the back, home and recent keys
                navigationHelper.basicOpt.setHideNavigationBarItems(23068672);
            }
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableNavigationKeySP(ENavigationKeySP key, boolean enable) throws SPSysException {
        try {
            // key.getCode() indexes NAVIGATION_KEY_MASKS directly, so the code must lie in 0..6.
            // By the masks, index 3 joins back and home, index 4 home and recent, index 5 back and
            // recent, and index 6 all three. A null key fails with a NullPointerException.
            if (!enable) {
                // Hiding sets the whole mask to the key's bits, which replaces any keys hidden
                // earlier instead of adding to them.
                navigationHelper.basicOpt.setHideNavigationBarItems(NAVIGATION_KEY_MASKS[key.getCode()]);
            } else {
                // Enabling any key clears the whole mask, so every key hidden earlier is shown
                // again, not just this one.
                navigationHelper.basicOpt.setHideNavigationBarItems(0);
            }
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enablePowerKeySP(boolean enable) throws SPSysException {
        try {
            // A remote failure is printed and rethrown as GENERIC_ERROR. A successful call returns
            // nothing further to check.
            serviceHub.deviceManager.enablePowerKey(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableScreenSaverSP(boolean enable) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableScreenshotSP(boolean enable) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void enableShortPressPowerKeySP(boolean enable) throws SPSysException {
        try {
            serviceHub.deviceManager.enableShortPressPowerKey(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableShutdownConfirmSP(boolean enable) throws SPSysException {
        // Passes the flag straight to the custom API. No result is checked here.
        navigationHelper.sunmiApi.enableShutdownConfirm(enable);
    }

    @Override
    public void enableStatusBarSP(final boolean enable) throws SPSysException {
        try {
            // The flag is inverted: disabling the status bar sets drop-down mode 1, and enabling
            // it sets 0.
            navigationHelper.basicOpt.setStatusBarDropDownMode(!enable ? 1 : 0);
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableSystemOTASP(boolean enable) throws SPSysException {
        try {
            // A remote failure becomes GENERIC_ERROR. isSystemOTAEnableSP reads the state back
            // through the same systemManager.
            serviceHub.systemManager.enableSystemOTA(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableUsbPermissionDialogSP(boolean enable) throws SPSysException {
        try {
            serviceHub.deviceManager.enableUsbPermissionDialog(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void enableVolumeKeySP(boolean enable) throws SPSysException {
        try {
            // On model "P2-B" only volume_2 is configured, and always with false whatever enable
            // is. Other models set both volume_1 and volume_2 to enable. getModel is a remote call
            // too, so a failure there also becomes GENERIC_ERROR.
            if (serviceHub.deviceInfo.getModel().equals("P2-B")) {
                Bundle bundle = serviceHub.buildBundle(false, "volume_2", "Empty");
                serviceHub.basicOpt.customizeFunctionKey(bundle);
            } else {
                Bundle bundle = serviceHub.buildBundle(enable, "volume_1", "Empty");
                serviceHub.basicOpt.customizeFunctionKey(bundle);
                Bundle bundle1 = serviceHub.buildBundle(enable, "volume_2", "Empty");
                serviceHub.basicOpt.customizeFunctionKey(bundle1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean enableWifiDHCPSP() throws SPSysException {
        // Always requests DHCP on and always returns true. The outcome of the API call is not
        // checked.
        serviceHub.sunmiApi.enableWifiDHCP(true);
        return true;
    }

    @Override
    public boolean getAppLogsSP(String packageName, String s1, String s2) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public List<String> getAppsWhitelistSP(byte[] bytes, ASCallerSP caller) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPBaseInfo getBaseInfoSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public String getDateSP() throws SPSysException {
        // Formats local time as yyyyMMddHHmmss, a 14-digit string in the same layout that
        // setDateSP parses, so a value read here can be written back. This formatter uses the
        // default locale, unlike the Locale.US used in setDateSP.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(calendar.getTime());
    }

    @Override
    public String getDevInterfaceVerSP() throws SPSysException {
        // Returns a fixed string; no device call is made.
        return "1.0.14";
    }

    @Override
    public SPNtpServerParam getNTPServerParamSP() throws SPSysException {
        // A null reply becomes GENERIC_ERROR. Only the server name is copied, and the timeout is
        // set to 0 rather than read from the device.
        final NTPServerParam ntpParams = serviceHub.sunmiApi.getNTPServerParam();

        if (ntpParams == null)
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);

        SPNtpServerParam ntpServerParam = new SPNtpServerParam();
        ntpServerParam.setNtpServer(ntpParams.getNtpServer());
        ntpServerParam.setTimeout(0L);

        return ntpServerParam;
    }

    @Override
    public int getPedModeSP() throws SPSysException {
        // Starts from the GENERIC_ERROR code and keeps it when the remote call fails. The returned
        // int is therefore either the device's mode or that error code, and no exception is thrown
        // for a remote failure.
        int mode = ESysReturnsSP.GENERIC_ERROR.getCod();
        try {
            mode = deviceHelper.basicOpt.getPedMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Override
    public byte[] getRandomSP(int i) throws SPSysException {
        // The requested length is clamped to 0..256
        if (i < 0) {
            i = 0;
        }
        if (i > 256) {
            i = 256;
        }
        // For example, a request of 300 yields a 256-byte array and a request of -5 an empty one.
        // The same length is passed as the count, so the device fills the whole array.
        byte[] random = new byte[i];
        try {
            deviceHelper.basicOpt.sysGetRandom(random, i);
            return random;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public int getScreenOffTimeSP() throws SPSysException {
        try {
            // Returns the value exactly as the device reports it. A remote failure becomes
            // GENERIC_ERROR.
            return serviceHub.deviceManager.getScreenTimeout();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public String getScreenSaverSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public SPIStateLamp getStateLampSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public String getSystemLanguageSP() throws SPSysException {
        // Reads Java's default locale, not a device service. Locale.toString joins language and
        // country, as in en_US, or gives just en when no country is set.
        return Locale.getDefault().toString();
    }

    @Override
    public byte[] getTermInfoExtSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public int getUsbModeSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean getWifiHotspotStatusSP() throws SPSysException {
        // Read straight from the custom API, with no error translation here.
        return serviceHub.sunmiApi.isWifiHotspotEnable();
    }

    @Override
    public int installAppSP(final String packageName) throws SPSysException {
        // Blocks the calling thread, checking SunmiServices.installResult every 200 ms until it
        // leaves -10000; an interrupt while sleeping is rethrown unchecked. Setting the field back
        // afterwards makes the next install wait for its own result instead of reading this one.
        // Because the field is static, every instance and every concurrent call shares it.
        int result = EGenericsReturnsSP.GENERIC_ERROR.getCode();
        try {
            serviceHub.softwareManager.installApp(packageName, new InstallAppListener(serviceHub));
            // -10000 means the observer has not reported a result yet
            while ((result = SunmiServices.installResult) == -10000) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            SunmiServices.installResult = -10000;
        } catch (RemoteException e) {
            e.printStackTrace();
            return EGenericsReturnsSP.GENERIC_ERROR.getCode();
        }
        // Only a reported result goes through ErrorCodeMapper. A RemoteException returns the
        // generic error code directly, without mapping.
        return ErrorCodeMapper.mapSysError(result);
    }

    @Override
    public boolean isAutoTimeSP() throws SPSysException {
        // AUTO_TIME counts as on only when stored as the string "1"; any other value counts as
        // off. Settings.Global.getString returns null when the setting is absent, so this method
        // relies on the setting being present.
        final String autoTimeStatus = Settings.Global.getString(context.getContentResolver(), Settings.Global.AUTO_TIME);
        return autoTimeStatus.equals("1");
    }

    @Override
    public boolean isAutoTimeZoneSP() throws SPSysException {
        // Applies the same rule as isAutoTimeSP to AUTO_TIME_ZONE.
        final String autoTimeStatus = Settings.Global.getString(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
        return autoTimeStatus.equals("1");
    }

    @Override
    public boolean isNavigationBarEnabledSP() throws SPSysException {
        try {
            // Both navigation bar queries go to systemUiManager, while the hiding methods above
            // write through basicOpt.
            return navigationHelper.systemUiManager.isNavigationBarEnabled();
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean isNavigationBarVisibleSP() throws SPSysException {
        try {
            return navigationHelper.systemUiManager.isNavigationBarVisible();
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean isNavigationKeyEnabledSP(ENavigationKeySP key) throws SPSysException {
        // 1 = back, 2 = home, 3 = recent
        switch (key) {
            case BACK:
                return navigationHelper.isKeyEnabled(1);
            case HOME:
                return navigationHelper.isKeyEnabled(2);
            case RECENT:
                return navigationHelper.isKeyEnabled(3);
            // A combined key counts as enabled only when every key in it is. The && stops at the
            // first disabled key, so the later keys are not queried.
            case BACK_HOME:
                return navigationHelper.isKeyEnabled(1) && navigationHelper.isKeyEnabled(2);
            case BACK_RECENT:
                return navigationHelper.isKeyEnabled(1) && navigationHelper.isKeyEnabled(3);
            case RECENT_HOME:
                return navigationHelper.isKeyEnabled(2) && navigationHelper.isKeyEnabled(3);
            case BACK_HOME_RECENT:
                return navigationHelper.isKeyEnabled(1) && navigationHelper.isKeyEnabled(2)
                        && navigationHelper.isKeyEnabled(3);
            default:
                return false;
        }
    }

    @Override
    public boolean isOnBaseSP() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean isPowerKeyEnabledSP() throws SPSysException {
        // A remote failure is printed and reported as false, the same answer as a disabled power
        // key.
        boolean enabled;
        try {
            enabled = serviceHub.deviceManager.isPowerKeyEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    @Override
    public boolean isStatusBarEnabledSP() throws SPSysException {
        try {
            return navigationHelper.systemUiManager.isStatusBarEnabled();
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean isStatusBarVisibleSP() throws SPSysException {
        try {
            return navigationHelper.systemUiManager.isStatusBarVisible();
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean isSystemOTAEnableSP() throws SPSysException {
        // As in isPowerKeyEnabledSP, false covers both a disabled OTA setting and a remote
        // failure.
        boolean enabled;
        try {
            enabled = serviceHub.systemManager.isSystemOTAEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    @Override
    public boolean isVolumeKeyEnableSP() throws SPSysException {
        // Read from the custom API rather than from deviceManager, which enableVolumeKeySP does
        // not use.
        return deviceHelper.sunmiApi.isVolumeKeyEnabled();
    }

    @Override
    public void ledControlSP(final int led, final int state) throws SPSysException {
        int deviceState = state;
        // The device expects 0 and 1 the other way round
        if (state == 0 || state == 1) {
            deviceState = state == 1 ? 0 : 1;
        }
        try {
            // Only 0 and 1 are swapped: 1 becomes 0 and 0 becomes 1, while a value such as 2
            // passes unchanged. A non-zero device reply is reported as METHOD_UNAVAILABLE, and a
            // remote failure as GENERIC_ERROR.
            if (serviceHub.basicOpt.ledStatusOnDevice(led, deviceState) != 0) {
                throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void lightControlSP(byte b, byte b1) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void rebootSP() {
        try {
            // Failures are only printed, so the caller gets no sign that the reboot request
            // failed.
            serviceHub.deviceManager.powerReboot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeRecentTasksSP(List<String> list) throws SPSysException {
        // The list is passed to the custom API unchanged.
        serviceHub.sunmiApi.removeRecentTasks(list);
    }

    @Override
    public void resetNetworkSettingsSP() {
        try {
            // Uses the networkManager field directly, and failures are only printed.
            networkManager.resetNetworkSettings();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetStatusBarSP() throws SPSysException {
        try {
            navigationHelper.systemUiManager.resetStatusBar();
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean set24HourSP(boolean enable) {
        boolean ret = false;

        try {
            // True means the remote call returned; a RemoteException is printed and gives false.
            serviceHub.deviceManager.set24Hour(enable);
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void setAppsWhitelistSP(byte[] bytes, byte[] bytes1, ASCallerSP caller) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setAutomaticScreenBrightnessSP(final boolean enable) throws SPSysException {
        try {
            // Passes the automatic flag with a fixed level of 50. The level is not derived from
            // any argument.
            navigationHelper.systemUiManager.setScreenBrightness(enable, 50);
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setBootAnimationSP(final String animation) throws SPSysException {
        try {
            // The animation string is passed on unchecked, and a remote failure becomes
            // GENERIC_ERROR.
            navigationHelper.deviceManager.setBootAnimation(animation);
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setBootLogoSP(String imagePath) throws SPSysException {
        // A false reply from the custom API becomes GENERIC_ERROR.
        if (!navigationHelper.sunmiApi.setBootLogo(imagePath)) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setChargeLimitSP(boolean enable) {
        // The API call's outcome is not checked.
        serviceHub.sunmiApi.setChargeLimit(enable);
    }

    @Override
    public void setDateSP(String date) throws SPSysException {
        // Locale.US keeps digit parsing independent of the device locale. SimpleDateFormat is
        // lenient by default, so out-of-range fields roll over instead of failing, and only text
        // that can't be parsed gives INVALID_PARAMETER.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date dNew = null;

        try {
            dNew = sdfInput.parse(date);
        } catch (ParseException e) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }

        try {
            if (dNew != null) {
                // format(dNew) sets the formatter's own calendar to dNew. Its string is discarded,
                // and the fields below are read from that calendar. Calendar.MONTH counts from 0,
                // hence the + 1: January is 0 and goes to the device as 1. Arguments run from
                // seconds first to year last. Any failure in this block, remote or not, becomes
                // GENERIC_ERROR.
                sdfInput.format(dNew);
                Log.d("Teste", dNew.toString());

                Calendar calendar = sdfInput.getCalendar();

                deviceManager.setSystemTime(
                        calendar.get(Calendar.SECOND),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.YEAR));
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setLauncherSP(String packageName, String defaultActivityName, boolean forceClose) throws SPSysException {
        try {
            // A result of 0 counts as success. The fixed launcher component is then disabled when
            // forceClose is true and enabled otherwise, and the thread waits 4 seconds. Flags 0
            // omit DONT_KILL_APP, so Android may stop the package that owns that component. Any
            // other result is only logged and causes no exception. A RemoteException is logged and
            // becomes GENERIC_ERROR.
            int result = serviceHub.softwareManager.setLauncherApp(packageName, defaultActivityName);
            if (result == 0) {
                int state = forceClose
                        ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                ComponentName launcher = new ComponentName("com.sunmi.tms.launcher", "com.android.launcher3.Launcher");
                context.getPackageManager().setComponentEnabledSetting(launcher, state, 0);
                Delay.sleep(4000);
            }
            BlockLogger.getInstance()
                    .logBlock("SPSystemConfig", "setLauncher(String packageName, String activityName",
                            "Retorno: " + result);
        } catch (RemoteException e) {
            e.printStackTrace();
            BlockLogger.getInstance()
                    .logBlock("SPSystemConfig", "setLauncher(String packageName, String activityName) | Exceptio",
                            StringBuilderHelper.newBuilder("Retorno: ").append(e.getMessage()).toString());
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean setLocationMode(ELocationModeSP eLocationModeSP) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean setNTPServerParamSP(SPNtpServerParam param) {
        // Only the server name is copied into the device parameter, and the timeout in param is
        // ignored. True is returned without checking the API call.
        NTPServerParam ntpServerParam = new NTPServerParam(param.getNtpServer());
        serviceHub.sunmiApi.setNTPServerParam(ntpServerParam);
        return true;
    }

    @Override
    public void setPermissionDynamic(String packageName) throws SPSysException {
        try {
            // Called from the constructor with this app's package. A failure becomes GENERIC_ERROR
            // here, which the constructor then turns into a RuntimeException.
            basicOpt.allowDynamicPermission(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setScanResultModeSP(int i) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean setScheduleRebootSP(int hourOfDay, int minute, int second, int timeout) {
        try {
            // True only when the device returns 0; any other code or a RemoteException gives
            // false. The hour, minute, second and timeout values are passed on unchecked.
            int res = basicOpt.setScheduleReboot(hourOfDay, minute, second, timeout);
            return res == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setScreenBrightnessSP(final int level) throws SPSysException {
        // The level is first clamped to 0..100, so 150 acts as 100 and -5 acts as 0.
        int value = level;
        if (value > 100) {
            value = 100;
        }
        if (value < 0) {
            value = 0;
        }
        // Scales the 0..100 level down to the device range
        try {
            // Levels up to 3 map to 1. Above that, the level is divided by 2.5 and truncated, so
            // 100 gives 40, 50 gives 20 and 4 gives 1, which keeps the device value at least 1.
            if (value <= 3) {
                navigationHelper.systemUiManager.setScreenBrightness(false, 1);
            } else {
                navigationHelper.systemUiManager.setScreenBrightness(false, (int) (value / 2.5));
            }
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setScreenOffTimeSP(final int milis) throws SPSysException {
        try {
            // The value is passed on unchanged, with no clamping. A remote failure becomes
            // GENERIC_ERROR.
            serviceHub.deviceManager.setScreenTimeout(milis);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setScreenSaverActivateTypeSP(int i) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setScreenSaverSP(String s, String s1) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setScreenSaverTimeSP(final int minute) throws SPSysException {
        try {
            // The minute value is passed on unchanged, and a remote failure becomes GENERIC_ERROR.
            serviceHub.deviceManager.setScreenSaverTime(minute);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setSettingNeedPasswordSP(byte[] bytes, boolean b, ASCallerSP caller) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSettingsNeedPasswordSP(boolean b) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSettingsPasswordSP(byte[] bytes, String s, ASCallerSP caller) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setShortcutActionSP(String s) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSystemLanguageSP(Locale locale) throws SPSysException {
        try {
            // Only the language part of the locale is sent: a locale of pt_BR sends "pt", and the
            // country is dropped.
            deviceManager.setSystemLanguage(locale.getLanguage());
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setTimeZoneSP(String timeZone) throws SPSysException {
        try {
            // The zone ID is passed on unchecked, and a remote failure becomes GENERIC_ERROR.
            deviceManager.setTimeZone(timeZone);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void setUsbModeSP(int i) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean setWifiStaticIpSP(String ip, String mac, int i, String s2, String s3, boolean b1) {
        // Arguments are forwarded unchanged, and true is returned without checking the outcome.
        serviceHub.sunmiApi.setWifiStaticIp(ip, mac, i, s2, s3, b1);
        return true;
    }

    @Override
    public void showNavigationBarSP(final boolean show) throws SPSysException {
        try {
            // 1 shows the navigation bar and 0 hides it. The caller returns only after a 100 ms
            // pause following a successful call; on failure the exception is thrown before the
            // pause.
            navigationHelper.basicOpt.setNavigationBarVisibility(show ? 1 : 0);
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
        Delay.sleep(100);
    }

    @Override
    public void showStatusBarSP(final boolean show) throws SPSysException {
        try {
            // Follows the same pattern as showNavigationBarSP: errors become GENERIC_ERROR, and a
            // successful call is followed by a 100 ms pause.
            navigationHelper.systemUiManager.showStatusBar(show);
        } catch (RemoteException e) {
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }
        Delay.sleep(100);
    }

    @Override
    public void shutdownSP() {
        try {
            // Failures are only printed, as in rebootSP.
            serviceHub.deviceManager.shutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean switchSimCardSP(int slot) {
        // Only slots 0 and 1 are accepted; any other slot returns false without a remote call. The
        // chosen slot is enabled before the other is disabled, so slot 1 runs
        // enableMobileNetwork(1, true) and then enableMobileNetwork(0, false). If a call fails,
        // false is returned, and when the first call fails the other slot is left as it was.
        if (slot == 0 || slot == 1) {
            try {
                networkManager.enableMobileNetwork(slot, true);

                if (slot == 0)
                    networkManager.enableMobileNetwork(1, false);

                if (slot == 1)
                    networkManager.enableMobileNetwork(0, false);

                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void switchTouchModeSP(ETouchModeSP eTouchModeSP) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean turnOffWifiHotspotSP() {
        // Always returns true; the outcome of the API call is not checked.
        serviceHub.sunmiApi.turnOffWifiHotspot();
        return true;
    }

    @Override
    public boolean turnOnWifiHotspotSP(String hotspotName, String hotspotPass, int i) {
        // The name, password and numeric argument are forwarded unchanged, and true is returned
        // regardless of the outcome.
        serviceHub.sunmiApi.turnOnWifiHotspot(hotspotName, hotspotPass, i);
        return true;
    }

    @Override
    public int uninstallAppSP(String packageName) throws SPSysException {
        // Unlike installAppSP, this polls SunmiServices.uninstallResult in a tight loop with no
        // sleep until it leaves -10000, then sets it back for the next call. The reported value
        // goes through ErrorCodeMapper, while a RemoteException returns the generic code directly.
        int result = EGenericsReturnsSP.GENERIC_ERROR.getCode();
        try {
            serviceHub.softwareManager.uninstallApp(packageName, new UninstallListener(serviceHub));
            // -10000 means the observer has not reported a result yet
            do {
                result = SunmiServices.uninstallResult;
            } while (result == -10000);
            SunmiServices.uninstallResult = -10000;
        } catch (RemoteException e) {
            e.printStackTrace();
            return EGenericsReturnsSP.GENERIC_ERROR.getCode();
        }
        return ErrorCodeMapper.mapSysError(result);
    }

    @Override
    public int updateFirmwareSP(final String firmwarePath) throws SPSysException {
        int result;
        try {
            // Waits on SunmiServices.updateResult the same way uninstallAppSP waits on its field.
            // It returns the reported value as it is, without ErrorCodeMapper, so its codes are
            // not mapped the way the install and uninstall results are.
            serviceHub.systemManager.updateSystem(firmwarePath, new SystemUpdateListener(serviceHub));
            // -10000 means the callback has not reported a result yet
            do {
                result = SunmiServices.updateResult;
            } while (result == -10000);
            SunmiServices.updateResult = -10000;
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = EGenericsReturnsSP.GENERIC_ERROR.getCode();
        }
        return result;
    }

    @Override
    public boolean verifySignSP(int i, String s) throws SPSysException {
        // Unsupported, like the other METHOD_UNAVAILABLE stubs; the arguments are never read.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeCSNSP(String s) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void writeCustomerResConfigSP(String s) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }
}
