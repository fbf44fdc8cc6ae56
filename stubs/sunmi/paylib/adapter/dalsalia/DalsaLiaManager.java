package sunmi.paylib.adapter.dalsalia;

import com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sunmi.paylib.adapter.bean.EUartPortSP;
import sunmi.paylib.adapter.bean.SPUartParam;
import sunmi.paylib.adapter.dalsalia.apn.SPApnInfo;

/**
 * Stand-in for the Sunmi pay SDK adapter's communication manager: the APN table is the TMS
 * network manager's; the one serial port, COM1, is a loop-back link (DalsaLia).
 */
public class DalsaLiaManager {

    private final INetworkManager network;
    private final Map<EUartPortSP, DalsaLia> ports = new HashMap<>();

    public DalsaLiaManager(INetworkManager network) {
        this.network = network;
    }

    public List<SPApnInfo> getApnListSP() {
        List<SPApnInfo> list = new ArrayList<>();
        for (APNConfigInfo apn : network.apns) list.add(new SPApnInfo(apn));
        return list;
    }

    /** Removes the APN of that name; false when there is none. */
    public boolean removeApnSP(String name) {
        return network.apns.removeIf(a -> name.equals(a.name) || name.equals(a.apn));
    }

    public List<EUartPortSP> getUartPortListSP() {
        return Collections.singletonList(EUartPortSP.COM1);
    }

    /** A new link on the port. */
    public synchronized DalsaLia createUartCommSP(SPUartParam param) {
        DalsaLia link = new DalsaLia(param);
        ports.put(param.getUartPortSP(), link);
        return link;
    }

    /** The port's link, made at the first call. */
    public synchronized DalsaLia getUartCommSP(SPUartParam param) {
        DalsaLia link = ports.get(param.getUartPortSP());
        return link != null ? link : createUartCommSP(param);
    }
}
