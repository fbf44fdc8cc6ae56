/*
 * Groups an Android Context with the custom API and basic-operation handles so they travel as one
 * object. Its fields are final and set only in the constructor.
 */
package app.system.sp;

import android.content.Context;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

import sunmi.paylib.SunmiCustomApi;

public class SunmiApis {
    public final SunmiCustomApi sunmiApi;
    public final Context context;
    public final BasicOptV2 basicOpt;

    public SunmiApis(Context context, SunmiCustomApi sunmiApi, BasicOptV2 basicOpt) {
        this.sunmiApi = sunmiApi;
        this.context = context;
        this.basicOpt = basicOpt;
    }
}
