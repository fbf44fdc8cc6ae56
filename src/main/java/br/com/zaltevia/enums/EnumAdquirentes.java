/*
 * Numbers acquirers 0 to 11 in idAdquirente and converts a few external codes. toEnum maps 8, 52
 * and 15 to STONE, MAXXVAN and ADIQ, and toInt returns the id of those three only. Both are
 * instance methods called on any constant, and they throw for anything else.
 */
package br.com.zaltevia.enums;

public enum EnumAdquirentes {

    TODOS(0),
    CIELO(1),
    ZALTEVIA(2),
    GLOBAL(3),
    PANAMERICANO(4),
    ALLPAGO(5),
    STONE(6),
    BIN(7),
    COMPREMAX(8),
    INFOX(9),
    MAXXVAN(10),
    ADIQ(11);

    private final int idAdquirente;

    EnumAdquirentes(int idAdquirente){
        this.idAdquirente = idAdquirente;
    }
    /**
     * The input codes differ from the ids: 8 gives STONE, whose id is 6, so toInt(toEnum(8))
     * returns 6, not 8.
     */
    public EnumAdquirentes toEnum(int code) throws Exception {
        switch (code){
            case 8:
                return STONE;
            case 52:
                return MAXXVAN;
            case 15:
                return ADIQ;
            default:
                throw new Exception("<EnumAdquirentes::toEnum> - CODIGO ADQUIRENTE NAO TRATADO.");
        }
    }
    public int getIdAdquirente() {
        return idAdquirente;
    }
    public int getValue() {return this.idAdquirente;}

    public int toInt(EnumAdquirentes enumAdquirentes) throws Exception {
        switch (enumAdquirentes){
            case STONE:
                enumAdquirentes = STONE;
                break;
            case MAXXVAN:
                enumAdquirentes = MAXXVAN;
                break;
            case ADIQ:
                enumAdquirentes = ADIQ;
                break;
                default:
                throw new Exception("<EnumAdquirentes::toInt> - CODIGO ADQUIRENTE NAO TRATADO.");
        }
        return enumAdquirentes.getValue();
    }

}
