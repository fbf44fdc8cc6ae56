/*
 * Receives the result of the init request that SunmiPrinter.initSP starts: on success it puts the
 * service into buffer mode, drops pending content and clears the printer's shared busy flag, while
 * the other three callbacks only write to the debug log.
 */
package app.printer.status;

import android.os.RemoteException;
import android.util.Log;

import com.sunmi.peripheral.printer.InnerResultCallback;

public class InitCallback extends InnerResultCallback {
    private final SunmiPrinter printer;

    public InitCallback(SunmiPrinter printer)
    {
        this.printer = printer;
    }

    @Override
    public void onRunResult(boolean isSuccess) throws RemoteException
    {
        Log.d("PRINTER SUNMI", "Result: " + isSuccess);

        // Após a inicialização, entra no modo buffer e limpa o conteúdo pendente

        if(isSuccess)
        {
            printer.service.enterPrinterBuffer(true);
            printer.service.clearBuffer();

            // Only the success path clears busy; a failed init leaves the flag as it was.
            printer.busy = false;
        }
    }

    @Override
    public void onReturnString(String result) throws RemoteException
    {
        Log.d("PRINTER SUNMI", "Result: " + result);
    }

    @Override
    public void onRaiseException(int code, String msg) throws RemoteException
    {
        Log.d("PRINTER SUNMI", "Result: " + msg);
    }

    @Override
    public void onPrintResult(int code, String msg) throws RemoteException
    {
        Log.d("PRINTER SUNMI", "Result: " + msg);
    }
}
