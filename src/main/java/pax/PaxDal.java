/*
 * Implements SPIDal on the vendor DAL from NeptuneLiteUser. Each getter fetches the DAL again,
 * takes the matching vendor module and wraps it in an adapter held in a field. The constructor
 * must reach the DAL and turn on system info collection before it notifies the listener. Getters
 * pass on whatever the vendor calls throw. The cache fields are public, so setting one to null
 * makes the next getter build a new adapter.
 */
package pax;

import android.content.Context;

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
import br.com.calmeza.sys.SPISys;

import com.pax.dal.IBase;
import com.pax.dal.ICashDrawer;
import com.pax.dal.IDal;
import com.pax.dal.IDalCommManager;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.INetwork;
import com.pax.dal.IPed;
import com.pax.dal.IPhoneManager;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;
import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;
import com.pax.neptunelite.api.NeptuneLiteUser;

import app.commadapter.CommManagerAdapter;
import app.mag.MagAdapter;
import app.network.NetworkAdapter;
import app.phone.sp.SPPhoneManagerAdapter;
import app.smartcard.IccAdapter;
import adapter.pax.PaxPrinterAdapter;
import basedevice.BaseDeviceAdapter;
import cashdrawer.CashDrawerAdapter;
import device.DeviceInfoSP;
import bradato.SpBradaTo;
import picc.adapter.PiccAdapter;
import sys.bridge.SpSysAdapter;
import util.BlockLogger;

/**
 * Adapts the vendor DAL to SPIDal. Each adapter is created on first request and the same instance
 * is returned afterwards; the PED and contactless adapters are rebuilt when another type is requested.
 */
public class PaxDal implements SPIDal {

    public final Context context;
    public IccAdapter icc;
    public DalsaLiaManager commManager;
    public SPIPed ped;
    /**
     * Vendor type the cached ped was built for. It is null until the first getSPIPed call, so that
     * first call always builds an adapter.
     */
    private EPedType pedType;
    public SPIPrinter printer;
    public SPISys sys;
    public SPIBase base;
    public SPIPicc picc;
    /**
     * Vendor type the cached picc was built for; like pedType, it is null before the first
     * request.
     */
    private EPiccType piccType;
    public SPINetwork network;
    public SPIDeviceInfo deviceInfo;
    public SPIPhoneManager phoneManager;
    public SPIMag mag;
    public SPICashDrawer cashDrawer;

    public PaxDal(Context context, HardwareServiceListenerSP listener) {
        this.context = context;
        BlockLogger.getInstance().logBlock("SPDal", "SPDal", "DAL PAX");

        IDal dal;
        // A failure reaching the DAL or enabling info collection is wrapped in a RuntimeException,
        // so construction aborts and the listener is never called.
        try {
            dal = NeptuneLiteUser.getInstance().getDal(context);
            ISys sys = dal.getSys();
            sys.setInfoCollect(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (listener != null) {
            // The listener receives this object from inside the constructor, after context is set
            // but before any adapter has been created.
            listener.onServiceConnected(this);
        }
    }

    @Override
    public SPIBase getBase() throws Exception {
        // The vendor module is looked up on every call, even when an adapter is already cached, so
        // a DAL failure still throws after the first call. Once base exists, the module fetched
        // here is discarded; the other single-adapter getters follow the same pattern.
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IBase iBase = dal.getBase();
        if (base == null) {
            base = new BaseDeviceAdapter(iBase);
        }
        return base;
    }

    @Override
    public SPICashDrawer getSPICashDrawer() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        ICashDrawer iCashDrawer = dal.getCashDrawer();
        if (cashDrawer == null) {
            cashDrawer = new CashDrawerAdapter(iCashDrawer);
        }
        return cashDrawer;
    }

    @Override
    public DalsaLiaManager getDalsaLiaManager() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IDalCommManager iDalCommManager = dal.getCommManager();
        if (commManager == null) {
            // Unlike most adapters here, this one is also given the Context.
            commManager = new CommManagerAdapter(iDalCommManager, context);
        }
        return commManager;
    }

