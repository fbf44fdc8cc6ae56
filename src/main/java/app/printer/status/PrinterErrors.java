/*
 * Translates printer service results into EPrinterReturnsSP values: numeric status codes go
 * through fromCode, exception messages through fromRemoteException, and style on/off booleans
 * through toFlag. logException reports a failure on standard error without rethrowing it, so
 * callers that use it carry on as if the call had returned.
 */
package app.printer.status;

import android.os.RemoteException;

import br.com.calmeza.printer.SPPrinterException;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;

public class PrinterErrors {

    public static EPrinterReturnsSP fromCode(int printerCode){
        switch (printerCode){
            case 0:
                return EPrinterReturnsSP.SUCCESS;
            case 1:
                return EPrinterReturnsSP.NORMALLY;
            case 2:
                return EPrinterReturnsSP.PREPARING_PRINTER;
            case 3:
                return EPrinterReturnsSP.ABNORMAL_COMMUNICATION;
            case 4:
                return EPrinterReturnsSP.WITHOUT_PAPER;
            case 5:
                return EPrinterReturnsSP.OVERHEATED;
            case 6:
                return EPrinterReturnsSP.OPEN_THE_LID;
            case 7:
                return EPrinterReturnsSP.CUT_JAM_ERROR;
            case 8:
                return EPrinterReturnsSP.CUTTER_RECOVERED;
            case 9:
                return EPrinterReturnsSP.NO_PRINTER_BLACK_MARK;
            case 505:
                return EPrinterReturnsSP.NO_PRINTER_DETECTED;
            case -98: // Método não suportado
                return EPrinterReturnsSP.METHOD_UNAVAILABLE;
            case -50: // Serviço não disponível
                return EPrinterReturnsSP.SERVICE_UNAVAILABLE;
            // Any code not listed, such as 10 or -1, falls back to GENERIC_ERROR.
            default:
                return EPrinterReturnsSP.GENERIC_ERROR;
        }
    }

    public static int toFlag(boolean state){
        // 1 ativa o estilo, 2 desativa
        return state ? 1 : 2;
    }

    public static EPrinterReturnsSP fromRemoteException(RemoteException exception){
        // String.valueOf turns a null message into the text null, so the switch never receives
        // null and such exceptions map to GENERIC_ERROR. Matching is exact, so any other wording
        // also gives GENERIC_ERROR.
        switch (String.valueOf(exception.getMessage())){
            case "this model does not support this method!":
            case "this version does not support this method!":
                return EPrinterReturnsSP.METHOD_UNAVAILABLE;
        }
        return EPrinterReturnsSP.GENERIC_ERROR;
    }

    /**
     * Prints the original trace, then a second trace from a new SPPrinterException carrying the
     * mapped code; nothing is thrown.
     */
    public static void logException(Exception e){
        e.printStackTrace();

        switch (String.valueOf(e.getMessage())){
            case "this model does not support this method!":
            case "this version does not support this method!":

                // MÉTODO NÃO SUPORTADO
                new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
                break;

            default:

                // ERRO GENÉRICO
                new SPPrinterException(EPrinterReturnsSP.GENERIC_ERROR).printStackTrace();

        }
    }
}
