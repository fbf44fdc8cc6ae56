/*
 * Numeric printer error codes from 1001 to 1007, most of them paired with a message constant to
 * pass together to SPPrinterException(int, String). GENERIC_ERROR_CODE has no message partner. As
 * interface fields, all are implicitly public static final.
 */
package br.com.brariren.printer;

public interface SPPrinterErrorCode {

    int GENERIC_ERROR_CODE = 1001;
    int INVALID_PARAMETER_CODE = 1002;
    String INVALID_PARAMETER_MSG = "Used parameter is invalid";

    int METHOD_UNAVAILABLE_CODE = 1003;
    String METHOD_UNAVAILABLE_MSG = "Method not available to the manufacturer";

    int SERVICE_UNAVAILABLE_CODE = 1004;
    String SERVICE_UNAVAILABLE_MSG = "The service hasn't started or it's unavailable";

    int BLUETOOTH_NOT_CONNECTED = 1005;
    String BLUETOOTH_NOT_CONNECTED_MSG = "Bluetooth not connected";

    int BITMAP_EXCEEDING_CODE = 1006;
    String BITMAP_EXCEEDING_MSG = "The picture exceeding 1Mb cannot be printed";

    int TTF_FILE_NOT_EXIST_CODE = 1007;
    String TTF_FILE_NOT_EXIST_MSG = "ttf file does not exist";

}
