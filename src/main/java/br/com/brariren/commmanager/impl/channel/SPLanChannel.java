/*
 * Switches the LAN interface and reports its state through the ICommService obtained in the
 * constructor. It uses the guard-then-wrap pattern of the other channels: code 300 when the
 * service is missing, 406 when enabling or disabling fails, and 407 when the query fails.
 */
package br.com.brariren.commmanager.impl.channel;

import br.com.calmeza.comm.SPCommException;
import br.com.brariren.commmanager.SPIChannel;

import com.selravel.transireservice.ICommService;
import com.selravel.transireservice.SelravelServiceManager;

public class SPLanChannel implements SPIChannel {

    private static final String TAG = "SPLanChannel";
    /**
     * Resolved once at construction and not refreshed, so a null here makes every later call fail
     * with 300.
     */
    public ICommService mCommService;
    public SPLanChannel() {
        mCommService = SelravelServiceManager.getInstance().getCommService();
    }

    @Override
    public void disableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setLanEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPCommException(406, "set LAN enable failed");
        }
    }

    @Override
    public void enableSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            mCommService.setLanEnable(true);
        } catch (Exception e) {
            // enableSP and disableSP share code 406, so only the stack trace printed here shows
            // which direction failed.
            e.printStackTrace();
            throw new SPCommException(406, "set LAN enable failed");
        }
    }

    @Override
    public boolean isEnabledSP() throws SPCommException {
        if (mCommService == null) {
            throw new SPCommException(300, "ICommService bind failed");
        }
        try {
            return mCommService.isLanEnable();
        } catch (Exception e) {
            // Any exception, checked or runtime, is reported as 407. The original exception is
            // printed but not handed to SPCommException.
            e.printStackTrace();
            throw new SPCommException(407, "get LAN enable failed");
        }
    }
}
