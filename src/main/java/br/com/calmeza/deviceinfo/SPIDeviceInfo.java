package br.com.calmeza.deviceinfo;

import br.com.calmeza.sys.SPSysException;
import br.com.calmeza.sys.enums.ETermInfoKeySP;
import java.util.Map;

/**
 * Terminal information: battery, CPU, memory, printer use and the terminal info table.
 */
public interface SPIDeviceInfo {
    int getBatteryCycleCountSP();
    int getBatteryHealthStateSP();
    String getCPUTemperatureSP();
    String getCPUUsageSP();
    String getCustomerResVerSP();
    String getInterceptorVersionSP() throws SPSysException;
    String getPNSP();
    Map<ETermInfoKeySP, String> getTermInfoSP();
    Map<String, Double> getRamUsage();
    float getPrinterUsageSP();
    boolean isDebugSP() throws SPSysException;
}
