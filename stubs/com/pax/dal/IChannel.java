package com.pax.dal;

import com.pax.dal.exceptions.ChannelException;

/** Stand-in for a PAX network channel (mobile, Wi-Fi, LAN, Bluetooth): an on/off switch. */
public class IChannel {

    private boolean enabled = true;

    public void enable() throws ChannelException {
        enabled = true;
    }

    public void disable() throws ChannelException {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
