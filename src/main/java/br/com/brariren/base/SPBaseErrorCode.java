/*
 * Pairs each base error code with its message text; SPBase uses them to build SPBaseException.
 */
package br.com.brariren.base;

public interface SPBaseErrorCode {
    int OTA_FILE_NOT_EXIST_CODE = 1007;
    String OTA_FILE_NOT_EXIST_MSG = "Ota file does not exist";

    int BLUETOOTH_NOT_CONNECTED_CODE = 1005;
    String BLUETOOTH_NOT_CONNECTED_MSG = "Bluetooth not connected";
}
