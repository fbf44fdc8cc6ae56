/*
 * Adapts an SPISys interface onto a device ISys service. Most methods convert SP enums, maps and
 * callbacks into the device's types, call the matching ISys method and convert the result back.
 * Failures reach callers in three ways: device exceptions routed through throwMappedException into
 * SPSysException codes, integer return codes translated by toErrorCode, and argument checks that
 * throw INVALID_PARAMETER before the device is called. Some operations throw METHOD_UNAVAILABLE
 * outright through throwUnavailable. The adapter keeps no mutable state: device work goes to the
 * sys reference given at construction, and context is read only to default a package name.
 */
package sys.bridge;

import android.content.Context;
import android.os.IBinder;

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

import com.pax.dal.IPhoneManager;
import com.pax.dal.ISys;
import com.pax.dal.entity.ASCaller;
import com.pax.dal.entity.BaseInfo;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ENavigationKey;
import com.pax.dal.entity.ETouchMode;
import com.pax.dal.entity.NtpServerParam;
import com.pax.dal.entity.PosMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements SPISys by delegating to a single ISys, so callers pass and receive SP types while
 * device enums and entities stay inside this class; the public final helpers below are not part of
 * SPISys.
 */
public class SpSysAdapter implements SPISys {

    /**
     * Read only by checkPermissionSP, to supply this app's own package name when the caller passes
     * null.
     */
    public final Context context;
    /**
     * Device system service behind every delegated call; it is final, so one adapter always talks
     * to the same device object.
     */
    public final ISys sys;
    public final IPhoneManager phoneManager;

    /**
     * Stores the three references as given without null checks, so a null sys surfaces as a
     * NullPointerException at the first method that uses it.
     */
    public SpSysAdapter(Context context, ISys sys, IPhoneManager phoneManager) {
        this.context = context;
        this.sys = sys;
        this.phoneManager = phoneManager;
    }

    /**
     * Always throws: METHOD_UNAVAILABLE when the device reports the feature as unsupported,
     * GENERIC_ERROR otherwise (also for a null exception).
     */
    public final void throwMappedException(Exception e) throws SPSysException {
        if (e != null) {
            // Logs the original exception here because the SPSysException thrown below is built
            // from a return code alone and does not carry it as a cause.
            e.printStackTrace();
            String message = e.getMessage();
            // Matching is a case-sensitive substring test, so a message such as "feature no
            // support" maps to METHOD_UNAVAILABLE while "No Support" falls through; a null message
            // also falls through.
            if (message != null && (message.contains("Not Support for this device") || message.contains("no support"))) {
                throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
            }
        }
        // Reached for a null exception and for any message without either phrase, which is why
        // callers can treat this method as never returning normally.
        throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
    }

