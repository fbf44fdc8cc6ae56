/*
 * Int error codes from -1 to 9, in the form that the SPSysException(int) constructor accepts.
 */
package br.com.brariren.sys;

public interface SPSysErrorCode {

    int UNKNOWN_ERROR = -1;

    int SERVICE_BIND_FAIL = 1;

    int SERVICE_REMOTE_FAIL = 2;

    int NOT_SUPPORT_PARAM = 3;

    int NOT_SUPPORT_FORMAT = 4;

    int NOT_EXIST_APPLICATION = 5;

    int INVALID_PARAM = 6;

    int SYSTEM_ERROR = 7;

    int INVALID_BOOT_BMP_FILE = 8;

    int INVALID_API_ON_UI_THREAD = 9;
}
