package br.com.brariren.sys.enums;

import android.view.KeyEvent;

/**
 * @class ENavigationKeySP.class
 * <p>
 * define the key values defined on NAVIGATION
 */
public enum ENavigationKeySP {

    /**
     * returns the KeyEvent key code for KEYCODE_BACK
     */
    BACK(KeyEvent.KEYCODE_BACK),

    /**
     * returns the KeyEvent key code for KEYCODE_HOME
     */
    HOME(KeyEvent.KEYCODE_HOME),

    /**
     * returns the KeyEvent key code for KEYCODE_APP_SWITCH
     */
    RECENT(KeyEvent.KEYCODE_APP_SWITCH);

    /**
     * @param keyCode the key code
     */
    ENavigationKeySP(int keyCode) {
        // keyCode holds an Android KeyEvent code, so getCode can be compared directly with
        // KeyEvent.getKeyCode values.
        this.keyCode = keyCode;
    }


    private int keyCode;

    /**
     * return the KeyEvent key code
     *
     * @return the KeyEvent key code
     */
    public int getCode() {
        return keyCode;
    }
}