    /**
     * Shared by operations this adapter does not provide; it throws without touching sys.
     */
    public final void throwUnavailable() throws SPSysException {
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void addServiceSP(String name, IBinder binder) {
        sys.addService(name, binder);
    }

    @Override
    public boolean beepSP(EBeepModeSP beepMode, int milliseconds) throws SPSysException {
        // Seven SP levels fold onto six device levels: FREQUENCE_6 and FREQUENCE_7 both become
        // FREQUENCE_LEVEL_6, so a request for level 7 beeps at level 6. Any other constant is
        // rejected before the device is touched, and a null mode throws NullPointerException from
        // the switch itself. The duration is forwarded unchecked.
        switch (beepMode) {
            case FREQUENCE_0: return sys.beep(EBeepMode.FREQUENCE_LEVEL_0, milliseconds);
            case FREQUENCE_1: return sys.beep(EBeepMode.FREQUENCE_LEVEL_1, milliseconds);
            case FREQUENCE_2: return sys.beep(EBeepMode.FREQUENCE_LEVEL_2, milliseconds);
            case FREQUENCE_3: return sys.beep(EBeepMode.FREQUENCE_LEVEL_3, milliseconds);
            case FREQUENCE_4: return sys.beep(EBeepMode.FREQUENCE_LEVEL_4, milliseconds);
            case FREQUENCE_5: return sys.beep(EBeepMode.FREQUENCE_LEVEL_5, milliseconds);
            case FREQUENCE_6:
            case FREQUENCE_7: return sys.beep(EBeepMode.FREQUENCE_LEVEL_6, milliseconds);
            default: throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
    }
    @Override
    public void beepSP(String s) {
        sys.beep(s);
    }
    
    @Override
    public boolean beepSP(EBeepModeSP eBeepMode, int led, int i1, int i2) throws SPSysException {
        // This overload is never forwarded; it throws METHOD_UNAVAILABLE whatever its arguments.
        throw new SPSysException(ESysReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean checkPermissionSP(String packageName, String permission) {
        // A null permission answers false without asking the device.
        if (permission == null) return false;
        // A null package name means "check this app", resolved through the stored context before
        // the device call.
        if (packageName == null) packageName = context.getPackageName();
        return sys.checkPermission(packageName, permission);
    }

    @Override
    public boolean clearScheduleRebootSP() throws SPSysException {
        // throwUnavailable always throws, so the return below exists only because the compiler
        // needs a boolean result.
        throwUnavailable();
        return false;
    }

    @Override
    public void disablePosMenuSP(Map<EPosMenuSP, Boolean> posMenuSPMap) {
        // Builds a fresh device-side map instead of passing the caller's map through, so the
        // caller's map is only read.
        Map<PosMenu, Boolean> posMenuMap = new HashMap<>();
        // Iterates the SP enum rather than the caller's map: for each constant an entry is copied
        // only when the caller mapped it to a non-null Boolean, and constants with no case below
        // are dropped. Example: {WIFI=true, BT=null} yields a device map holding only WIFI=true.
        // An empty map yields an empty device map; a null map throws NullPointerException at the
        // first get.
        for (EPosMenuSP menu : EPosMenuSP.values()) {
            switch (menu) {
                case WIFI: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.WIFI, posMenuSPMap.get(menu)); break;
                case BT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.BT, posMenuSPMap.get(menu)); break;
                case SIM: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.SIM, posMenuSPMap.get(menu)); break;
                case APPS: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.APPS, posMenuSPMap.get(menu)); break;
                case DATE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.DATE, posMenuSPMap.get(menu)); break;
                case ABOUT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.ABOUT, posMenuSPMap.get(menu)); break;
                case MEMORY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.MEMORY, posMenuSPMap.get(menu)); break;
                case BATTERY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.BATTERY, posMenuSPMap.get(menu)); break;
                case DISPLAY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.DISPLAY, posMenuSPMap.get(menu)); break;
                case STORAGE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.STORAGE, posMenuSPMap.get(menu)); break;
                case LANGUAGE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.LANGUAGE, posMenuSPMap.get(menu)); break;
                case SECURITY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.SECURITY, posMenuSPMap.get(menu)); break;
                case DATA_USAGE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.DATA_USAGE, posMenuSPMap.get(menu)); break;
                case NOTIFICATION: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.NOTIFICATION, posMenuSPMap.get(menu)); break;
                case ACCESSIBILITY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.ACCESSIBILITY, posMenuSPMap.get(menu)); break;
                case LOCATION: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.LOCATION, posMenuSPMap.get(menu)); break;
                case PRINTING: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.PRINTING, posMenuSPMap.get(menu)); break;
                case MORE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.MORE, posMenuSPMap.get(menu)); break;
                case QS_BT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_BT, posMenuSPMap.get(menu)); break;
                case GOOGLE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.GOOGLE, posMenuSPMap.get(menu)); break;
                case QS_DND: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_DND, posMenuSPMap.get(menu)); break;
                case QS_LTE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_LTE, posMenuSPMap.get(menu)); break;
                case QS_WIFI: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_WIFI, posMenuSPMap.get(menu)); break;
                case QS_EDIT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_EDIT, posMenuSPMap.get(menu)); break;
                case QS_DATA: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_DATA, posMenuSPMap.get(menu)); break;
                case QS_CAST: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_CAST, posMenuSPMap.get(menu)); break;
                case PRIVACY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.PRIVACY, posMenuSPMap.get(menu)); break;
                case UPDATES: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.UPDATES, posMenuSPMap.get(menu)); break;
                case ACCOUNTS: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.ACCOUNTS, posMenuSPMap.get(menu)); break;
                case PASSWORD: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.PASSWORD, posMenuSPMap.get(menu)); break;
                case QS_SAVER: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_SAVER, posMenuSPMap.get(menu)); break;
                case QS_BATTERY: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_BATTERY, posMenuSPMap.get(menu)); break;
                case QS_HOTSPOT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_HOTSPOT, posMenuSPMap.get(menu)); break;
                case QS_SETTING: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_SETTING, posMenuSPMap.get(menu)); break;
                case GL_AIRPLANE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.GL_AIRPLANE, posMenuSPMap.get(menu)); break;
                case QS_AIRPLANE: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_AIRPLANE, posMenuSPMap.get(menu)); break;
                case QS_LOCATION: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_LOCATION, posMenuSPMap.get(menu)); break;
                case QS_ROTATION: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_ROTATION, posMenuSPMap.get(menu)); break;
                case QS_FLASHLIGHT: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_FLASHLIGHT, posMenuSPMap.get(menu)); break;
                case RKI_DOWNLOAD: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.RKI_DOWNLOAD, posMenuSPMap.get(menu)); break;
                case QS_INVERSION: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.QS_INVERSION, posMenuSPMap.get(menu)); break;
                case BT_TETHER: if (posMenuSPMap.get(menu) != null) posMenuMap.put(PosMenu.BT_TETHER, posMenuSPMap.get(menu)); break;
            }
        }
        // Called even when nothing was copied, so the device always receives the translated map,
        // possibly empty.
        sys.disablePosMenu(posMenuMap);
    }

    @Override
    public boolean enableADBandMTPSP(boolean enable) {
        return sys.enableADBAndMTP(enable);
    }

    @Override
    public void enableApplicationSP(String packageName, boolean enable) throws SPSysException {
        try {
            // Any device exception is converted rather than propagated as is; the same wrapping
            // recurs in each method below that catches Exception and calls throwMappedException.
            sys.enableApplication(packageName, enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableAuthDownloadSP(boolean enable) throws SPSysException {
        try {
            sys.enableAuthDownload(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableAutoTimeSP(boolean enable) {
        sys.enableAutoTime(enable);
    }

    @Override
    public void enableAutoTimeZoneSP(boolean enable) {
        sys.enableAutoTimeZone(enable);
    }

    @Override
    public void enableBaseUsbSP(boolean enable) throws SPSysException {
        try {
            sys.enableBaseUsb(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableEthernetTetherSP(boolean enable) throws SPSysException {
        try {
            sys.enableEthernetTether(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public boolean enableKeyEventSP(boolean enable) {
        // The device has separate enable and disable calls, so the flag picks which one runs and
        // its boolean is returned unchanged.
        return enable ? sys.enableKeyEvent() : sys.disableKeyEvent();
    }

    @Override
    public boolean enableLocationSP(boolean enable) {
        // Success is inferred from the absence of an exception, since any result of the device
        // call is not used; a failure becomes false instead of an SPSysException.
        boolean result = false;
        try {
            sys.enableLocation(enable);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void enableNavigationBarSP(boolean b) {
        sys.enableNavigationBar(b);
    }

    @Override
    public void enableNavigationKeySP(ENavigationKeySP eNavigationMode, boolean enabled) {
        // Each mode names the keys to set to enabled, and the keys it does not name are set to the
        // opposite value. Example: BACK with enabled=false disables BACK but enables HOME and
        // RECENT. setNavigationKeys takes (home, recent, back), so BACK_RECENT passes (!enabled,
        // enabled, enabled). A mode without a case changes nothing.
        switch (eNavigationMode) {
            case BACK_HOME_RECENT: setNavigationKeys(enabled, enabled, enabled); break;
            case RECENT_HOME: setNavigationKeys(enabled, enabled, !enabled); break;
            case BACK_RECENT: setNavigationKeys(!enabled, enabled, enabled); break;
            case BACK_HOME: setNavigationKeys(enabled, !enabled, enabled); break;
            case RECENT: setNavigationKeys(!enabled, enabled, !enabled); break;
            case HOME: setNavigationKeys(enabled, !enabled, !enabled); break;
            case BACK: setNavigationKeys(!enabled, !enabled, enabled); break;
        }
    }

    @Override
    public void enablePowerKeySP(boolean enable) {
        sys.enablePowerKey(enable);
    }

    @Override
    public void enableScreenSaverSP(boolean enable) throws SPSysException {
        try {
            sys.enableScreenSaver(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableScreenshotSP(boolean enable) throws SPSysException {
        try {
            // Unlike most setters here, a device failure is only printed and the call returns
            // normally, so callers cannot detect it.
            sys.enableScreenshot(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableShortPressPowerKeySP(boolean enable) throws SPSysException {
        try {
            sys.enableShortPressPowerKey(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableShutdownConfirmSP(boolean enable) throws SPSysException {
        try {
            sys.enableShutdownConfirm(enable);
        } catch (Exception e) {
            e.printStackTrace();
            throwMappedException(e);
        }
    }

    @Override
    public void enableStatusBarSP(boolean enable) {
        sys.enableStatusBar(enable);
    }

    @Override
    public void enableSystemOTASP(boolean enable) throws SPSysException {
        try {
            sys.enableSystemOTA(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void enableUsbPermissionDialogSP(boolean enable) {
        sys.enableUsbPermissionDialog(enable);
    }

    @Override
    public void enableVolumeKeySP(boolean enable) throws SPSysException {
        try {
            sys.enableVolumeKey(enable);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public boolean enableWifiDHCPSP() throws SPSysException {
        try {
            // The device's own boolean is returned; only exceptions are mapped.
            return sys.enableWiFiDHCP();
        } catch (Exception e) {
            throwMappedException(e);
        }
        // Unreachable in practice because throwMappedException never returns; the compiler cannot
        // see that, so a value is still needed here and in the matching returns below.
        return false;
    }

    @Override
    public boolean getAppLogsSP(String packageName, String logPath, String logFileName) {
        // The device returns an int status; only 0 counts as success, and every other code gives
        // false with no detail.
        return sys.getAppLogs(packageName, logPath, logFileName) == 0;
    }

    @Override
    public List<String> getAppsWhitelistSP(byte[] bytes, ASCallerSP asCallerSP) throws SPSysException {
        // Wraps the caller's ASCallerSP in the device's ASCaller type so the device can request
        // encryption through it; each getEncryptData call is forwarded unchanged and the caller's
        // bytes are returned as they are.
        ASCaller asCaller = new ASCaller() {
            @Override
            public byte[] getEncryptData(byte[] data) {
                return asCallerSP.getEncryptData(data);
            }
        };
        try {
            return sys.getAppsWhitelist(bytes, asCaller);
        } catch (Exception e) {
            throwMappedException(e);
        }
        return null;
    }

    @Override
    public SPBaseInfo getBaseInfoSP() throws SPSysException {

        // Created before the device is queried, but returned only when the device supplies info.
        SPBaseInfo spBaseInfo = new SPBaseInfo();

        BaseInfo baseInfo = sys.getBaseInfo();

        // Checked before any getter runs, so a device without base info yields METHOD_UNAVAILABLE
        // instead of a NullPointerException.
        if (baseInfo == null) throwUnavailable();
        
        // Only the three fields Pn, Sn and Mac are copied across.
        spBaseInfo.setPnSP(baseInfo.getPn());
        spBaseInfo.setSnSP(baseInfo.getSn());
        spBaseInfo.setMacSP(baseInfo.getMac());

        return spBaseInfo;
    }

    @Override
    public String getDateSP() {
        String date = sys.getDate();
        // Drops the last two characters of the device's date string; a string shorter than two
        // characters makes substring throw, and a null one throws NullPointerException.
        return date.substring(0, date.length()-2);
    }

    @Override
    public SPNtpServerParam getNTPServerParamSP() throws SPSysException {
        try {
            NtpServerParam ntpServerParam = sys.getNTPServerParam();

            // A missing parameter object is treated as a failure and sent through
            // throwMappedException(null), so the getters below never see null.
            if (ntpServerParam == null) throwMappedException(null);

            SPNtpServerParam spNtpServerParam = new SPNtpServerParam();
            // ntp_server and ntp_timeout are copied across by name without any unit conversion.
            spNtpServerParam.setNtpServer(ntpServerParam.getNtp_server());
            spNtpServerParam.setTimeout(ntpServerParam.getNtp_timeout());
            return spNtpServerParam;
        } catch (Exception e) {
            throwMappedException(e);
        }
        return null;
    }

    @Override
    public int getPedModeSP() {
        return sys.getPedMode();
    }

    @Override
    public byte[] getRandomSP(int length) {
        // The length is forwarded without a range check.
        return sys.getRandom(length);
    }

    @Override
    public int getScreenOffTimeSP() throws SPSysException {
        try {
            return sys.getScreenOffTime();
        } catch (Exception e) {
            throwMappedException(e);
        }        
        return 0;
    }

    @Override
    public String getScreenSaverSP() throws SPSysException {
        try {
            return sys.getScreenSaver();
        } catch (Exception e) {
            throwMappedException(e);
        }
        return null;
    }

    @Override
    public SPIStateLamp getStateLampSP() throws SPSysException {
        // No state lamp is offered; callers always get METHOD_UNAVAILABLE.
        throwUnavailable();
        return null;
    }

    @Override
    public String getSystemLanguageSP() {
        return sys.getSystemLanguage();
    }

    @Override
    public byte[] getTermInfoExtSP() {
        return sys.getTermInfoExt();
    }

    @Override
    public int getUsbModeSP() throws SPSysException {
        try {
            return sys.getUsbMode();
        } catch (Exception e) {
            throwMappedException(e);
        }
        return 0;
    }

    @Override
    public boolean getWifiHotspotStatusSP() {
        // The device reports status as an int and only the value 1 reads as on, so any other
        // value, including an error code, reads as off.
        return sys.getWiFiHotspotStatus() == 1;
    }

    @Override
    public int installAppSP(String packageName) {
        // Translates the device's int result into an ESysReturnsSP code through toErrorCode
        // instead of returning it raw.
        return toErrorCode(sys.installApp(packageName));
    }

    @Override
    public boolean isAutoTimeSP() {
        return sys.isAutoTime();
    }

    @Override
    public boolean isAutoTimeZoneSP() {
        return sys.isAutoTimeZone();
    }

    @Override
    public boolean isNavigationBarEnabledSP() {
        return sys.isNavigationBarEnabled();
    }

    @Override
    public boolean isNavigationBarVisibleSP() {
        return sys.isNavigationBarVisible();
    }

    @Override
    public boolean isNavigationKeyEnabledSP(ENavigationKeySP navigationKey) {
        // Combined modes answer true only when every named key is enabled, and && stops querying
        // once one key is off. Unlike enableNavigationKeySP, keys the mode does not name are not
        // checked: BACK answers true even when HOME and RECENT are enabled too.
        switch (navigationKey) {
            case BACK_HOME_RECENT:
                return sys.isNavigationKeyEnabled(ENavigationKey.BACK) &&
                        sys.isNavigationKeyEnabled(ENavigationKey.HOME) &&
                        sys.isNavigationKeyEnabled(ENavigationKey.RECENT);
            case RECENT_HOME:
                return sys.isNavigationKeyEnabled(ENavigationKey.HOME) &&
                        sys.isNavigationKeyEnabled(ENavigationKey.RECENT);
            case BACK_RECENT:
                return sys.isNavigationKeyEnabled(ENavigationKey.BACK) &&
                        sys.isNavigationKeyEnabled(ENavigationKey.RECENT);
            case BACK_HOME:
                return sys.isNavigationKeyEnabled(ENavigationKey.BACK) &&
                        sys.isNavigationKeyEnabled(ENavigationKey.HOME);
            case RECENT: return sys.isNavigationKeyEnabled(ENavigationKey.RECENT);
            case HOME: return sys.isNavigationKeyEnabled(ENavigationKey.HOME);
            case BACK: return sys.isNavigationKeyEnabled(ENavigationKey.BACK);
            default:
                // Returns false for any constant not listed above.
                return false;
        }
    }

    @Override
    public boolean isOnBaseSP() {
        return sys.isOnBase();
    }

    @Override
    public boolean isPowerKeyEnabledSP() {
        return sys.isPowerKeyEnabled();
    }

    @Override
    public boolean isStatusBarEnabledSP() {
        return sys.isStatusBarEnabled();
    }

    @Override
    public boolean isStatusBarVisibleSP() {
        return sys.isStatusBarVisible();
    }

    @Override
    public boolean isSystemOTAEnableSP() throws SPSysException {
        try {
            return sys.isSystemOTAEnable();
        } catch (Exception e) {
            throwMappedException(e);
        }
        return false;
    }

    @Override
    public boolean isVolumeKeyEnableSP() throws SPSysException {
        try {
            return sys.isVolumeKeyEnable();
        } catch (Exception e) {
            throwMappedException(e);
        }        
        return false;
    }

    @Override
    public void ledControlSP(int id, int onOff) throws SPSysException {
        // onOff must be exactly 0 or 1, and this check runs before the id check, so a bad state is
        // reported even when the id is valid.
        if (onOff<0 || onOff > 1) throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        // SP ids count from 1 and device ids from 0, so id 3 reaches the device as byte 2; ids
        // outside 1 to 4 are rejected.
        switch (id) {
            case 1: sys.ledControl((byte) 0, (byte) onOff); break;
            case 2: sys.ledControl((byte) 1, (byte) onOff); break;
            case 3: sys.ledControl((byte) 2, (byte) onOff); break;
            case 4: sys.ledControl((byte) 3, (byte) onOff); break;
            default: throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
    }

    @Override
    public void lightControlSP(byte id, byte level) throws SPSysException {
        // Only the id is range-checked, 0 to 10 inclusive; level is forwarded as is. Because byte
        // is signed, a value cast from 200 arrives as -56 and is rejected as an id.
        if (id < 0 || id > 10) throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        sys.lightControl(id, level);
    }

    @Override
    public void rebootSP() {
        sys.reboot();
    }

    @Override
    public void removeRecentTasksSP(List<String> list) throws SPSysException {
        try {
            sys.removeRecentTasks(list);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void resetNetworkSettingsSP() throws SPSysException {
        try {
            sys.resetNetworkSettings();
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void resetStatusBarSP() throws SPSysException {
        throwUnavailable();
    }

    @Override
    public boolean set24HourSP(boolean b) {
        return sys.set24Hour(b);
    }

    @Override
    public void setAppsWhitelistSP(byte[] bytes, byte[] bytes1, ASCallerSP asCallerSP) throws SPSysException {
        ASCaller asCaller = new ASCaller() {
            @Override
            public byte[] getEncryptData(byte[] data) {
                return asCallerSP.getEncryptData(data);
            }
        };
        try {
            sys.setAppsWhitelist(bytes, bytes1, asCaller);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setAutomaticScreenBrightnessSP(boolean b) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setBootAnimationSP(String s) throws SPSysException {
        try {
            sys.setBootAnimation(s);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setBootLogoSP(String s) throws SPSysException {
        try {
            sys.setBootLogo(s);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setChargeLimitSP(boolean b) throws SPSysException {
        try {
            sys.setChargeLimit(b);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setDateSP(String s) throws SPSysException {
        // A null string fails fast with NullPointerException rather than reaching the parser.
        Objects.requireNonNull(s);
        // Input is a 14-digit timestamp with a four-digit year. SimpleDateFormat is lenient by
        // default, so out-of-range fields roll over instead of failing: minute 75 becomes the next
        // hour plus 15 minutes. parse also ignores characters left after a full match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            // Only unparseable text is reported this way, and the device is never called.
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
        // parse throws rather than returning null on bad text, so this is a second guard before
        // formatting.
        if (date == null) throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        // Re-formats to 12 digits for the device, keeping only the last two year digits. Parse and
        // format both use the default time zone, so the wall-clock fields pass through unchanged.
        sdf = new SimpleDateFormat("yyMMddHHmmss");
        String strDate = sdf.format(date);
        sys.setDate(strDate);
    }

    @Override
    public void setLauncherSP(String packageName, String launcherName, boolean flag) throws SPSysException {
        try {
            // The flag is inverted before forwarding: flag true reaches the device as false, and
            // flag false as true.
            sys.setLauncher(packageName, launcherName, !flag);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }
    
    @Override
    public boolean setLocationMode(ELocationModeSP mode) throws SPSysException {
        try {
            // mode.getMode() runs inside the try, so a null mode is caught like any device
            // failure; all failures are only printed and give false, never an SPSysException.
            return sys.setLocationMode(mode.getMode());
        } catch (Exception e) {
            e.printStackTrace();   
        }
        return false;
    }

    @Override
    public boolean setNTPServerParamSP(SPNtpServerParam spNtpServerParam) throws SPSysException {
        // Built outside the try, so a null argument throws NullPointerException directly instead
        // of being mapped; server and timeout are copied without validation.
        NtpServerParam ntpServerParam = new NtpServerParam();
        ntpServerParam.setNtp_server(spNtpServerParam.getNtpServer());
        ntpServerParam.setNtp_timeout(spNtpServerParam.getTimeout());
        try {
            return sys.setNTPServerParam(ntpServerParam);
        } catch (Exception e) {
            throwMappedException(e);
        }
        return false;
    }

    @Override
    public void setPermissionDynamic(String permissions) throws SPSysException {
        throwUnavailable();
    }

    @Override
    public void setScanResultModeSP(int mode) throws SPSysException {
        // Accepts only 0, 1 or 2; anything else is rejected before the device call.
        if (mode < 0 || mode > 2) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
        try {
            sys.setScanResultMode(mode);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public boolean setScheduleRebootSP(int i, int i1, int i2, int i3) throws SPSysException {
        throwUnavailable();
        return false;
    }

    @Override
    public void setScreenBrightnessSP(int brightness) {
        // Clamps to 0..100 before forwarding: 150 is sent as 100 and -5 as 0, so an out-of-range
        // value never fails.
        if (brightness > 100) {
            brightness = 100;
        }
        if (brightness < 0) {
            brightness = 0;
        }
        sys.setScreenBrightness(brightness);
    }

    @Override
    public void setScreenOffTimeSP(int milliseconds) throws SPSysException {
        try {
            // The value is forwarded as given, with no range check or unit conversion.
            sys.setScreenOffTime(milliseconds);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setScreenSaverActivateTypeSP(int mode) throws SPSysException {
        try {
            sys.setScreenSaverActivateType(mode);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setScreenSaverSP(String s, String s1) {
        sys.setScreenSaver(s, s1);
    }

    @Override
    public void setScreenSaverTimeSP(int milliseconds) throws SPSysException {
        try {
            sys.setScreenSaverTime(milliseconds);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setSettingNeedPasswordSP(byte[] bytes, boolean b, ASCallerSP asCallerSP) throws SPSysException {
        // Same callback wrapping as getAppsWhitelistSP, here handed to the three-argument device
        // overload.
        ASCaller asCaller = new ASCaller() {
            @Override
            public byte[] getEncryptData(byte[] data) {
                return asCallerSP.getEncryptData(data);
            }
        };

        try {
            sys.setSettingsNeedPassword(bytes, b, asCaller);
        } catch (Exception e) {
           throwMappedException(e);
        }
    }

    @Override
    public void setSettingsNeedPasswordSP(boolean b) {
        // This overload takes no callback and has no try, so any device exception reaches the
        // caller unmapped.
        sys.setSettingsNeedPassword(b);
    }

    @Override
    public void setSettingsPasswordSP(byte[] bytes, String s, ASCallerSP asCallerSP) {
        ASCaller asCaller = new ASCaller() {
            @Override
            public byte[] getEncryptData(byte[] data) {
                return asCallerSP.getEncryptData(data);
            }
        };
        // Unlike the other callback-taking methods, this one has no try, so device exceptions
        // reach the caller unmapped.
        sys.setSettingsPassword(bytes, s, asCaller);
    }

    @Override
    public void setShortcutActionSP(String action) throws SPSysException {
        try {
            sys.setShortcutAction(action);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public void setSystemLanguageSP(Locale locale) {
        sys.setSystemLanguage(locale);
    }

    @Override
    public void setTimeZoneSP(String timeZone) {
        sys.setTimeZone(timeZone);
    }

    @Override
    public void setUsbModeSP(int mode) throws SPSysException {
        // USB mode must be 0 to 6 inclusive; the check runs before the device is called.
        if (mode < 0 || mode > 6) {
            throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
        try {
            sys.setUsbMode(mode);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    @Override
    public boolean setWifiStaticIpSP(String ip, String gateway, int dns1, String dns2, String dns3, boolean enable) {
        // dns1 is an int while dns2 and dns3 are strings; all six arguments go to the device in
        // the same order.
        return sys.setWifiStaticIp(ip, gateway, dns1, dns2, dns3, enable);
    }

    @Override
    public void showNavigationBarSP(boolean b) {
        sys.showNavigationBar(b);
    }

    @Override
    public void showStatusBarSP(boolean s) {
        sys.showStatusBar(s);
    }

    @Override
    public void shutdownSP() {
        sys.shutdown();
    }

    @Override
    public boolean switchSimCardSP(int i) {
        return sys.switchSimCard(i);
    }

    @Override
    public void switchTouchModeSP(ETouchModeSP eTouchMode) throws SPSysException {
        // Assigned in each branch that does not throw, so the device never receives the initial
        // null.
        ETouchMode et = null;
        switch (eTouchMode) {
            case FINGER: et = ETouchMode.FINGER; break;
            case PEN: et = ETouchMode.PEN; break;
            default: throw new SPSysException(ESysReturnsSP.INVALID_PARAMETER);
        }
        sys.switchTouchMode(et);
    }

    @Override
    public boolean turnOffWifiHotspotSP() {
        return sys.turnOffWiFiHotspot();
    }

    @Override
    public boolean turnOnWifiHotspotSP(String ssid, String passwd, int channel) {
        // SSID, password and channel are forwarded without validation.
        return sys.turnOnWiFiHotspot(ssid, passwd, channel);
    }

    @Override
    public int uninstallAppSP(String packageName) {
        // Uses the same toErrorCode translation as installAppSP.
        return toErrorCode(sys.uninstallApp(packageName));
    }

    @Override
    public int updateFirmwareSP(String filename) {
        // Uses the same toErrorCode translation as installAppSP.
        return toErrorCode(sys.updateFirmware(filename));
    }

    @Override
    public boolean verifySignSP(int i, String s) throws SPSysException {
        try {
            return sys.verifySign(i, s);
        } catch (Exception e) {
            throwMappedException(e);
        }
        return false;
    }

    @Override
    public void writeCSNSP(String csn) {
        sys.writeCSN(csn);
    }

    @Override
    public void writeCustomerResConfigSP(String config) throws SPSysException {
        try {
            sys.writeCustomerResConfig(config);
        } catch (Exception e) {
            throwMappedException(e);
        }
    }

    /**
     * Parameters are ordered home, recent, back, while the device calls run BACK, HOME, RECENT, so
     * callers must pass values by parameter position. The three calls are separate, so a failure
     * partway leaves the earlier keys already changed.
     */
    public final void setNavigationKeys(boolean home, boolean recent, boolean back) {
        sys.enableNavigationKey(ENavigationKey.BACK, back);
        sys.enableNavigationKey(ENavigationKey.HOME, home);
        sys.enableNavigationKey(ENavigationKey.RECENT, recent);
    }

    /** Maps a device return code to an ESysReturnsSP code; unknown codes give -99. */
    public final int toErrorCode(int returnCode) {
        // Each listed device code maps to one named ESysReturnsSP value, returned as that value's
        // getCod() number: 0 gives SUCCESS, 1 SERVICE_UNAVAILABLE and 2 INSTALL_FAIL. Any code not
        // listed falls to GENERIC_ERROR. installAppSP, uninstallAppSP and updateFirmwareSP share
        // this one table.
        switch (returnCode) {
            case 0:
                return ESysReturnsSP.SUCCESS.getCod();
            case 2:
                return ESysReturnsSP.INSTALL_FAIL.getCod();
            case 3:
                return ESysReturnsSP.TIMEOUT_ERR.getCod();
            case 4:
                return ESysReturnsSP.READ_DATA_FAIL.getCod();
            case 1:
                return ESysReturnsSP.SERVICE_UNAVAILABLE.getCod();
            case 5:
                return ESysReturnsSP.NO_USBSECURITY_PERMISSION.getCod();
            case -103:
                return ESysReturnsSP.INSTALL_PARSE_FAILED_NO_CERTIFICATES.getCod();
            case -21:
                return ESysReturnsSP.FILE_NOT_READ_EXIST.getCod();
            case -22:
                return ESysReturnsSP.INSTALL_FAILED_VERIFICATION_FAILURE.getCod();
            case -25:
                return ESysReturnsSP.INSTALL_FAILED_VERSION_DOWNGRADE.getCod();
            case -26:
                return ESysReturnsSP.INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE.getCod();
            case -11:
                return ESysReturnsSP.GET_SUBID_ERROR.getCod();
            case -50:
                return ESysReturnsSP.PKG_OR_CLASS_NAME_ERROR.getCod();
            // The device code -99 is translated like the others; the number returned is whatever
            // UPDATE_PERMISSION_ERROR.getCod() gives, not -99 passed through.
            case -99:
                return ESysReturnsSP.UPDATE_PERMISSION_ERROR.getCod();
            case -101:
                return ESysReturnsSP.UPDATE_UNKNOWN_ERR.getCod();
            case -1:
                return ESysReturnsSP.UPDATE_PACKAGE_ERR.getCod();
            case -2:
                return ESysReturnsSP.UPDATE_UNZIP_ERR.getCod();
            case -3:
                return ESysReturnsSP.UPDATE_VERIFY_ERR.getCod();
            case -4:
                return ESysReturnsSP.UPDATE_RPC_OPEN_ERR.getCod();
            case -5:
                return ESysReturnsSP.UPDATE_WRITE_SP_IMG_ERR.getCod();
            case -6:
                return ESysReturnsSP.UPDATE_WRITE_PUK_ERR.getCod();
            case -7:
                return ESysReturnsSP.UPDATE_CUSTOMER_ERR.getCod();
            case -8:
                return ESysReturnsSP.UPDATE_MODEM_ERR.getCod();
            default:
                return ESysReturnsSP.GENERIC_ERROR.getCod();
        }
    }

    /**
     * Returns a constant string without querying the device.
     */
    @Override
    public String getDevInterfaceVerSP() { return "1.0.14"; }
}
