/*
 * Adapts an IStateLamp binder to the SPIStateLamp interface by forwarding each of the three calls
 * with its arguments unchanged. A RemoteException from the remote side is printed and swallowed,
 * so callers get no sign that a lamp call failed.
 */
package app.ixreren;

import android.os.RemoteException;

import br.com.calmeza.sys.SPIStateLamp;

import com.sunmi.statuslampmanager.IStateLamp;

public class StateLampWrapper implements SPIStateLamp {
    public IStateLamp lamp;

    public StateLampWrapper(IStateLamp lamp) {
        this.lamp = lamp;
    }


    @Override
    public void closeAllLampSP() {
        try {
            lamp.closeAllLamp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void controlLampForLoopSP(int colorNumber, long onTime, long offTime, String lightCode) {
        try {
            lamp.controlLampForLoop(colorNumber, onTime, offTime, lightCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void controlLampSP(int colorNumber, String lightCode) {
        try {
            lamp.controlLamp(colorNumber, lightCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
