package br.com.ralvelio.p2.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.ralvelio.p2.root.RalvelioSdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilities for terminal operations
 */
public class TerminalHelper {

    /**
     * Plays a beep on the device
     *
     * @param context The Android Context
     */
    public static void beep(Context context) {
        try {
            // Kernel errors are only logged, so beep never throws.
            RalvelioSdk.getInstance().getSunmiKernelObjects().getBasicOptV2().buzzerOnDevice(
                    1,
                    3000,
                    200,
                    1000
            );
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns the terminal serial number
     *
     * @param context The Android Context
     * @return The terminal serial number
     */
    public static String getSerialNumber(Context context)
    {
        String serialNumber = null;
        try {
            // Returns null if the SDK throws.
            serialNumber = RalvelioSdk.getInstance().getSerialNumber(context);
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * Checks whether there is a SIM card present
     *
     * @param context The Android Context
     * @return Whether there is a SIM card present
     */
    public static boolean isSimCardPresent(Context context) {
        boolean result = false;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            int state = tm.getSimState();

            // Any state other than absent or unknown counts as present, including locked or
            // not-ready cards.
            if (state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Changes the APN configuration
     *
     * @param context     The Android Context
     * @param apnName     The APN name
     * @param username    The username
     * @param password    The password
     * @param host        The host
     * @return The result code of the switch, or -1 if it failed with an error
     */
    public static int setApnConfiguration(Context context, String apnName, String username, String password, String host) {
        int result = -1;

        try {
            // Returns the SDK's code as is. -1 means the call threw.
            result = RalvelioSdk.getInstance().getDalsaLiaManager().switchAPNSP(
                    apnName,
                    username,
                    password,
                    host,
                    3
            );

            Log.i("P2APN", "SwitchApn: " + result);
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the device clock from a number whose decimal digits read yyyyMMddHHmmss. Parse or
     * kernel errors are only logged, and the clock is left unchanged.
     */
    public static void setDateTime(Context context, long dateTime) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over, for
            // example month 13 becomes January of the next year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date time = simpleDateFormat.parse(String.valueOf(dateTime));
            // Parsed and split in the default time zone, so the fields sent are local time.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time);
            // Calendar.MONTH is zero-based, hence the +1 to send 1 to 12.
            RalvelioSdk.getInstance().getSunmiKernelObjects().getDeviceManager().setSystemTime(
                    calendar1.get(Calendar.SECOND),
                    calendar1.get(Calendar.MINUTE),
                    calendar1.get(Calendar.HOUR_OF_DAY),
                    calendar1.get(Calendar.DAY_OF_MONTH),
                    calendar1.get(Calendar.MONTH) + 1,
                    calendar1.get(Calendar.YEAR)
            );
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

}
