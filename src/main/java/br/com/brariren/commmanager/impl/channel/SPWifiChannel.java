/*
 * Turns Wi-Fi on or off and reads its state through the ICommService fetched once in the
 * constructor. Every method throws code 300 when no service was obtained. Otherwise any exception
 * from the service call is rethrown as code 402 for enable or disable and 403 for the state query.
 */
package br.com.brariren.commmanager.impl.channel;

import br.com.calmeza.comm.SPCommException;
import br.com.brariren.commmanager.SPIChannel;

import com.selravel.transireservice.ICommService;
import com.selravel.transireservice.SelravelServiceManager;

/**
 * Wifi通道操控实现类
 */
public class SPWifiChannel implements SPIChannel {

    private static final String TAG = "SPWifiChannel";
    /**
     * Looked up only in the constructor. A null result is kept, and every later call throws 300.
     */
    public ICommService mCommService;
    public SPWifiChannel() {
        mCommService = SelravelServiceManager.getInstance().getCommService();
    }

    @Override
    public void disableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setWifiEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(402, "set WIFI enable failed");
        }
    }

    @Override
    public void enableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setWifiEnable(true);
        } catch (Exception e) {
            // enableSP and disableSP both report 402, so the caller cannot tell from the code
            // which switch failed.
            e.printStackTrace();
            throw new SPCommException(402, "set WIFI enable failed");
        }
    }

    @Override
    public boolean isEnabledSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            return mCommService.isWifiEnable();
        } catch (Exception e) {
            // Runtime and checked exceptions alike become 403. Only the printed trace keeps the
            // original cause.
            e.printStackTrace();
            throw new SPCommException(403, "get Wifi enable failed");
        }
    }
}
