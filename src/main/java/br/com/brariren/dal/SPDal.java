/*
 * Hands out device facades that all share the Context given to the constructor. The printer, base,
 * network, system, comm-manager and phone-manager getters build a new object on each call, so a
 * caller that needs lasting state should keep the returned instance. The IC card, magnetic stripe,
 * contactless and PED getters return null, which SPIDal documents as the feature being
 * unsupported.
 */
package br.com.brariren.dal;

import android.content.Context;

import br.com.brariren.base.SPIBase;
import br.com.brariren.base.impl.SPBase;
import br.com.brariren.commmanager.DalsaLiaManager;
import br.com.brariren.commmanager.impl.SPCommManager;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.brariren.network.SPINetwork;
import br.com.brariren.network.impl.SPNetwork;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.brariren.ped.SPIPed;
import br.com.brariren.phonemanager.SPIPhoneManager;
import br.com.brariren.phonemanager.impl.SPPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.brariren.printer.SPIPrinter;
import br.com.brariren.printer.impl.SPPrinter;
import br.com.brariren.sys.SPISys;
import br.com.brariren.sys.impl.SPSys;

/**
 * DAL实现类
 */
public class SPDal implements SPIDal {
    /**
     * Passed unchanged to every object this class builds. A null context given to the constructor
     * reaches each of them as is.
     */
    public Context context;

    public SPDal(Context context) {
        this.context = context;
    }

    @Override
    public SPIIcc getSPIIcc() {
        // SPIDal defines null as "no contact IC card reader", so callers must check before use.
        return null;
    }

    @Override
    public SPIPrinter getSPIPrinter() {
        return new SPPrinter(context);
    }

    @Override
    public SPIMag getSPIMag() {
        return null;
    }

    @Override
    public SPIBase getBase() {
        return new SPBase(context);
    }

    @Override
    public SPIPicc getSPIPicc(EPiccTypeSP piccType) {
        // piccType is ignored, and null is returned for every type.
        return null;
    }

    @Override
    public SPINetwork getSPINetwork() {
        return new SPNetwork(context);
    }

    @Override
    public SPISys getSPISys() {
        return new SPSys(context);
    }

    @Override
    public DalsaLiaManager getDalsaLiaManager() {
        // The DalsaLiaManager contract is backed by SPCommManager. A fresh instance is made on
        // each call.
        return new SPCommManager(context);
    }

    @Override
    public SPIPed getSPIPed(EPedTypeSP ePedTypeSP) {
        // ePedTypeSP is ignored, and null is returned for every PED type.
        return null;
    }

    @Override
    public SPIPhoneManager getSPIPhoneManager() {
        return new SPPhoneManager(context);
    }
}
