/*
 * Implements SPIPrinter on top of the Sunmi printer service: setters forward style, alignment,
 * font and spacing calls, print methods queue text or images, and startSP commits the queued
 * content as one job. initSP hands an InitCallback to the service, which enters buffer mode, so
 * content queued after a successful init stays pending until startSP exits the buffer. The busy
 * and printResult fields are shared by the calling thread, the startSP callbacks and InitCallback.
 * Most remote failures are logged through PrinterErrors and then swallowed or turned into a
 * returned code rather than thrown.
 */
package app.printer.status;

import static java.util.Objects.requireNonNull;

import android.graphics.Bitmap;
import android.os.RemoteException;

import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.SPPrinterException;
import br.com.calmeza.printer.SPPrinterListener;
import br.com.calmeza.printer.enums.EPrinterAlignmentSP;
import br.com.calmeza.printer.enums.EPrinterBitmapModeSP;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import util.BlockLogger;
import util.Delay;

public class SunmiPrinter implements SPIPrinter {

    /**
     * Main service used for every print and style call; the constructor checks it is non-null, and
     * it is final.
     */
    public final SunmiPrinterService service;
    /**
     * Second service handle, used only by setGraySP in this class.
     */
    public final PrinterOptV2 optService;

    /**
     * Set by presetCutPaperSP and read in the startSP print callback, which cuts only after a
     * print result of 0.
     */
    public boolean cutAfterPrint = false;
    /**
     * volatile so the polling loop in startSP sees the writes made by the service callbacks,
     * including InitCallback.
     */
    public volatile boolean busy = false;
    /**
     * Outcome of the last startSP job: reset to SUCCESS before each commit and changed to
     * GENERIC_ERROR by a failing callback.
     */
    public volatile EPrinterReturnsSP printResult = EPrinterReturnsSP.SUCCESS;

    public SunmiPrinter(PrinterOptV2 printer_opt, SunmiPrinterService printer_service) throws Exception
    {
        // If either handle is missing there is no printer, reported as SERVICE_UNAVAILABLE before
        // any field is set.
        if(printer_opt == null || printer_service == null)
        {
            throw new SPPrinterException(EPrinterReturnsSP.SERVICE_UNAVAILABLE);
        }

        this.service = printer_service;
        this.optService = printer_opt;
    }

