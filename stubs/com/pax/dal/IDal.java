package com.pax.dal;

import android.content.Context;

import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the PAX DAL: one stand-in of each device, over the shared presented card and key store. */
public class IDal {

    private final IBase base = new IBase();
    private final ICashDrawer cashDrawer = new ICashDrawer();
    private final IDalCommManager commManager = new IDalCommManager();
    private final IDeviceInfo deviceInfo = new IDeviceInfo();
    private final IIcc icc = new IIcc();
    private final IMag mag = new IMag();
    private final INetwork network = new INetwork();
    private final Map<EPedType, IPed> peds = new EnumMap<>(EPedType.class);
    private final IPhoneManager phoneManager = new IPhoneManager();
    private final Map<EPiccType, IPicc> piccs = new EnumMap<>(EPiccType.class);
    private final IPrinter printer = new IPrinter();
    private final ISys sys;

    public IDal(Context context) {
        sys = new ISys(context);
    }

    public IBase getBase() { return base; }
    public ICashDrawer getCashDrawer() { return cashDrawer; }
    public IDalCommManager getCommManager() { return commManager; }
    public IDeviceInfo getDeviceInfo() { return deviceInfo; }
    public IIcc getIcc() { return icc; }
    public IMag getMag() { return mag; }
    public INetwork getNetwork() { return network; }
    public IPhoneManager getPhoneManager() { return phoneManager; }
    public IPrinter getPrinter() { return printer; }
    public ISys getSys() { return sys; }

    public synchronized IPed getPed(EPedType type) {
        return peds.computeIfAbsent(type, t -> new IPed());
    }

    public synchronized IPicc getPicc(EPiccType type) {
        return piccs.computeIfAbsent(type, t -> new IPicc());
    }
}
