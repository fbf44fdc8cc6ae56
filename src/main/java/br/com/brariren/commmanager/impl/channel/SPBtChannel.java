/*
 * Turns Bluetooth on or off and reads its state through the ICommService taken once from
 * SelravelServiceManager in the constructor. Every method first throws code 300 when no service
 * was obtained. Any exception from the service call then becomes code 400 for setting or 401 for
 * reading.
 */
package br.com.brariren.commmanager.impl.channel;

import br.com.calmeza.comm.SPCommException;
import br.com.brariren.commmanager.SPIChannel;

import com.selravel.transireservice.ICommService;
import com.selravel.transireservice.SelravelServiceManager;

/**
 * 蓝牙通道操控实现类
 */
public class SPBtChannel implements SPIChannel {

    private static final String TAG = "SPBtChannel";
    /**
     * Fetched once per instance. If the manager returns null here, every method on this object
     * throws code 300.
     */
    public ICommService mCommService;
    public SPBtChannel() {
        mCommService = SelravelServiceManager.getInstance().getCommService();
    }

    @Override
    public void disableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setBtEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(400, "set bt enable failed");
        }
    }

    @Override
    public void enableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setBtEnable(true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(400, "set bt enable failed");
        }
    }

    @Override
    public boolean isEnabledSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            return mCommService.isBtEnable();
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(401, "get bt enable failed");
        }
    }
}