    /**
     * Ativa ou não o estilo doubleWidth (dupla largura)
     * @param state
     */
    @Override
    public void doubleWidthSP(boolean state) throws SPPrinterException {
        this.checkService();

        try
        {
            // 1000 is the same style code setPrinterStyleSP uses for DOUBLE_WIDTH, and toFlag
            // turns the boolean into the service's on/off value.
            this.service.setPrinterStyle(1000, PrinterErrors.toFlag(state));
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    /**
     * Ativa ou não o estilo doubleHeight (dupla altura)
     * @param b
     */
    @Override
    public void doubleHeightSP(boolean b) throws SPPrinterException {
        this.checkService();

        try
        {
            // 1001 matches DOUBLE_HEIGHT in setPrinterStyleSP, so both paths set the same style.
            this.service.setPrinterStyle(1001, PrinterErrors.toFlag(b));
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    /**
     * Ativa ou não o estilo de impressão invertida
     * @param state
     */
    @Override
    public void invertSP(boolean state) {
        try
        {
            this.service.setPrinterStyle(1004, PrinterErrors.toFlag(state));
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public EPrinterReturnsSP getStatusSP() throws SPPrinterException {
        // Verifica se o serviço está ativo
        this.checkService();

        // The numeric state goes through fromCode, so 4 comes back as WITHOUT_PAPER and an
        // unlisted code as GENERIC_ERROR. A remote failure instead maps its message through
        // fromRemoteException.
        try
        {
            // Retorna o status da impressora
            return PrinterErrors.fromCode(service.updatePrinterState());
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
            return PrinterErrors.fromRemoteException(e);
        }
    }

    @Override
    public EPrinterReturnsSP initSP() throws SPPrinterException {
        try
        {
            // SUCCESS is returned as soon as printerInit returns; buffer mode and the busy reset
            // come later, from InitCallback.
            service.printerInit(new InitCallback(this));
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
            return PrinterErrors.fromRemoteException(e);
        }

        return EPrinterReturnsSP.SUCCESS;
    }

    @Override
    public void lineWrapSP(int i) throws SPPrinterException {
        this.checkService();

        try
        {
            // Passing null gives no result callback, so only a RemoteException reports failure.
            service.lineWrap(i, null);
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void presetCutPaperSP(int i) {
        // 0 and 1 both turn cutting on and -1 turns it off. Any other value, for example 2, leaves
        // cutAfterPrint unchanged and only prints a trace.
        if(i == 0 || i == 1 || i == -1)
        {
            this.cutAfterPrint = i == 0 || i == 1;
        }
        else
        {
            new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER).printStackTrace();
        }
    }

    @Override
    public int cutPaperSP(int i) {
        return -1; // Não suportado pela implementação Sunmi
    }

    @Override
    public void printStrDirectlySP(String s, SPPrinterListener spPrinterListener) {
        // Não suportado pela implementação Sunmi
    }

    @Override
    public void printSP(Bitmap bitmap, int i, SPPrinterListener spPrinterListener) {
        // Não suportado pela implementação Sunmi
    }

    @Override
    public void printStrSP(String text, String charset) throws SPPrinterException
    {
        this.checkService();
        requireNonNull(text);

        try
        {
            // The callback only writes to the block log and leaves busy and printResult alone.
            this.service.printText(text, new InnerResultCallback()
            {
                @Override
                public void onRunResult(boolean isSuccess) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printStrSP() | onRunResult()","return: " + isSuccess);

                }

                @Override
                public void onReturnString(String result) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printStrSP() | onReturnString()","return: " + result);
                }

                @Override
                public void onRaiseException(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printStrSP() | onRaiseException()","return: " + code + " | " + msg);
                }

                @Override
                public void onPrintResult(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printStrSP() | onPrintResult()","return: " + code + " | " + msg);
                }
            });
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void printBitmapSP(Bitmap bitmap) throws SPPrinterException
    {
        this.checkService();
        requireNonNull(bitmap);

        try
        {
            // As in printStrSP, this callback only logs and changes no shared state.
            this.service.printBitmap(bitmap, new InnerResultCallback()
            {
                @Override
                public void onRunResult(boolean isSuccess) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printBitmapSP() | onRunResult()","return: " + isSuccess);

                }

                @Override
                public void onReturnString(String result) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printBitmapSP() | onReturnString()","return: " + result);
                }

                @Override
                public void onRaiseException(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printBitmapSP() | onRaiseException()","return: " + code + " | " + msg);
                }

                @Override
                public void onPrintResult(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "printBitmapSP() | onPrintResult()","return: " + code + " | " + msg);
                }
            });

            // Imprime uma linha extra no final da bitmap

            this.service.printText("\n", null);

        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP ePrinterBitmapModeSP) throws SPPrinterException
    {
        this.checkService();
        requireNonNull(bitmap);
        requireNonNull(ePrinterBitmapModeSP);

        // getMode supplies the service's mode value from the enum; with the null callback only a
        // RemoteException reports failure.
        try
        {
            // Imprime o bitmap com o modo específico

            this.service.printBitmapCustom(bitmap, ePrinterBitmapModeSP.getMode(), null);

            // Imprime uma linha extra no final da bitmap

            this.service.printText("\n", null);

        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void setSizeSP(int i) throws SPPrinterException {
        try
        {
            // The size is passed unchanged; with a null callback only a RemoteException signals
            // failure.
            service.setFontSize(i, null);
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public int setFontPathSP(String s) throws SPPrinterException {
        this.checkService();
        requireNonNull(s);

        // Returns an int code instead of the enum: SUCCESS's code after the call, or the code of
        // the message-mapped error.
        try
        {
            service.setFontName(s, null);
        }

        catch (RemoteException e)
        {
            PrinterErrors.logException(e);

            return PrinterErrors.fromRemoteException(e).getCod();
        }

        return EPrinterReturnsSP.SUCCESS.getCod();
    }

    @Override
    public EPrinterReturnsSP setGraySP(int i)
    {
        if(this.service == null)
        {
            return EPrinterReturnsSP.SERVICE_UNAVAILABLE;
        }

        // Maps input i to a gray level of 70 plus an offset. The loop adds 5 for each started step
        // of 15; inputs below 15 then drop the offset to 0, and inputs of 200 or more fix it at
        // 60.
        int darknessLevel = 0;

        for(int j = 0; j < i; j += 15)
        {
            darknessLevel += 5;
        }

        if(i >= 15)
        {
            if(i >= 200)
            {
                darknessLevel = 60;
            }
        }
        else
        {
            darknessLevel = 0;
        }

        // Worked values: i = 10 gives 70, i = 15 gives 75 (one loop pass), i = 30 gives 80 (passes
        // at j = 0 and 15), and i = 250 gives 130. Negative inputs skip the loop and give 70.
        int finalDarkness = darknessLevel + 70;

        try
        {
            this.optService.setGrayLevel(finalDarkness);
        }
        catch (RemoteException e)
        {
            // This setter reports a remote failure only through its return value, without logging.
            return PrinterErrors.fromRemoteException(e);
        }

        return EPrinterReturnsSP.SUCCESS;
    }

    @Override
    public void setSpaceSP(int i, int i1) throws SPPrinterException {
        this.checkService();

        try
        {
            this.service.spaceSet(i, i1);
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void setAlignmentSP(EPrinterAlignmentSP ePrinterAlignmentSP) throws SPPrinterException {
        requireNonNull(ePrinterAlignmentSP);
        this.checkService();

        try
        {
            // getAlignment supplies the service's alignment value. For a null enum, requireNonNull
            // above throws NullPointerException before the service check runs.
            service.setAlignment(ePrinterAlignmentSP.getAlignment(), null);
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void leftIndentSP(int indentation) throws SPPrinterException
    {
        this.checkService();

        // Indentation is clamped to 0..300 before use, so 450 is sent as 300 and -5 as 0. 2004 is
        // the same code setPrinterStyleSP sends for LEFT_SPACE.
        if(indentation > 300)
        {
            indentation = 300;
        }

        try
        {
            indentation = indentation < 0 ? 0 : indentation;

            this.service.setPrinterStyle(2004, indentation);
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void setPrinterStyleSP(EPrinterStyleSP ePrinterStyleSP, int i)
    {
        requireNonNull(ePrinterStyleSP);

        try
        {
            int style;

            // Somente estilos de espaçamento aceitam valor numérico
            switch (ePrinterStyleSP)
            {
                case LEFT_SPACE:
                    style = 2004;
                    break;
                case LINE_SPACE:
                    style = 2003;
                    break;
                default:
                    // Any other style lands here. The exception is caught just below and only
                    // logged, so the caller gets no error and no style is set.
                    throw new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER);
            }

            this.service.setPrinterStyle(style, i);
        }
        catch (RemoteException | SPPrinterException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void setPrinterStyleSP(EPrinterStyleSP ePrinterStyleSP, boolean b)
    {
        requireNonNull(ePrinterStyleSP);

        try
        {
            int style;

            switch (ePrinterStyleSP)
            {
                case BOLD_STYLE:
                    style = 1002;
                    break;
                case DOUBLE_WIDTH:
                    style = 1000;
                    break;
                case ITALIC_STYLE:
                    style = 1006;
                    break;
                case DOUBLE_HEIGHT:
                    style = 1001;
                    break;
                case INVERTED_WORD_STYLE:
                    style = 1007;
                    break;
                default:
                    // Unlisted styles, LEFT_SPACE and LINE_SPACE among them, are rejected here
                    // and, as in the int overload, only logged.
                    throw new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER);
            }

            this.service.setPrinterStyle(style, PrinterErrors.toFlag(b));
        }
        catch (RemoteException | SPPrinterException e)
        {
            PrinterErrors.logException(e);
        }
    }

    @Override
    public void stepSP(int i) throws SPPrinterException {
        // Não implementado
        throw new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * Commits the buffered job and blocks the calling thread, polling every 100 ms, until a print
     * callback clears busy. A raised exception or a failed run or print gives GENERIC_ERROR.
     */
    @Override
    public EPrinterReturnsSP startSP() throws SPPrinterException
    {
        this.checkService();

        try
        {
            // The paper check runs first. A failed check is logged and treated as paper present,
            // so the commit still goes ahead.
            boolean withoutPaper = false;

            try {

                if(service == null)
                {
                    throw new SPPrinterException(EPrinterReturnsSP.SERVICE_UNAVAILABLE);
                }
                else
                {
                    // Estado 4: impressora sem papel
                    withoutPaper = service.updatePrinterState() == 4;
                }
            }
            catch (SPPrinterException | RemoteException e)
            {
                PrinterErrors.logException(e);
            }

            // Returning here leaves busy unset and the buffered content in place, so a later
            // startSP call can retry it.
            if(withoutPaper)
            {
                return EPrinterReturnsSP.WITHOUT_PAPER;
            }

            // busy and printResult are set before the commit call, because otherwise a callback
            // could clear busy before it is set and leave the wait loop below with nothing to end
            // it.
            this.busy = true;
            this.printResult = EPrinterReturnsSP.SUCCESS;

            // Imprime uma linha extra antes de liberar o buffer

            this.service.printText("\n", null);

            // Executa a impressora

            this.service.exitPrinterBufferWithCallback(true, new InnerResultCallback()
            {
                @Override
                public void onRunResult(boolean isSuccess) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "Start() | OnRunResult()","return: " + isSuccess);

                    // A committed job ends with its print result; only a failed run ends here.
                    if(!isSuccess)
                    {
                        printResult = EPrinterReturnsSP.GENERIC_ERROR;
                        busy = false;
                    }
                }

                @Override
                public void onReturnString(String s) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "Start() | onReturnString()","return: " + s);

                    // Clears busy without touching printResult, so the job reports SUCCESS unless
                    // another callback has already set an error.
                    busy = false;
                }

                @Override
                public void onRaiseException(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "Start() | onRaiseException()","return: " + code + " | " + msg);

                    printResult = EPrinterReturnsSP.GENERIC_ERROR;
                    busy = false;
                }

                @Override
                public void onPrintResult(int code, String msg) throws RemoteException
                {
                    BlockLogger.getInstance().logBlock("PRINTER SUNMI", "Start() | onPrintResult()","return: " + code + " | " + msg);

                    // Any nonzero print code fails the job, but the buffer is cleared in both
                    // cases.
                    if(code != 0) printResult = EPrinterReturnsSP.GENERIC_ERROR;

                    service.clearBuffer();

                    // Reinicializa a impressora após impressão bem-sucedida
                    if(code == 0)
                    {
                        try
                        {
                            // initSP starts a new init whose InitCallback re-enters buffer mode
                            // and clears the buffer again, readying the service for the next job.
                            // InitCallback also writes busy, the same flag this callback clears at
                            // the end, and a failure to start the init is only printed.
                            initSP();
                        }
                        catch (SPPrinterException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Cutting requires both the preset flag and a print code of 0, and it happens
                    // after the reinit request.
                    if(cutAfterPrint)
                    {
                        if(code == 0)
                        {
                            service.cutPaper(null);
                        }
                    }

                    // Cleared last, so a job queued once startSP returns is not wiped by the
                    // clear and reinit above.
                    busy = false;
                }
            });
        }
        catch (RemoteException e)
        {
            // If queuing the newline or the commit fails, the job is abandoned: busy is released,
            // the buffer is emptied so the next job starts clean, and the mapped error is returned
            // without waiting.
            this.busy = false;

            try
            {
                this.service.clearBuffer();
            }
            catch (RemoteException ex)
            {
                PrinterErrors.logException(ex);
            }

            return PrinterErrors.fromRemoteException(e);
        }

        // There is no timeout: the loop ends only when a callback above or InitCallback sets busy
        // to false.
        while (busy)
        {
            Delay.sleep(100);
        }

        // Read after the loop, so it holds whatever the callbacks wrote before releasing busy.
        return printResult;
    }

    @Override
    public int getDotLineSP() throws SPPrinterException {
        // Verifica se o serviço está ativo

        this.checkService();

        int dotLine = 0;

        // On a remote failure this returns the mapped error's code in place of a dot line value.
        try
        {
            dotLine = service.getDotLine();
        }
        catch (RemoteException e)
        {
            PrinterErrors.logException(e);

            return PrinterErrors.fromRemoteException(e).getCod();
        }

        return dotLine;
    }

    @Override
    public int getCutModeSP() throws SPPrinterException
    {
        this.checkService();

        int cutMode = 0;

        try
        {
            cutMode = service.getCutMode();
        }

        catch (RemoteException e)
        {
            // An unsupported method is reported as -1, the same value cutPaperSP returns. Other
            // failures return the mapped error's code, and neither case is logged.
            EPrinterReturnsSP comErro = PrinterErrors.fromRemoteException(e);
            if(comErro == EPrinterReturnsSP.METHOD_UNAVAILABLE) return -1;
            cutMode = PrinterErrors.fromRemoteException(e).getCod();
        }

        return cutMode;
    }

    /**
     * Throws SERVICE_UNAVAILABLE when service is null; many of the operations call it first.
     */
    public final void checkService() throws SPPrinterException
    {
        if(service == null)
        {
            throw new SPPrinterException(EPrinterReturnsSP.SERVICE_UNAVAILABLE);
        }
    }
}
