/*
 * Implements the SPISys system-control interface on top of plain Android APIs, and most operations
 * just throw an SPSysException carrying METHOD_UNAVAILABLE through throwUnavailable. The working
 * methods read or write Settings entries, query the PackageManager, start the package installer,
 * reboot through PowerManager, and reach hidden platform methods by reflection to change the
 * language and to shut down. The Context supplies the content resolver, package manager, system
 * services and activity launching. The IStateLamp passed in is wrapped lazily into one
 * StateLampWrapper on the first getStateLampSP call and reused after that.
 */
package app.ixreren;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.PowerManager;
import android.provider.Settings;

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

import androidx.core.content.FileProvider;

import com.sunmi.statuslampmanager.IStateLamp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SysStub implements SPISys {
    /**
     * Source of the content resolver, package manager and power service, and the launcher of the
     * installer activity, so it has to stay valid for as long as this object is used.
     */
    public final Context context;
    /**
     * Not called directly here; it only reaches callers through the StateLampWrapper built in
     * getStateLampSP.
     */
    public final IStateLamp lamp;
    /**
     * Null until the first getStateLampSP call, which fills it once so that later calls return the
     * same wrapper.
     */
    public SPIStateLamp lampWrapper;

    public SysStub(Context context, IStateLamp lamp) {
        this.context = context;
        this.lamp = lamp;
    }

    /**
     * Always throws, so the return statements that follow its calls in the stub methods are never
     * reached; they exist only because the compiler requires a return value.
     */
    public final void throwUnavailable() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * Like most overrides below, this one only reports METHOD_UNAVAILABLE through an
     * SPSysException.
     */
    @Override
    public void addServiceSP(String name, IBinder binder) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean beepSP(EBeepModeSP mode, int msec) throws SPSysException {
        throwUnavailable();
        return false;
    }

    /**
     * A null or empty permission name gives false, and so does any device below API 23, whatever
     * the arguments. With a package name, the PackageManager answers for that package; with a null
     * or empty name, the check applies to this app itself.
     */
    @Override
    public boolean checkPermissionSP(String pkg, String perm) {
        if (null == perm) {
            return false;
        } else if (perm.length() == 0) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pkg != null && pkg.length() != 0) {
                return this.context.getPackageManager().checkPermission(perm, pkg) == PackageManager.PERMISSION_GRANTED;
            } else {
                return this.context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean clearScheduleRebootSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void disablePosMenuSP(Map<EPosMenuSP, Boolean> map) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean enableADBandMTPSP(boolean enable) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void enableApplicationSP(String appName, boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableAuthDownloadSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableAutoTimeSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableAutoTimeZoneSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableBaseUsbSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableEthernetTetherSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean enableKeyEventSP(boolean enable) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean enableLocationSP(boolean enable) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void enableNavigationBarSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableNavigationKeySP(ENavigationKeySP key, boolean enable)
            throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enablePowerKeySP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableScreenSaverSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableScreenshotSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableShortPressPowerKeySP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableShutdownConfirmSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableStatusBarSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableSystemOTASP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableUsbPermissionDialogSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void enableVolumeKeySP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean enableWifiDHCPSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean getAppLogsSP(String path, String inputParameter, String outputFile)
            throws SPSysException {
        throwUnavailable();
        return false;
    }

    /**
     * The null return is unreachable; callers see the exception instead.
     */
    @Override
    public List<String> getAppsWhitelistSP(byte[] bytes, ASCallerSP caller)
            throws SPSysException {
        throwUnavailable();
        return null;
    }

    @Override
    public SPBaseInfo getBaseInfoSP() throws SPSysException {
        throwUnavailable();
        return null;
    }

    @Override
    public String getDevInterfaceVerSP() {

        return "1.0.14";
    }

    /**
     * Builds a 14-digit string of the current local time: four-digit year, then two-digit month,
     * day, 24-hour hour, minute and second with no separators. It uses the default time zone and
     * locale, and a new formatter on each call avoids sharing SimpleDateFormat, which is not
     * thread-safe.
     */
    @Override
    public String getDateSP() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(c.getTime());
    }

    @Override
    public byte[] getRandomSP(int bytes) throws SPSysException {
        return new byte[0];
    }

    @Override
    public SPNtpServerParam getNTPServerParamSP() throws SPSysException {
        throwUnavailable();
        return null;
    }

    /**
     * The signature declares no exception, so unavailability is reported as the numeric code of
     * METHOD_UNAVAILABLE instead of being thrown; callers must compare the result against that
     * code.
     */
    @Override
    public int getPedModeSP() {

        return ESysReturnsSP.METHOD_UNAVAILABLE.getCod();
    }

    @Override
    public int getScreenOffTimeSP() throws SPSysException {
        throwUnavailable();
        return 0;
    }

    @Override
    public String getScreenSaverSP() throws SPSysException {
        throwUnavailable();
        return null;
    }

    /**
     * Builds the wrapper on first use and then keeps returning the cached instance; nothing
     * synchronizes the first assignment.
     */
    @Override
    public SPIStateLamp getStateLampSP() {
        if (lampWrapper == null) {
            lampWrapper = new StateLampWrapper(lamp);
        }
        return lampWrapper;
    }

    /**
     * Returns Locale.toString of the default locale, language and country joined by an underscore,
     * for example "en_US", or only the language when no country is set.
     */
    @Override
    public String getSystemLanguageSP() {
        return Locale.getDefault().toString();
    }

    @Override
    public byte[] getTermInfoExtSP() throws SPSysException {
        throwUnavailable();
        return null;
    }

    /**
     * Reports unavailability as a return code, like getPedModeSP, because no exception is
     * declared.
     */
    @Override
    public int getUsbModeSP() {

        return ESysReturnsSP.METHOD_UNAVAILABLE.getCod();
    }

    @Override
    public boolean getWifiHotspotStatusSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    /**
     * Only launches the system installer for the file, shared through the app's FileProvider, as
     * Android 7 and later refuse a file URI. A return of 0 means the activity was started, not
     * that the package got installed.
     */
    @Override
    public int installAppSP(String path) throws SPSysException {
        // NEW_TASK lets a non-Activity context start the installer, and GRANT_READ_URI_PERMISSION
        // lets the installer read the content URI. The authority must match a FileProvider
        // declared as the package name plus ".fileprovider", and the file must sit under one of
        // its configured paths, or getUriForFile throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setDataAndType(
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                        "application/vnd.android.package-archive"
                );
        // If no activity handles the intent, ActivityNotFoundException propagates out uncaught.
        context.startActivity(intent);
        return 0;
    }

    /**
     * Only the exact string "1" counts as enabled; a missing setting returns null and gives false.
     */
    @Override
    public boolean isAutoTimeSP() {
        return "1".equals(
                Settings.Global.getString(this.context.getContentResolver(), "auto_time"));
    }

    /**
     * Reads the global "auto_time_zone" setting the same way as isAutoTimeSP, so only "1" gives
     * true.
     */
    @Override
    public boolean isAutoTimeZoneSP() {
        return "1".equals(
                Settings.Global.getString(this.context.getContentResolver(), "auto_time_zone"));
    }

    @Override
    public boolean isNavigationBarEnabledSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isNavigationBarVisibleSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isNavigationKeyEnabledSP(ENavigationKeySP key) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isOnBaseSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isPowerKeyEnabledSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isStatusBarEnabledSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isStatusBarVisibleSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isSystemOTAEnableSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean isVolumeKeyEnableSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void ledControlSP(int ledCode, int lightTime) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void lightControlSP(byte offset, byte level) throws SPSysException {
        throwUnavailable();
    }

    /**
     * Passes "reboot" as the reason; PowerManager.reboot needs the REBOOT permission, which normal
     * apps do not hold, and otherwise throws SecurityException out of this method.
     */
    @Override
    public void rebootSP() {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot("reboot");
    }

    @Override
    public void removeRecentTasksSP(List<String> packageNames) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void resetNetworkSettingsSP() throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void resetStatusBarSP() throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setAppsWhitelistSP(byte[] list, byte[] signature, ASCallerSP info)
            throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setAutomaticScreenBrightnessSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setBootAnimationSP(String path) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setBootLogoSP(String path) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setChargeLimitSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean setLocationMode(ELocationModeSP code) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean setNTPServerParamSP(SPNtpServerParam param) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void setPermissionDynamic(String perm) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setScanResultModeSP(int mode) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean setScheduleRebootSP(int alarmtype, int poweroff, int leadin, int repeat)
            throws SPSysException {

        throwUnavailable();

        return false;
    }

    /**
     * Valid values are 0 to 255 inclusive; anything outside, such as 300 or -1, returns silently
     * without writing.
     */
    @Override
    public void setScreenBrightnessSP(int brightness) throws SPSysException {
        if (brightness < 0 || brightness > 255) {
            return;
        }
        // Writing Settings.System requires the write-settings permission; without it the platform
        // throws SecurityException, which is not caught here.
        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness", brightness);
    }

    @Override
    public void setScreenOffTimeSP(int seconds) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setScreenSaverActivateTypeSP(int type) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setScreenSaverSP(String name, String imgPath) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setScreenSaverTimeSP(int minutes) throws SPSysException {
        throwUnavailable();
    }

    /**
     * The three password-related overrides throw the exception directly, which has the same effect
     * as calling throwUnavailable.
     */
    @Override
    public void setSettingNeedPasswordSP(byte[] bytes, boolean enable, ASCallerSP info)
            throws SPSysException {

        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSettingsNeedPasswordSP(boolean enable) throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setSettingsPasswordSP(byte[] bytes, String adminPassword, ASCallerSP info)
            throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void setShortcutActionSP(String action) throws SPSysException {
        throwUnavailable();
    }

    /**
     * Calls the hidden static LocalePicker.updateLocales(LocaleList) through reflection, since it
     * is not part of the public SDK. Reflection failures, and any exception raised inside the
     * invoked method (wrapped in InvocationTargetException), are printed and swallowed, so the
     * caller cannot tell whether the language changed.
     */
    @Override
    public void setSystemLanguageSP(Locale systemLocale) throws SPSysException {
        try {
            Class<?> localePickerClass = Class.forName("com.android.internal.app.LocalePicker");

            Method changeLanguage = localePickerClass.getMethod("updateLocales",
                    android.os.LocaleList.class);

            // without a locale, fall back to Slovak
            Locale target = systemLocale != null ? systemLocale : new Locale("sk", "SK");
            // The receiver is null because updateLocales is static; the LocaleList holds only the
            // single target locale.
            changeLanguage.invoke(null, new LocaleList(target));

        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUsbModeSP(int mode) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean setWifiStaticIpSP(String ipAddr, String dns, int mask, String dns1,
                                     String dns2, boolean disableDHCP) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void showNavigationBarSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void showStatusBarSP(boolean enable) throws SPSysException {
        throwUnavailable();
    }

    /**
     * Looks up a hidden PowerManager.shutdown taking a boolean, a String and a boolean, then
     * invokes it with true, null and false. The literal "power" equals Context.POWER_SERVICE. Any
     * failure is printed and ignored, including a missing method, a denied permission or a null
     * service.
     */
    @Override
    public void shutdownSP() {
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        try {
            Method method = powerManager.getClass()
                    .getMethod("shutdown", new Class[]{
                            Boolean.TYPE,
                            String.class,
                            Boolean.TYPE
                    });
            method.invoke(powerManager, new Object[]{true, null, false});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean switchSimCardSP(int index) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void switchTouchModeSP(ETouchModeSP code) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean turnOffWifiHotspotSP() throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public boolean turnOnWifiHotspotSP(String ssid, String pswd, int band)
            throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public int updateFirmwareSP(String path) throws SPSysException {
        return 0;
    }

    @Override
    public boolean verifySignSP(int type, String path) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void writeCSNSP(String csn) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void writeCustomerResConfigSP(String config) throws SPSysException {
        throwUnavailable();
    }

    /**
     * This overload and the string-based beepSP below report unavailability just as the
     * two-argument version does.
     */
    @Override
    public boolean beepSP(EBeepModeSP mode, int msec, int count, int interval) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void beepSP(String music) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public int uninstallAppSP(String packName) throws SPSysException {
        return 0;
    }

    @Override
    public void setDateSP(String datetime) throws SPSysException {

    }

    @Override
    public void setTimeZoneSP(String timeZone) throws SPSysException {

    }

    @Override
    public boolean set24HourSP(boolean is24) throws SPSysException {
        return false;
    }

    @Override
    public void setLauncherSP(String packcageName, String className, boolean isReset) throws SPSysException {

    }
}
