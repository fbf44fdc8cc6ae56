package br.com.brariren.sys.enums;

/**
 * @class ESysReturnsSP.class
 * <p>
 * define the possible return values
 */
public enum ESysReturnsSP {
    /**
     * File not read exist
     */
    FILE_NOT_READ_EXIST(0, "File not read exist"),
    /**
     * Somethings is wrong with the module
     */
    GENERIC_ERROR(1, "Somethings is wrong with the module"),
    /**
     * Internal error when get subid
     */
    GET_SUBID_ERROR(2, "Get sub id error"),
    /**
     * install fail
     */
    INSTALL_FAIL(3, "install fail"),
    /**
     * Install failed no space
     */
    INSTALL_FAIL_NO_SPACE(4, "Install failed no space"),
    /**
     * Install failed permission model downgrade
     */
    INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE(5, "Install failed permission model downgrade"),
    /**
     * Install failed verification failure
     */
    INSTALL_FAILED_VERIFICATION_FAILURE(6, "Install failed verification failure"),
    /**
     * Install failed version downgrade
     */
    INSTALL_FAILED_VERSION_DOWNGRADE(7, "Install failed version downgrade"),
    /**
     * Install parse failed no certificates
     */
    INSTALL_PARSE_FAILED_NO_CERTIFICATES(8, "Install parse failed no certificates"),
    /**
     * Used parameter is invalid
     */
    INVALID_PARAMETER(9, "Used parameter is invalid"),
    /**
     * Method not available to the manufacturer
     */
    METHOD_UNAVAILABLE(10, "Method not available to the manufacturer"),
    /**
     * Without permission to this operation
     */
    NO_PERMISSION(11, "Without permission to this operation"),
    /**
     * No USB security permission
     */
    NO_USBSECURITY_PERMISSION(12, "No USB security permission"),
    /**
     * Package or class name error
     */
    PKG_OR_CLASS_NAME_ERROR(13, "Package or class name error"),
    /**
     * Read data fail
     */
    READ_DATA_FAIL(14, "Read data fail"),
    /**
     * The service hasn't started or it's unavailable
     */
    SERVICE_UNAVAILABLE(15, "The service hasn't started or it's unavailable"),
    /**
     * Task OK
     */
    SUCCESS(16, "Task OK"),
    /**
     * Timeout error
     */
    TIMEOUT_ERR(17, "Timeout error"),
    /**
     * Used parameter is not available for the device
     */
    UNAVAILABLE_PARAMETER(18, "Used parameter is not available for the device"),
    /**
     * Uninstall failed
     */
    UNINSTALL_FAILED(19, "Uninstall failed"),
    /**
     * Uninstall failed app not found
     */
    UNINSTALL_FAILED_APP_NOT_FOUND(20, "Uninstall failed app not found"),
    /**
     * Uninstall failed no permission
     */
    UNINSTALL_FAILED_NO_PERMISSION(21, "Uninstall failed no permission"),
    /**
     * Update customer error
     */
    UPDATE_CUSTOMER_ERR(22, "Update customer error"),
    /**
     * Update modem error
     */
    UPDATE_MODEM_ERR(23, "Update modem error"),
    /**
     * Update package error
     */
    UPDATE_PACKAGE_ERR(24, "Update package error"),
    /**
     * Update permission error
     */
    UPDATE_PERMISSION_ERROR(25, "Update permission error"),
    /**
     * Update remote procedure call error
     */
    UPDATE_RPC_OPEN_ERR(26, "Update RPC open error"),
    /**
     * Update unknown error
     */
    UPDATE_UNKNOWN_ERR(27, "Update unknown error"),
    /**
     * Update unzip error
     */
    UPDATE_UNZIP_ERR(28, "Update unzip error"),
    /**
     * Update verify error
     */
    UPDATE_VERIFY_ERR(29, "Update verify error"),
    /**
     * Update write PUK error
     */
    UPDATE_WRITE_PUK_ERR(30, "Update write PUK error"),
    /**
     * Update write SP IMG error
     */
    UPDATE_WRITE_SP_IMG_ERR(31, "Update write SP IMG error");


    /**
     * Codes run from 0 to 31 in declaration order and are unique. The constants are listed
     * alphabetically, so inserting one in the middle means renumbering those after it. SUCCESS is
     * 16, not 0, and code 0 is FILE_NOT_READ_EXIST, so callers must not treat zero as success.
     */
    private int mCode;
    private String mRetString;

    /**
     * retString is the description text returned by getRetString.
     */
    ESysReturnsSP(int code, String retString) {
        this.mCode = code;
        this.mRetString = retString;
    }


    /**
     * get the return value of the function
     *
     * @return int return value
     */
    public int getCode() {
        // Returns the explicit number given in the constructor. It matches ordinal() only while
        // declaration order and numbering stay aligned.
        return mCode;
    }

    /**
     * returns the description of the function(e.g. SUCCESS - Task OK )
     *
     * @return String return value
     */
    public String getRetString() {
        // Fixed English text, for example "Task OK" for SUCCESS.
        return mRetString;
    }
}
