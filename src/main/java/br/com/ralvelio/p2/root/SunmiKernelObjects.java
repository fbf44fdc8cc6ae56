/*
 * Exposes the security, PED, basic, card-reading and device-manager objects of a SunmiPayKernel.
 * Each getter reads the kernel's public field at call time, so it returns whatever that field
 * holds at that moment instead of a value copied when the wrapper was built.
 */
package br.com.ralvelio.p2.root;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;

import sunmi.paylib.SunmiPayKernel;
import sunmi.paylib.adapter.spiped.SPIPed;

/**
 * Objetos do kernel de pagamento Sunmi usados pelo SDK.
 */
public class SunmiKernelObjects {

    private final SunmiPayKernel kernel;

    /**
     * Package-private, so outside code gets instances through RalvelioSdk.getSunmiKernelObjects.
     */
    SunmiKernelObjects(SunmiPayKernel kernel) {
        this.kernel = kernel;
    }

    public SecurityOptV2 getSecurityOptV2() {
        return kernel.mSecurityOptV2;
    }

    public SPIPed getSpiPed() {
        return kernel.mSPIPed;
    }

    public BasicOptV2 getBasicOptV2() {
        return kernel.mBasicOptV2;
    }

    public ReadCardOptV2 getReadCardOptV2() {
        return kernel.mReadCardOptV2;
    }

    public IDeviceManager getDeviceManager() {
        return kernel.mIDeviceManager;
    }
}
