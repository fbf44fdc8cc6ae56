/*
 * Settings are only kept in fields and read back here, and no network, serial or modem hardware is
 * touched, whereas the library applies them to the terminal.
 */
package com.pax.dal;

import com.pax.dal.entity.ApnInfo;
import com.pax.dal.entity.EChannelType;
import com.pax.dal.entity.ERoute;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.EWifiSleepPolicy;
import com.pax.dal.entity.LanParam;
import com.pax.dal.entity.LanProxyInfo;
import com.pax.dal.entity.MobileParam;
import com.pax.dal.entity.ModemParam;
import com.pax.dal.entity.UartParam;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PAX communication manager: the APN table and the current APN, Ethernet (LAN)
 * settings and proxy, mobile settings, routes by address, channels, and loop-back serial ports
 * (COM1, PINPAD) and modem. addApns takes APNs as text, one per line: name,apn,user,password,authType.
 */
public class IDalCommManager {

    public final List<ApnInfo> apns = new ArrayList<>();
    public ApnInfo currentApn;
    public LanParam lan = new LanParam();
    public LanProxyInfo lanProxy;
    public MobileParam mobile;
    public final Map<String, ERoute> routes = new LinkedHashMap<>();
    public EWifiSleepPolicy wifiSleepPolicy;
    public boolean multiPath;
    public boolean hotspotHidden;
    private final Map<EChannelType, IChannel> channels = new EnumMap<>(EChannelType.class);
    private final Map<EUartPort, IComm> ports = new EnumMap<>(EUartPort.class);
    private IComm modem;

    public IDalCommManager() {
        lan.setDhcp(true);
    }

    public void addApns(byte[] apns) {
        if (apns == null) return;
        for (String line : new String(apns, StandardCharsets.UTF_8).split("\n")) {
            String[] f = Arrays.copyOf(line.split(",", -1), 5);
            if (f[1] == null || f[1].isEmpty()) continue;
            ApnInfo a = new ApnInfo();
            a.name = f[0];
            a.apn = f[1];
            a.user = f[2];
            a.password = f[3];
            a.authType = f[4] == null || f[4].isEmpty() ? 0 : Integer.parseInt(f[4].trim());
            this.apns.add(a);
        }
    }

    public List<ApnInfo> getApnList() {
        return new ArrayList<>(apns);
    }

    public ApnInfo getCurrentApn() {
        return currentApn;
    }

    public boolean removeApn(String name) {
        boolean removed = apns.removeIf(a -> name.equals(a.name) || name.equals(a.apn));
        if (currentApn != null && !apns.contains(currentApn)) currentApn = null;
        return removed;
    }

    /** Makes the APN current, adding it when new; 0 done, -1 without an apn. */
    public int switchAPN(String name, String apn, String user, String password, int authType) {
        if (apn == null || apn.isEmpty()) return -1;
        for (ApnInfo a : apns)
            if (apn.equals(a.apn)) {
                currentApn = a;
                return 0;
            }
        addApns((name + "," + apn + "," + user + "," + password + "," + authType).getBytes(StandardCharsets.UTF_8));
        currentApn = apns.get(apns.size() - 1);
        return 0;
    }

    public LanParam getLanConfig() {
        return lan;
    }

    public void setLanParam(LanParam param) {
        lan = param;
    }

    public void setLanProxyInfo(LanProxyInfo proxy) {
        lanProxy = proxy;
    }

    public void setMobileParam(MobileParam param) {
        mobile = param;
    }

    /**
     * The state here comes from the stored configuration (DHCP on, or a local IP set), not from
     * the Ethernet interface, which the library reads.
     */
    public boolean getEthernetIfaceState() {
        return lan.isDhcp() || lan.getLocalIp() != null;
    }

    public boolean setRoute(String address, ERoute route) {
        routes.put(address, route);
        return true;
    }

    public boolean removeRoute(String address, ERoute route) {
        return routes.remove(address, route);
    }

    public List<String> getRouteList() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, ERoute> e : routes.entrySet()) out.add(e.getKey() + " " + e.getValue());
        return out;
    }

    public IChannel getChannel(EChannelType type) {
        return channels.computeIfAbsent(type, t -> new IChannel());
    }

    /** Enables the channel and disables the others; 0 done. */
    public int enableChannelExclusive(EChannelType type, int timeout) {
        // timeout is ignored here, and the switch takes effect at once.
        for (EChannelType t : EChannelType.values()) {
            try {
                if (t == type) getChannel(t).enable(); else getChannel(t).disable();
            } catch (com.pax.dal.exceptions.ChannelException e) {
                return -1;
            }
        }
        return 0;
    }

    public boolean enableMultiPath() {
        multiPath = true;
        return true;
    }

    public boolean enableMultiPath(int timeout) {
        // The timeout has no effect in this stub.
        return enableMultiPath();
    }

    public boolean disableMultiPath() {
        multiPath = false;
        return true;
    }

    public void setWifiSleepPolicy(EWifiSleepPolicy policy) {
        wifiSleepPolicy = policy;
    }

    public void disableWifiHotspotAndHideSettings() {
        hotspotHidden = true;
    }

    public void showWifiHotspotSettings() {
        hotspotHidden = false;
    }

    public List<EUartPort> getUartPortList() {
        return Arrays.asList(EUartPort.COM1, EUartPort.PINPAD);
    }

    public synchronized IComm createUartComm(UartParam param) {
        IComm comm = new IComm();
        ports.put(param.getPort(), comm);
        return comm;
    }

    public synchronized IComm getUartComm(UartParam param) {
        IComm comm = ports.get(param.getPort());
        return comm != null ? comm : createUartComm(param);
    }

    public synchronized IComm getModemComm(ModemParam param) {
        if (modem == null) modem = new IComm();
        return modem;
    }

    /** 0: modem idle. */
    public byte getModemStatus() {
        // Always 0 in this stub, while the library reports the modem's actual state.
        return 0;
    }
}
