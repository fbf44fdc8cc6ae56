package com.pax.dal;

import com.pax.dal.entity.BaseExInfo;
import com.pax.dal.exceptions.BaseDevException;

import java.io.File;

/**
 * Stand-in for the PAX charging base, docked: its identity, reboots counted, and a firmware
 * update that takes an existing file (code 2 when there is none).
 */
public class IBase {

    public int reboots;
    public String firmware = "base-1.0";

    public void baseReboot() throws BaseDevException {
        reboots++;
    }

    public BaseExInfo getBaseExInfo() throws BaseDevException {
        BaseExInfo info = new BaseExInfo();
        info.setSn("B" + android.os.Build.SERIAL);
        info.setPn("BASE-PN");
        info.setMac("02:00:00:00:00:01");
        info.setBoard("standin-base");
        info.setFontInfo("");
        info.setBootVersion("1.0");
        info.setExsn("");
        info.setMonitorVersion(firmware);
        return info;
    }

    public void updateBaseFirmware(String path) throws BaseDevException {
        if (!new File(path).isFile()) throw new BaseDevException(2, "no firmware file " + path);
        firmware = new File(path).getName();
    }
}
