/*
 * Answers device and version queries by numeric property code. A few codes return fixed values or
 * build data directly, and code 0x8006 asks the pay kernel's device-info service for the ROM
 * version. The remaining codes map to a named system parameter, which is read through the kernel's
 * basic-options service. A code that maps to no name, or a lookup that throws RemoteException,
 * yields an empty string.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.icu.text.SimpleDateFormat;
import android.os.RemoteException;

import java.util.Date;
import java.util.Locale;

import sunmi.paylib.SunmiPayKernel;

/**
 * Utilizado para definicao dos GETINFO :
 *  0x8001 - Número de série do dispositivo.
 *  0x8002 - Part Number.
 *  0x8003 - Modelo do dispositivo.
 *  0x8004 - Fabricante do dispositivo.
 *  0x8006 - Versão do SO
 *  Para get info de outros parametros devera ser verificado onde encontra-los dentro da carteira Sunmi.
 */
public class SysInfo {

    public static final boolean debug = false; // verifica se habilita o debug

    // Debug para identificar versionamento so modular Sunmi
    public static final String BCSUNMI_MODULE_VERSION = "BCSunMi " + "v1.45";

    /**
     * Definicoes dos GETINFOS personalizados identificados na libcppcomp sunmi
     */
    private static final int ABECS_PP_DPCTLSVER = 0x8015; // versao DPAS
    /**
     * These two codes continue the 0x8010 to 0x8014 series of kernel version queries and are
     * handled as ordinary cases in getInfo.
     */
    private static final int ABECS_PP_PUREVER = 0x8016; // versao PURE

    // Ultima atualizacao dos arquivos da versao
    public static final long BUILD_LASTUPDATE = 1675271924222L;
    /**
     * BUILD_TAGID and BUILD_LASTUPDATE together form the reply for codes 0x8008 to 0x800A, while
     * POS_VER is returned as is for 0x8007.
     */
    private static final String BUILD_TAGID = "1.45";
    private static final String POS_VER = "2.02";

    /**
     * Returns the value for nProp as a string; szNomeSisIntegrado is consulted only when nProp
     * matches no known code, and it may be null.
     */
    public static String getInfo(int nProp, String szNomeSisIntegrado) {
        String szParamName = "";
        // Each case either returns at once or only sets szParamName, leaving the kernel lookup to
        // the shared block after the switch.
        switch (nProp) {
            case 0x8001: // numero de serie
                szParamName = "SN";
                break;
            case 0x8002: // part number
                szParamName = "PN";
                break;
            case 0x8003: // modelo
                szParamName = "DeviceModel";
                break;
            case 0x8004: // fabricante
                return "SUNMI";
            case 0x8005:
                return "1200000000";
            case 0x8006: // versao do SO
                try {
                    // getROMVersion ou getPosVersion
                    String szParamValue = SunmiPayKernel.getInstance().mIDeviceInfo.getROMVersion();
                    SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Value = [%s]>", nProp, szParamValue);
                    return szParamValue;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Exception>", nProp);
                return "";
            case 0x8007:
                return POS_VER;
            case 0x8008:
            case 0x8009:
            case 0x800A:
                // %3s pads the tag to at least three characters, but the tag already has four, so
                // the result is the tag, a space and the six-digit yyMMdd of BUILD_LASTUPDATE in
                // the device's default time zone.
                return String.format("%3s %s", BUILD_TAGID, new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(BUILD_LASTUPDATE)));
            case 0x8010:
                szParamName = "EMVVersion";
                break;
            case 0x8011:
                szParamName = "EntryVersion";
                break;
            case 0x8012:
                szParamName = "PaypassVersion";
                break;
            case 0x8013:
                szParamName = "PaywaveVersion";
                break;
            case 0x8014:
                szParamName = "AEVersion";
                break;
            case ABECS_PP_DPCTLSVER:
                szParamName = "DPASVersion";
                break;
            case ABECS_PP_PUREVER:
                szParamName = "PUREVersion";
                break;
            default:
                // Unknown codes resolve a name only for the key "JCB_VER"; any other key, null or
                // empty leaves szParamName empty, so no lookup happens and "" is returned.
                if (szNomeSisIntegrado != null && !szNomeSisIntegrado.isEmpty()) {
                    switch (szNomeSisIntegrado) {
                        case "JCB_VER":
                            szParamName = "JCBVersion";
                            break;
                        default:
                            break;
                    }
                }

                break;
        }

        String szParamValue = "";
        try {
            // An empty name means no kernel call; a RemoteException from getSysParam leaves
            // szParamValue as "" because the assignment never completes.
            if (!szParamName.isEmpty()) {
                szParamValue = SunmiPayKernel.getInstance().mBasicOptV2.getSysParam(szParamName);
            }
            // The substitution only affects the log text and happens after the lookup, so it never
            // changes which parameter is read.
            if (szNomeSisIntegrado == null) {
                szNomeSisIntegrado = "NONE";
            }
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Value = [%s]>", nProp, szNomeSisIntegrado, szParamValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Exception>", nProp, szNomeSisIntegrado);
        }
        return szParamValue;
    }

    private static class SYSLog {
        private static String logTag = "SYSINFO-JAVA";
        private static StringBuilder logLevel = new StringBuilder();

        static void setLevel(char op) {
            if (op == '+' && null != logLevel) {
                logLevel.append('\t');
            }
            if (op == '-' && null != logLevel) {
                logLevel.deleteCharAt(0);
            }
        }

        private static String bytes2HexStr(byte[] bArray) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bArray) {
                String sTemp = Integer.toHexString(0xFF & b);
                if (sTemp.length() == 1) sb.append('0');
                sb.append(sTemp);
            }
            return sb.toString().toUpperCase();
        }

        protected static void show(String str, Object... format) {
        }

        protected static void showHex(String str, byte[] szBuffer, int nLen) {
        }
    }

}
