/*
 * Translates numeric PAX printer codes into EPrinterReturnsSP, either as the enum value or as its
 * int code. The two switches share one table, except that code 100 appears only in toSpCode. Any
 * code not listed maps to GENERIC_ERROR, so neither method fails on an unknown code.
 */
package adapter.pax;

import br.com.calmeza.printer.enums.EPrinterReturnsSP;

public class PrinterErrorMapper {

    /**
     * For example, 2 yields WITHOUT_PAPER's code, while -98 and 100 both yield
     * METHOD_UNAVAILABLE's code.
     */
    public static int toSpCode(int errCode) {
        switch (errCode) {
            case 0: return EPrinterReturnsSP.SUCCESS.getCod();
            case 1: return EPrinterReturnsSP.BUSY_PRINTER.getCod();
            case 2: return EPrinterReturnsSP.WITHOUT_PAPER.getCod();
            case 3: return EPrinterReturnsSP.FORMAT_PRINT_ERROR.getCod();
            case 4: return EPrinterReturnsSP.ABNORMAL_COMMUNICATION.getCod();
            case 8: return EPrinterReturnsSP.OVERHEATED.getCod();
            case 9: return EPrinterReturnsSP.VOLTAGE_TO_LOW.getCod();
            case -2: return EPrinterReturnsSP.ERROR_DATA_PACKAGE_TOO_LONG.getCod();
            case -4: return EPrinterReturnsSP.FONT_ERROR.getCod();
            case -5: return EPrinterReturnsSP.OPEN_THE_LID.getCod();
            case -6: return EPrinterReturnsSP.CUT_JAM_ERROR.getCod();
            case -16: return EPrinterReturnsSP.PRINTING_UNFINISHED.getCod();
            case -98:
            case 100: return EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod();
            default: return EPrinterReturnsSP.GENERIC_ERROR.getCod();
        }
    }

    /**
     * There is no case for 100, so here it falls through to GENERIC_ERROR, while toSpCode maps it
     * to METHOD_UNAVAILABLE.
     */
    public static EPrinterReturnsSP toSpReturn(int errCode) {
        switch (errCode) {
            case 0: return EPrinterReturnsSP.SUCCESS;
            case 1: return EPrinterReturnsSP.BUSY_PRINTER;
            case 2: return EPrinterReturnsSP.WITHOUT_PAPER;
            case 3: return EPrinterReturnsSP.FORMAT_PRINT_ERROR;
            case 4: return EPrinterReturnsSP.ABNORMAL_COMMUNICATION;
            case 8: return EPrinterReturnsSP.OVERHEATED;
            case 9: return EPrinterReturnsSP.VOLTAGE_TO_LOW;
            case -2: return EPrinterReturnsSP.ERROR_DATA_PACKAGE_TOO_LONG;
            case -4: return EPrinterReturnsSP.FONT_ERROR;
            case -5: return EPrinterReturnsSP.OPEN_THE_LID;
            case -6: return EPrinterReturnsSP.CUT_JAM_ERROR;
            case -16: return EPrinterReturnsSP.PRINTING_UNFINISHED;
            case -98: return EPrinterReturnsSP.METHOD_UNAVAILABLE;
            default: return EPrinterReturnsSP.GENERIC_ERROR;
        }
    }
}
