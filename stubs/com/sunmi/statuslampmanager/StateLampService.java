package com.sunmi.statuslampmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Sunmi K2 status lamp service: the state of each lamp by name, as "status" or
 * "status blink on/off ms"; status 0 turns it off.
 */
public class StateLampService extends Service {

    public final Map<String, String> lamps = new LinkedHashMap<>();

    public final IStateLamp.Stub binder = new IStateLamp.Stub() {
        @Override
        public void controlLamp(int status, String lamp) {
            if (status == 0) lamps.remove(lamp); else lamps.put(lamp, String.valueOf(status));
        }

        @Override
        public void controlLampForLoop(int status, long onMillis, long offMillis, String lamp) {
            lamps.put(lamp, status + " blink " + onMillis + "/" + offMillis + " ms");
        }

        @Override
        public void closeAllLamp() {
            lamps.clear();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
