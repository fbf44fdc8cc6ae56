/*
 * Plays a sequence of buzzer tones described by a text pattern on a new thread, so beep returns
 * before any tone sounds.
 */
package app.system.sp;

import android.os.RemoteException;
import android.util.Log;

import br.com.calmeza.sys.SPSysException;
import br.com.calmeza.sys.enums.ESysReturnsSP;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

import java.util.regex.Pattern;

public class BuzzerHelper {

    public final BasicOptV2 basicOpt;

    public BuzzerHelper(BasicOptV2 basicOpt) {
        this.basicOpt = basicOpt;
    }

    // Plays "frequency:duration" pairs separated by ';' on a background thread.
    public void beep(String frequencies) {
        // Each tone is started and the thread then sleeps for its duration, so tones play one
        // after another. For example, "1000:200;1500:100" starts 1000, sleeps 200 ms, then starts
        // 1500 and sleeps 100 ms.
        new Thread(() -> {
            try {
                // Spaces are removed before splitting, so "1000 : 200; 1500:100" parses the same
                // as the same text without spaces.
                String[] tonesParsed = frequencies
                        .replaceAll(" ", "")
                        .split(Pattern.quote(";"));
                for (String tone : tonesParsed) {
                    String[] toneParsed = tone.split(Pattern.quote(":"));
                    int frequencyParsed = Integer.parseInt(toneParsed[0]);
                    int durationParsed = Integer.parseInt(toneParsed[1]);
                    Log.d("String: ", frequencyParsed + "  " + durationParsed);
                    basicOpt.buzzerOnDevice(1, frequencyParsed, durationParsed, 1);
                    Thread.sleep(durationParsed);
                }
            } catch (RemoteException | InterruptedException | NumberFormatException
                    | ArrayIndexOutOfBoundsException e) {
                new SPSysException(ESysReturnsSP.GENERIC_ERROR).printStackTrace();
            }
        }).start();
    }
}
