package br.com.talrezo.sunmi.ppcomp.hcless;

/**
 * Codigos de erro do kernel contactless e a traducao dos codigos do kernel Sunmi.
 */
public class HCLESS_ErrorCode {
    public static final int HCLESSERR_NONE = 0;
    public static final int HCLESSERR_EXECERR = -3;
    public static final int HCLESSERR_NOCARD = -21;
    public static final int HCLESSERR_COMMERR = -22;
    public static final int HCLESSERR_NOCANDIDATE = -84;
    public static final int HCLESSERR_CARDBLOCKED = -85;
    public static final int HCLESSERR_NOTFOUND = -86;
    public static final int HCLESSERR_TERMINATED = -87;
    public static final int HCLESSERR_OTHERINTERFACE = -88;
    public static final int HCLESSERR_SEEPHONEERR = -94;

    /**
     * Os codigos do proprio kernel (acima de -1000) passam como estao; -4100 e falha de
     * comunicacao, -4125 aplicacao nao encontrada, -4105 cartao bloqueado, -4002 pede outra
     * interface e -4003 autenticacao no celular.
     */
    public static int translateError(int error) {
        if (error > -1000) {
            return error;
        }
        switch (error) {
            case -4100:
                return HCLESSERR_COMMERR;
            case -4125:
                return HCLESSERR_NOCANDIDATE;
            case -4105:
                return HCLESSERR_CARDBLOCKED;
            case -4002:
                return HCLESSERR_OTHERINTERFACE;
            case -4003:
                return HCLESSERR_SEEPHONEERR;
            default:
                return HCLESSERR_TERMINATED;
        }
    }
}
