/*
 * Controls mobile data and reads its state through the ICommService obtained once in the
 * constructor. Each method checks for a missing service first (code 300). It then converts any
 * failure of the service call into code 404 for enabling or disabling and 405 for reading the
 * state.
 */
package br.com.brariren.commmanager.impl.channel;

import br.com.calmeza.comm.SPCommException;
import br.com.brariren.commmanager.SPIChannel;

import com.selravel.transireservice.ICommService;
import com.selravel.transireservice.SelravelServiceManager;

/**
 * Mobile Data通道操控实现类
 */
public class SPMobileDataChannel implements SPIChannel {

    private static final String TAG = "SPMobileDataChannel";
    /**
     * Set only in the constructor, so a failed lookup there leaves every method throwing 300 for
     * this object's lifetime.
     */
    public ICommService mCommService;
    public SPMobileDataChannel() {
        mCommService = SelravelServiceManager.getInstance().getCommService();
    }

    @Override
    public void disableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setMobileDataEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(404, "set Mobile Data enable failed");
        }
    }

    @Override
    public void enableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setMobileDataEnable(true);
        } catch (Exception e) {
            // Setting true and false share code 404. The direction of the failed call is visible
            // only in the printed stack trace.
            e.printStackTrace();
            throw new SPCommException(404, "set Mobile Data enable failed");
        }
    }

    @Override
    public boolean isEnabledSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            return mCommService.isMobileDataEnable();
        } catch (Exception e) {
            // Any exception from the query becomes 405. The original exception is printed but not
            // passed to SPCommException.
            e.printStackTrace();
            throw new SPCommException(405, "get Mobile Data enable failed");
        }
    }
}
