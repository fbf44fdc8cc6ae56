/*
 * Decides whether the device has Internet access by trying up to three DNS lookups of a fixed host
 * name, pausing one second after each try that does not succeed, and returning true as soon as a
 * lookup goes through.
 */
package br.com.ralvelio.p2.helpers;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Helper para verificar se existe conexão com a Internet.
 */
public class InternetCheckerHelper
{
    private static final int TIMEOUT = 5000;
    /**
     * Verifica a conexão de internet
     * @return true se houver conexão de internet, caso contrário false.
     */
    public static boolean hasInternet()
    {
        // Counting starts at 1 and the condition ++tries < 4 ends the loop after the third try, so
        // a host that never resolves costs three lookups and about three seconds of sleep.
        int tries = 1;
        boolean connected = false;
        InetAddress address = null;

        try {
            do {
                try {
                    Log.i("PinbankSunmiP2", "Tentativa: " + tries);
                    address = InetAddress.getByName("www.connectivity-check.example");
                    connected = (!address.equals(""));
                    if (connected) break;
                } catch (IOException iox){
                    connected = false;
                    iox.printStackTrace();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException x) {
                    x.printStackTrace();
                }

                Log.i("PinbankSunmiP2", "Teste de conexao tentativa " + tries);

            } while (++tries < 4);

        } catch (Throwable ux){
            // Any Throwable escaping the loop, including runtime errors, makes the method return
            // false.
            connected = false;
            ux.printStackTrace();
        }

        if (connected) Log.i("PinbankSunmiP2", "Conexao OK.");

        return connected;
    }
}
