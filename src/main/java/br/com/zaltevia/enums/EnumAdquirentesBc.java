/*
 * Gives four acquirers a shared numeric code and converts both ways: toEnum maps 0, 8, 21 and 52
 * to their constants, and toInt returns a constant's code. Unlike EnumAdquirentes, 8 and 52
 * round-trip unchanged here, and ADIQ is 21 rather than 15.
 */
package br.com.zaltevia.enums;

public enum EnumAdquirentesBc {
    /**
     * Enum para converter ids de adquirentes em um único padrão numérico
     * */

    ADQ_BC_RALVELIO(0),
    ADQ_BC_STONE(8),
    ADQ_BC_ADIQ(21),
    ADQ_BC_MAXXVAN(52);

    private final int idAdquirente;

    EnumAdquirentesBc(int idAdquirente){
        this.idAdquirente = idAdquirente;
    }
    /**
     * The receiver constant is ignored. Any code outside the four throws, for example 15, which
     * EnumAdquirentes.toEnum accepts as ADIQ.
     */
    public EnumAdquirentesBc toEnum(int code) throws Exception {
        switch (code){
            case 0:
                return ADQ_BC_RALVELIO;
            case 8:
                return ADQ_BC_STONE;
            case 21:
                return ADQ_BC_ADIQ;
            case 52:
                return ADQ_BC_MAXXVAN;
            default:
                throw new Exception("<EnumAdquirentesBc::toEnum> - CODIGO ADQUIRENTE NAO TRATADO.");
        }
    }
    public int getIdAdquirente() {
        return idAdquirente;
    }
    public int getValue() {return this.idAdquirente;}

    /**
     * Every constant has a case, so the result always equals getValue(); a null argument makes the
     * switch throw NullPointerException before default is reached.
     */
    public int toInt(EnumAdquirentesBc enumAdquirentes) throws Exception {
        switch (enumAdquirentes){
            case ADQ_BC_RALVELIO:
                enumAdquirentes = ADQ_BC_RALVELIO;
                break;
            case ADQ_BC_STONE:
                enumAdquirentes = ADQ_BC_STONE;
                break;
            case ADQ_BC_ADIQ:
                enumAdquirentes = ADQ_BC_ADIQ;
                break;
            case ADQ_BC_MAXXVAN:
                enumAdquirentes = ADQ_BC_MAXXVAN;
                break;
                default:
                throw new Exception("<EnumAdquirentesBc::toInt> - CODIGO ADQUIRENTE NAO TRATADO.");
        }
        return enumAdquirentes.getValue();
    }
}
