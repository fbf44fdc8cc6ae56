/*
 * Maps navigation-key combinations to a byte and an int code that always hold the same number, for
 * example BACK_HOME carries byte 3 and code 3.
 */
package br.com.calmeza.sys.enums;

public enum ENavigationKeySP {
     HOME( Byte.parseByte("1"), 1),
     BACK(Byte.parseByte("0"), 0),
     RECENT(Byte.parseByte("2"), 2),
     BACK_HOME(Byte.parseByte("3"), 3),
     RECENT_HOME(Byte.parseByte("4"), 4),
     BACK_RECENT(Byte.parseByte("5"), 5),
     BACK_HOME_RECENT(Byte.parseByte("6"), 6);
     /**
      * Parsed from a decimal string, so it equals code; BACK, not HOME, is zero.
      */
     private final byte byteButton;
     private final int code;
    ENavigationKeySP(byte byteButton, int code){
        this.byteButton = byteButton;
        this.code = code;
    }

    public byte getByteButton(){
        return  this.byteButton;
    }

    public int getCode() {
        return code;
    }
}
