package app.printer.cashdrawer;

import br.com.calmeza.cashdrawer.SPICashDrawer;

import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * The cash drawer on the Sunmi printer's port, as an SPICashDrawer.
 */
public class SunmiCashDrawer implements SPICashDrawer {

    public final SunmiPrinterService printerService;

    public SunmiCashDrawer(SunmiPrinterService printerService) {
        this.printerService = printerService;
    }
}
