package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDal;

/** Stand-in for the PAX NeptuneLite entry point: hands out the one stand-in DAL of the run. */
public class NeptuneLiteUser {

    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();
    private IDal dal;

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    public synchronized IDal getDal(Context context) throws Exception {
        if (context == null) throw new Exception("no context");
        if (dal == null) dal = new IDal(context);
        return dal;
    }
}