    @Override
    public SPIDeviceInfo getSPIDeviceInfo() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IDeviceInfo iDeviceInfo = dal.getDeviceInfo();
        // Info collection is switched on again on every call, before the cache check, so it is
        // re-applied even when the cached DeviceInfoSP is returned.
        ISys iSys = NeptuneLiteUser.getInstance().getDal(context).getSys();
        iSys.setInfoCollect(true);

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfoSP(iDeviceInfo, iSys, context);
        }
        return deviceInfo;
    }

    @Override
    public SPIIcc getSPIIcc() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IIcc iIcc = dal.getIcc();
        if (icc == null) {
            icc = new IccAdapter(iIcc);
        }
        return icc;
    }

    @Override
    public SPIMag getSPIMag() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IMag iMag = dal.getMag();
        if (mag == null) {
            mag = new MagAdapter(iMag);
        }
        return mag;
    }

    @Override
    public SPINetwork getSPINetwork() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        INetwork iNetwork = dal.getNetwork();
        if (network == null) {
            network = new NetworkAdapter(iNetwork);
        }
        return network;
    }

    @Override
    public SPIPed getSPIPed(EPedTypeSP ePedTypeSP) throws Exception {
        EPedType ePedType = EPedType.INTERNAL;
        // Each SP PED type maps to the vendor type of the same name, and INTERNAL keeps the
        // default. A null argument makes this switch throw NullPointerException, and any other
        // constant reaches default and throws a plain Exception.
        switch (ePedTypeSP) {
            case INTERNAL:
                break;
            case EXTERNAL_TYPEA:
                ePedType = EPedType.EXTERNAL_TYPEA;
                break;
            case EXTERNAL_TYPEB:
                ePedType = EPedType.EXTERNAL_TYPEB;
                break;
            case EXTERNAL_TYPEC:
                ePedType = EPedType.EXTERNAL_TYPEC;
                break;
            default:
                throw new Exception();
        }
        IPed iPed = NeptuneLiteUser.getInstance().getDal(context).getPed(ePedType);
        // The cache remembers only the last type. Requesting INTERNAL, then EXTERNAL_TYPEA, then
        // INTERNAL again builds three adapters, because the second request replaced the first.
        if (ped == null || pedType != ePedType) {
            ped = new SpBradaTo(iPed);
            pedType = ePedType;
        }
        return ped;
    }

    @Override
    public SPIPhoneManager getSPIPhoneManager() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IPhoneManager iPhoneManager = dal.getPhoneManager();
        if (phoneManager == null) {
            phoneManager = new SPPhoneManagerAdapter(iPhoneManager);
        }
        return phoneManager;
    }

    @Override
    public SPIPicc getSPIPicc(EPiccTypeSP ePiccTypeSP) throws Exception {
        EPiccType ePiccType = EPiccType.INTERNAL;
        // Only EXTERNAL selects the external reader; every other value, including null, becomes
        // INTERNAL.
        if (ePiccTypeSP == EPiccTypeSP.EXTERNAL) {
            ePiccType = EPiccType.EXTERNAL;
        }

        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IPicc iPicc = dal.getPicc(ePiccType);
        // Same single-slot cache as the PED: switching type discards the previous adapter and
        // builds a new one.
        if (picc == null || piccType != ePiccType) {
            picc = new PiccAdapter(iPicc);
            piccType = ePiccType;
        }
        return picc;
    }

    @Override
    public SPIPrinter getSPIPrinter() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        IPrinter iPrinter = dal.getPrinter();
        if (printer == null) {
            printer = new PaxPrinterAdapter(iPrinter);
        }
        return printer;
    }

    @Override
    public SPISys getSPISys() throws Exception {
        IDal dal = NeptuneLiteUser.getInstance().getDal(context);
        ISys iSys = dal.getSys();
        // The DAL is fetched a second time for the phone manager. Both modules reach SpSysAdapter
        // only on the first call; later calls return the cached adapter built with those first
        // modules.
        IPhoneManager iPhoneMananger = NeptuneLiteUser.getInstance().getDal(context).getPhoneManager();
        if (sys == null) {
            sys = new SpSysAdapter(context, iSys, iPhoneMananger);
        }
        return sys;
    }
}
