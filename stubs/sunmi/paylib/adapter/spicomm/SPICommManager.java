package sunmi.paylib.adapter.spicomm;

import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;

import sunmi.paylib.adapter.dalsalia.DalsaLiaManager;

/** Stand-in for the Sunmi pay SDK adapter's communication manager handle, as the kernel hands it. */
public class SPICommManager extends DalsaLiaManager {

    public SPICommManager(INetworkManager network) {
        super(network);
    }
}
