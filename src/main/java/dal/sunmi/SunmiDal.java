/*
 * Provides the hardware access layer on a Sunmi device by binding two system services, an external
 * printer service and a status lamp service, with itself as the connection callback. Each connect
 * event stores that service's binder and builds the printer or system wrapper. Once both binders
 * are present, the listener is told the layer is ready. The wrappers are cached in fields and
 * reused by the getters, which refuse with SERVICE_UNAVAILABLE while the printer service is not
 * bound.
 */
package dal.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import br.com.calmeza.base.SPIBase;
import br.com.calmeza.cashdrawer.SPICashDrawer;
import br.com.calmeza.commmanager.DalsaLiaManager;
import br.com.calmeza.dal.HardwareServiceListenerSP;
import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.deviceinfo.SPIDeviceInfo;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.ped.SPIPed;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.SPPrinterException;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.sys.SPISys;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.statuslampmanager.IStateLamp;

import app.printer.SunmiSPPrinter;
import app.ixreren.SysStub;

public class SunmiDal implements SPIDal, ServiceConnection {
    /**
     * This is the same object as this; it is handed to the listener so the listener receives the
     * layer through its SPIDal interface.
     */
    public final SPIDal dal = this;
    public final Context context;
    public final HardwareServiceListenerSP listener;
    public IStateLamp stateLamp;
    public ExtPrinterService printerService;
    public SPISys sys;
    public SunmiSPPrinter printer;


    public SunmiDal(Context context, HardwareServiceListenerSP listener) {
        this.context = context;
        this.listener = listener;

        Log.d("DAL", "DAL SUNMI K2");
        // Binding starts here, so the getters can run before either service has connected, and
        // then they see null binders.
        this.bindServices();
    }

    /**
     * Guard used by the getters and by the connect handler. A null binder means the printer
     * service has not connected yet or has disconnected.
     */
    public final void checkPrinterService() throws SPPrinterException {
        if (printerService == null)
            throw new SPPrinterException(EPrinterReturnsSP.SERVICE_UNAVAILABLE);
    }

    public final void bindServices() {

        // Binding to printer service
        var printerIntent = new Intent();
        printerIntent.setPackage("com.sunmi.extprinterservice");
        printerIntent.setAction("com.sunmi.extprinterservice.PrinterService");

        // Binding to state lamp service
        var stateLampIntent = new Intent();
        stateLampIntent.setPackage("com.sunmi.statuslampmanager");
        stateLampIntent.setAction("com.sunmi.ixreren.service");

        // Both bindings share this object as their ServiceConnection, so onServiceConnected tells
        // them apart by the component's package name.
        this.context.bindService(printerIntent, this, Context.BIND_AUTO_CREATE);
        this.context.bindService(stateLampIntent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    public SPIBase getBase() throws Exception {
        throw new Exception();
    }

    @Override
    public SPICashDrawer getSPICashDrawer() throws Exception {
        this.checkPrinterService();
        return null;
    }

    @Override
    public DalsaLiaManager getDalsaLiaManager() throws Exception {
        throw new Exception();
    }

    @Override
    public SPIIcc getSPIIcc() throws Exception {
        throw new Exception();
    }

    @Override
    public SPIMag getSPIMag() throws Exception {
        throw new Exception();
    }

    @Override
    public SPINetwork getSPINetwork() throws Exception {
        throw new Exception();
    }

    @Override
    public SPIPed getSPIPed(EPedTypeSP ePedType) throws Exception {
        throw new Exception();
    }

    @Override
    public SPIPhoneManager getSPIPhoneManager() throws Exception {
        throw new Exception();
    }

    @Override
    public SPIPicc getSPIPicc(EPiccTypeSP ePiccType) throws Exception {
        throw new Exception();
    }

    @Override
    public SPIPrinter getSPIPrinter() throws Exception {
        // After a printer service disconnect printerService is null, so this throws
        // SERVICE_UNAVAILABLE until the service reconnects.
        this.checkPrinterService();
        // The wrapper is cached. Because the disconnect handler clears it, the next call after a
        // reconnect builds a new wrapper around the new binder.
        if (this.printer == null) {
            this.printer = new SunmiSPPrinter(this.printerService);
        }
        return this.printer;
    }

    @Override
    public SPIDeviceInfo getSPIDeviceInfo() throws Exception {
        return null;
    }

    @Override
    public SPISys getSPISys() throws Exception {
        this.checkPrinterService();
        // stateLamp is read only when sys is first built. A SysStub made before the lamp service
        // connects keeps the value stateLamp held at that moment.
        if (this.sys == null) {
            this.sys = new SysStub(this.context, this.stateLamp);
        }
        return this.sys;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (componentName.getPackageName().equals("com.sunmi.statuslampmanager")) {
            this.stateLamp = IStateLamp.Stub.asInterface(iBinder);
            try {
                // If the lamp service connects before the printer service, this throws, the
                // exception is printed, and sys is left for getSPISys to build later.
                this.checkPrinterService();
                if (this.sys == null) {
                    this.sys = new SysStub(this.context, this.stateLamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (componentName.getPackageName().equals("com.sunmi.extprinterservice")) {
            this.printerService = ExtPrinterService.Stub.asInterface(iBinder);
            try {
                this.checkPrinterService();
                if (this.printer == null) {
                    this.printer = new SunmiSPPrinter(this.printerService);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whichever service connects second sends the notice. For example, if the lamp connects
        // first, printerService is still null and nothing is sent; when the printer connects next,
        // the listener fires. A printer reconnect after a disconnect passes this test again and
        // notifies the listener once more.
        if (this.printerService != null && this.stateLamp != null) {
            this.listener.onServiceConnected(this.dal);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // printerService and the cached printer are cleared when the printer service disconnects.
        // stateLamp and sys are kept.
        if (componentName.getPackageName().equals("com.sunmi.extprinterservice")) {
            this.printerService = null;
            this.printer = null;
        }
    }
}
