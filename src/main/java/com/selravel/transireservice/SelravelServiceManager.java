/*
 * Keeps one process-wide holder of remote service handles: init(Context) builds it, and the
 * constructor binds five AIDL services in the transireservice package plus a printer backend
 * chosen by the persist.sys.printer.type property. bindService returns at once, so each handle
 * field stays null until its ServiceConnection callback fills it, and it becomes null again when
 * the remote process drops. Type 1 uses a POIPrinterManager opened in-process, type 0 binds a
 * separate printer service, and any other value sets up no printer; startPrinterService and
 * stopPrinterService later reopen or release that same backend. getInstance works only after init.
 */
package com.selravel.transireservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import br.com.brariren.base.impl.StringBuilderHelper;
import br.com.brariren.util.MatrizProperty;

import com.pos.sdk.printer.POIPrinterManager;

import app.printer.aidl.PrinterService;

public class SelravelServiceManager {
    public static final String TAG = "SelravelServiceManager";
    /**
     * Volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile SelravelServiceManager sSelf;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton does not
     * retain an Activity passed to init.
     */
    public Context mContext;
    /**
     * Stays -1 until the constructor reads the property; start and stop switch on it, and values
     * other than 0 and 1 make both do nothing.
     */
    private int printerType = -1;
    public IBootService mBootService;
    public POIPrinterManager mPOIPrinterService = null;
    public PrinterService mPrinterService = null;
    /**
     * Records the result of the last bindService for the type 0 printer, so stopPrinterService
     * unbinds only a registration that succeeded.
     */
    private boolean mPrinterServiceBound = false;
    public ISysService mSysService;
    public IPhonemanagerService mPhonemanagerService;
    public INetworkService mNetworkService;
    public ICommService mCommService;
    private SelravelServiceManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.bindCommService();
        this.bindNetworkService();
        this.bindSysService();
        this.bindPhonemanagerService();
        this.bindBootService();
        // A property value that is not an integer makes parseInt throw NumberFormatException,
        // which escapes init and leaves sSelf null.
        this.printerType = Integer.parseInt(MatrizProperty.getProperty("persist.sys.printer.type", "-1"));
        Log.i(TAG, StringBuilderHelper.newBuilder("printerType = ").append(printerType).toString());
        switch (printerType) {
            case 1:
                this.bindPOIPrinterService();
                break;
            case 0:
                this.bindPrinterService();
                break;
        }
    }
    private void bindBootService() {
        Intent intent = new Intent();
        intent.setPackage("com.selravel.transireservice");
        intent.setAction("com.selravel.transireservice.IBootService");
        // Only this bind uses mContext directly; it is already the application context, so it
        // matches the other binds.
        this.mContext.bindService(intent, this.mBootServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void bindCommService() {
        Intent intent = new Intent();
        intent.setPackage("com.selravel.transireservice");
        intent.setAction("com.selravel.transireservice.ICommService");
        this.mContext.getApplicationContext().bindService(intent, mCommServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void bindNetworkService() {
        Intent intent = new Intent();
        intent.setPackage("com.selravel.transireservice");
        intent.setAction("com.selravel.transireservice.INetworkService");
        this.mContext.getApplicationContext().bindService(intent, mNetworkServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void bindPOIPrinterService() {
        if (mPOIPrinterService == null) {
            mPOIPrinterService = new POIPrinterManager(mContext);
        }
        // open runs on every call, including when the existing manager is reused.
        mPOIPrinterService.open();
    }
    private void bindPhonemanagerService() {
        Intent intent = new Intent();
        intent.setPackage("com.selravel.transireservice");
        intent.setAction("com.selravel.transireservice.IPhonemanagerService");
        this.mContext.getApplicationContext().bindService(intent, mPhonemanagerServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void bindPrinterService() {
        Intent intent = new Intent();
        intent.setPackage("com.printer.printerservice");
        intent.setAction("com.printer.printerservice.IPrinterService");
        // A false return keeps the flag false, so a later stopPrinterService skips unbindService.
        this.mPrinterServiceBound = this.mContext.bindService(intent, mPrinterServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void bindSysService() {
        Intent intent = new Intent();
        intent.setPackage("com.selravel.transireservice");
        intent.setAction("com.selravel.transireservice.ISysService");
        this.mContext.getApplicationContext().bindService(intent, mSysServiceConnection, Context.BIND_AUTO_CREATE);
    }
    public static SelravelServiceManager getInstance() {
        if (sSelf == null) {
            // Throws rather than creating the instance lazily, because building it needs a Context
            // that this method does not take.
            throw new IllegalArgumentException("please init SelravelServiceManager first by init(Context context) before use it");
        }
        return sSelf;
    }
    public static void init(Context context) {
        // Double-checked locking: only the first call creates the instance, so the Context passed
        // by any later call is ignored.
        if (sSelf == null) {
            synchronized (SelravelServiceManager.class) {
                if (sSelf == null) {
                    sSelf = new SelravelServiceManager(context);
                }
            }
        }
    }
    /**
     * Every getter returns its field as is, which may be null before the service connects or after
     * it drops, so callers must check.
     */
    public IBootService getBootService() {
        return mBootService;
    }
    public ICommService getCommService() {
        return mCommService;
    }
    public INetworkService getNetworkService() {
        return mNetworkService;
    }
    public POIPrinterManager getPOIPrinterService() {
        return mPOIPrinterService;
    }
    public IPhonemanagerService getPhonemanagerService() {
        return mPhonemanagerService;
    }
    public PrinterService getPrinterService() {
        return mPrinterService;
    }
    public ISysService getSysService() {
        return mSysService;
    }
    public void startPrinterService() {
        switch (printerType) {
            case 1:
                // Recreates the manager when stopPrinterService has dropped it, then opens it
                // again; for type 0 it registers a fresh bind.
                if (mPOIPrinterService == null) {
                    mPOIPrinterService = new POIPrinterManager(mContext);
                }
                mPOIPrinterService.open();
                break;
            case 0:
                bindPrinterService();
                break;
        }
    }
    /**
     * For type 0, unbinds whenever a bind is registered, even if no connection has delivered a
     * service yet.
     */
    public void stopPrinterService() {
        switch (printerType) {
            case 1:
                // Closing and nulling lets the next startPrinterService build a new manager
                // instead of reopening a closed one.
                if (mPOIPrinterService != null) {
                    mPOIPrinterService.close();
                    mPOIPrinterService = null;
                }
                break;
            case 0:
                if (mPrinterServiceBound) {
                    mContext.unbindService(mPrinterServiceConnection);
                    // Android does not call onServiceDisconnected after an explicit unbind, so the
                    // flag and the handle are cleared here by hand.
                    mPrinterServiceBound = false;
                    mPrinterService = null;
                }
                break;
        }
    }
    private ServiceConnection mBootServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stub.asInterface returns the local object in the same process and a proxy otherwise;
            // a null binder gives null.
            SelravelServiceManager.this.mBootService = IBootService.Stub.asInterface(service);
            Log.i(TAG, StringBuilderHelper.newBuilder("mBootService = ").append(mBootService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the hosting process dies; the binding stays registered, so Android may
            // later deliver onServiceConnected again and refill the field.
            SelravelServiceManager.this.mBootService = null;
            Log.i(TAG, "mBootService release");
        }
    };
    private ServiceConnection mPrinterServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves the handle null instead of wrapping it in a proxy.
            if (service == null) {
                mPrinterService = null;
            } else {
                // Use the local implementation when in the same process, otherwise wrap the binder in a proxy
                IInterface localInterface = service.queryLocalInterface("com.printer.printerservice.IPrinterService");
                // queryLocalInterface yields null for a binder from another process, and null
                // fails instanceof, so the remote case builds a proxy; the descriptor string must
                // match the one the service registers.
                mPrinterService = localInterface instanceof PrinterService
                        ? (PrinterService) localInterface
                        : new PrinterService.Stub.Proxy(service);
            }
            Log.i(TAG, StringBuilderHelper.newBuilder("mPrinterService = ").append(mPrinterService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SelravelServiceManager.this.mPrinterService = null;
            Log.i(TAG, "mPrinterService release");
        }
    };
    private ServiceConnection mSysServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Follows the boot connection: set on connect, cleared when the hosting process drops.
            SelravelServiceManager.this.mSysService = ISysService.Stub.asInterface(service);
            Log.i(TAG, StringBuilderHelper.newBuilder("mSysService = ").append(mSysService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SelravelServiceManager.this.mSysService = null;
            Log.i(TAG, "mSysService release");
        }
    };
    private ServiceConnection mPhonemanagerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SelravelServiceManager.this.mPhonemanagerService = IPhonemanagerService.Stub.asInterface(service);
            Log.i(TAG, StringBuilderHelper.newBuilder("mPhonemanagerService = ").append(mPhonemanagerService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SelravelServiceManager.this.mPhonemanagerService = null;
            Log.i(TAG, "mPhonemanagerService release");
        }
    };
    private ServiceConnection mNetworkServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SelravelServiceManager.this.mNetworkService = INetworkService.Stub.asInterface(service);
            Log.i(TAG, StringBuilderHelper.newBuilder("mNetworkService = ").append(mNetworkService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SelravelServiceManager.this.mNetworkService = null;
            Log.i(TAG, "mNetworkService release");
        }
    };
    private ServiceConnection mCommServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Follows the same pattern as the other connections, so getCommService returns null
            // until this callback has run.
            SelravelServiceManager.this.mCommService = ICommService.Stub.asInterface(service);
            Log.i(TAG, StringBuilderHelper.newBuilder("mCommService = ").append(mCommService).toString());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SelravelServiceManager.this.mCommService = null;
            Log.i(TAG, "mCommService release");
        }
    };
    /**
     * Public static and mutable state shared by every user of the process and independent of the
     * singleton instance, so init does not reset it.
     */
    public static int TextSize = 24;
    public static double currentPrintLength = 0;
}
