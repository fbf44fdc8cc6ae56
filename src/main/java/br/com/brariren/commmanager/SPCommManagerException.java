package br.com.brariren.commmanager;

/**
 * <p>
 * SPCommManagerException exception thrown by DalsaLiaManager.
 * </p>
 */
public class SPCommManagerException extends Exception {
    /**
     * Set only in the constructor and never changed afterwards.
     */
    private int errorCode;

    /**
     * The code is kept apart from the message, and nothing checks its range.
     */
    public SPCommManagerException(int aErrorCode, String aString) {
        super(aString);

        errorCode = aErrorCode;
    }

    /**
     * Get the code error of Comm Manager exception
     *
     * @return the error code
     */
    public int getCodeErrorSP() {
        return errorCode;
    }

}
