/*
 * Pairs each printer outcome with a numeric cod and a readable retString; SPPrinterException uses
 * retString as its message.
 */
package br.com.calmeza.printer.enums;

/**
 * Printer states and failures. States 1 to 9 are the printer's own; failures are negative, the
 * module-wide ones with the codes of ESysReturnsSP, and only SUCCESS is 0.
 */
public enum EPrinterReturnsSP {
    NORMALLY(1,"Printer working normally"),
    PREPARING_PRINTER(2,"Preparing printer"),
    ABNORMAL_COMMUNICATION(3,"Abnormal communication"),
    WITHOUT_PAPER(4,"Out of paper"),
    OVERHEATED(5,"Overheated"),
    OPEN_THE_LID(6,"Lid open"),
    CUT_JAM_ERROR(7,"Cutter jammed"),
    CUTTER_RECOVERED(8,"Cutter recovered"),
    NO_PRINTER_BLACK_MARK(9,"No black mark"),
    /**
     * 505 is positive but sits outside the 1 to 9 range of the printer's states.
     */
    NO_PRINTER_DETECTED(505,"No printer detected"),
    BUSY_PRINTER(-1,"Printer busy"),
    ERROR_DATA_PACKAGE_TOO_LONG(-2,"Data package too long"),
    FORMAT_PRINT_ERROR(-3,"Print format error"),
    FONT_ERROR(-4,"Font error"),
    VOLTAGE_TO_LOW(-9,"Voltage too low"),
    PRINTING_UNFINISHED(-16,"Printing unfinished"),
    GENERIC_ERROR(-99,"Somethings is wrong with the module"),
    SERVICE_UNAVAILABLE(-50,"The service hasn't started or it's unavailable"),
    METHOD_UNAVAILABLE(-98,"Method not available to the manufacturer/model"),
    INVALID_PARAMETER(-100,"Used parameter is invalid"),
    /**
     * Declared last, so values() lists SUCCESS after every failure.
     */
    SUCCESS(0,"Task OK"),
    ;

    /**
     * Unlike the p2 enums, this enum has no lookup from cod back to a constant.
     */
    private final int cod;
    private final String retString;

    EPrinterReturnsSP(int cod, String retString){
        this.cod =cod;
        this.retString =retString;
    }
    public int getCod() {
        return cod;
    }

    public String getRetString(){
        return retString;
    }
}
