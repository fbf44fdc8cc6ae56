/*
 * Manages a device's communication resources behind the DalsaLiaManager interface. UART objects
 * are cached per device path, and APN rows are read and written in the telephony content provider.
 * LAN, proxy, mobile APN and route settings are passed to remote system services. One of four
 * network channels can be switched on exclusively while the others are switched off. That
 * exclusive switch runs on a worker thread, and the caller waits on mChannelLock until the worker
 * finishes or a delayed message on a lazily started handler thread reports a timeout; both paths
 * share the result, pending-flag, generation and message-count fields.
 */
package br.com.brariren.commmanager.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.calmeza.base.enums.EBaseReturnsSP;
import br.com.brariren.base.impl.StringBuilderHelper;
import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.brariren.comm.impl.SPUartComm;
import br.com.calmeza.commmanager.APN;
import br.com.calmeza.commmanager.SPApnInfo;
import br.com.brariren.commmanager.SPCommManagerException;
import br.com.brariren.commmanager.SPIChannel;
import br.com.brariren.commmanager.DalsaLiaManager;
import br.com.calmeza.commmanager.SPLanParam;
import br.com.calmeza.commmanager.SPLanProxyInfo;
import br.com.calmeza.commmanager.SPMobileParam;
import br.com.calmeza.commmanager.SPModemParam;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.calmeza.commmanager.enums.EChannelTypeSP;
import br.com.calmeza.commmanager.enums.ERouteSP;
import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.commmanager.enums.EWifiSleepPolicySP;
import br.com.brariren.commmanager.impl.channel.SPBtChannel;
import br.com.brariren.commmanager.impl.channel.SPLanChannel;
import br.com.brariren.commmanager.impl.channel.SPMobileDataChannel;
import br.com.brariren.commmanager.impl.channel.SPWifiChannel;
import br.com.brariren.sys.SPSysException;
import br.com.brariren.sys.impl.SPSys;
import br.com.brariren.util.MatrizProperty;

import com.selravel.transireservice.ICommService;
import com.selravel.transireservice.LanParam;
import com.selravel.transireservice.LanProxyInfo;
import com.selravel.transireservice.SupportUartInfo;
import com.selravel.transireservice.SelravelServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnovia.settings.XCSettingsManager;

import obnovia.uart.XCUartManager;

public class SPCommManager implements DalsaLiaManager
{

  /* This TAG is used when we print log */
  public static final String TAG = SPCommManager.class.getSimpleName();

  /* Message id for the enableChannelExclusiveSP timeout */
  private static final int MSG_ENABLE_CHANNEL_TIMEOUT = 1;

  /* Current Context */
  public final Context mContext;

  /* Uart Port Manager */
  public final XCUartManager mUartManager;

  /* Used to read/write system settings */
  public final XCSettingsManager mSettingsManager;

  /* Timeout handling; result is 0 while pending, 1 when done, -1 on timeout */
  private int                     enableChannelExclusiveResult = 0;
  /**
   * Number of timeout messages posted and not yet consumed by the handler or cancelled by the
   * caller; startTimeoutCheck raises it, and when it drops back to zero the handler thread is
   * stopped.
   */
  private volatile int            mTimeoutMsgCount = 0;
  /**
   * Raised once per enableChannelExclusiveSP call and captured by that call's worker, so a worker
   * left over from an earlier timed-out call sees a newer value and neither sets the result nor
   * wakes the current caller.
   */
  private int                     mEnableGeneration = 0;
  /**
   * True from posting a timeout until either the handler consumes it or the caller cancels it;
   * both check and clear it under mChannelLock, so only one of them lowers mTimeoutMsgCount for a
   * given call.
   */
  private boolean                 mTimeoutPending = false;
  /**
   * Created on first use in startTimeoutCheck and quit in stopTimeoutHandler, so it is recreated
   * whenever a new timeout is needed after the count fell to zero.
   */
  private HandlerThread           mTimeoutHandlerThread;
  private TimeoutHandler          mTimeoutHandler;

  /* Lock used to wait for the channel enabling to finish */
  public final Object mChannelLock = new Object();

  /* This is used to record  the communication */
  public final Map<String, SPUartComm> mUartCommMap;

  /* This is used to record  the communication */
  public final Map<String, SPIChannel> mChannelMap;

  /* content://telephony/carriers */
  private static final Uri APN_TABLE_URI       = Uri.parse("content://telephony/carriers");

  /* content://telephony/carriers/preferapn */
  private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

  public SPCommManager(Context context)
  {
    mContext         = context;
    // Both managers are looked up by service name, and the returned binder is wrapped with the
    // stub's asInterface to get a callable proxy.
    mUartManager     = XCUartManager.UartManagerStub.asInterface((IBinder)mContext.getSystemService("XCUartManager"));
    mSettingsManager = XCSettingsManager.SettingsManagerStub.asInterface((IBinder)mContext.getSystemService("XCSettingsManager"));
    mUartCommMap     = new HashMap<>();
    mChannelMap = new HashMap<>();

    // Channels are keyed by enum name, the same key getChannelSP uses, so each channel type maps
    // to one instance for this manager's lifetime and enableChannelExclusiveSP iterates exactly
    // these four.
    mChannelMap.put(EChannelTypeSP.WIFI.name(),   new SPWifiChannel());
    mChannelMap.put(EChannelTypeSP.LAN.name(),    new SPLanChannel());
    mChannelMap.put(EChannelTypeSP.MOBILE.name(), new SPMobileDataChannel());
    mChannelMap.put(EChannelTypeSP.BT.name(),     new SPBtChannel());
  }

  @Override
  public DalsaLia getModemCommSP(SPModemParam param)
  {
    return null;
  }

  @Override
  public DalsaLia createUartCommSP(SPUartParam param) throws SPCommException
  {
    // One SPUartComm is kept per device path: a second request for the same path returns the
    // cached instance if its attributes are equal, and otherwise fails with code 123 instead of
    // reopening the port.
    SPUartComm comm = mUartCommMap.get(param.getDevPath());
    if (comm == null )
    {
      comm = new SPUartComm(param, mUartManager);
      mUartCommMap.put(param.getDevPath(), comm);
    }
    else
    {
      /* open with a diff attr if already exists */
      if (comm.getParam().getAttrSP().equals( param.getAttrSP()) == false )
        throw new SPCommException( 123, "SPUartParam attr is diff with created one" );
    }
    return comm;
  }

  @Override
  public DalsaLia getUartCommSP(SPUartParam param)
  {
    return mUartCommMap.get(param.getDevPath());
  }

  @Override
  public List<SPApnInfo> getApnListSP()
  {
    TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = manager.getSubscriberId();
    String mccmnc = null;
    // The SIM operator gives the MCC plus a two- or three-digit MNC; without it the IMSI's first
    // five digits are taken. Shorter or missing IMSIs leave mccmnc null.
    if (imsi != null && imsi.length() >= 5) {
      /* MCC + MNC */
      String operator = manager.getSimOperator();
      mccmnc = operator != null && operator.length() >= 5 ? operator : imsi.substring(0, 5);
    }

    List<SPApnInfo> apnList = new ArrayList<SPApnInfo>();

    ContentResolver resolver = mContext.getContentResolver();

    // Only rows whose numeric column equals the MCC+MNC string are returned; each row is copied
    // into an SPApnInfo by column name, and an empty list is returned when nothing matches or the
    // cursor is null.
    Cursor cursor = resolver.query(APN_TABLE_URI, null, "numeric=" + mccmnc, null, null);
    while (cursor != null && cursor.moveToNext()) {
      SPApnInfo info = new SPApnInfo();

      info.setApnCarrierSP(cursor.getString(cursor.getColumnIndex("name")));
      info.setApnSP(cursor.getString(cursor.getColumnIndex("apn")));
      info.setAuthtypeSP(cursor.getInt(cursor.getColumnIndex("authtype")));
      info.setMccSP(cursor.getString(cursor.getColumnIndex("mcc")));
      info.setMmscSP(cursor.getString(cursor.getColumnIndex("mmsc")));
      info.setMmsportSP(cursor.getString(cursor.getColumnIndex("mmsport")));
      info.setMmsProxySP(cursor.getString(cursor.getColumnIndex("mmsproxy")));
      info.setMncSP(cursor.getString(cursor.getColumnIndex("mnc")));
      info.setPasswordSP(cursor.getString(cursor.getColumnIndex("password")));
      info.setPortSP(cursor.getString(cursor.getColumnIndex("port")));
      info.setProtocolSP(cursor.getString(cursor.getColumnIndex("protocol")));
      info.setProxySP(cursor.getString(cursor.getColumnIndex("proxy")));
      info.setRoamingProtocolSP(cursor.getString(cursor.getColumnIndex("roaming_protocol")));
      info.setServerSP(cursor.getString(cursor.getColumnIndex("server")));
      info.setTypeSP(cursor.getString(cursor.getColumnIndex("type")));
      info.setUserSP(cursor.getString(cursor.getColumnIndex("user")));

      apnList.add(info);
    }

    if(cursor != null)
      cursor.close();

    return apnList;
  }

  @Override
  public APN getCurrentApnSP() throws SPCommManagerException
  {
    List<SPApnInfo> currentList = new ArrayList<SPApnInfo>();
    ContentResolver resolver = mContext.getContentResolver();
    // The preferred-APN URI yields the currently selected APN; the rows are copied the same way as
    // in getApnListSP.
    Cursor cursor = resolver.query(PREFERRED_APN_URI, null, null, null, null);
    while (cursor != null && cursor.moveToNext()) {
      SPApnInfo info = new SPApnInfo();

      info.setApnCarrierSP(cursor.getString(cursor.getColumnIndex("name")));
      info.setApnSP(cursor.getString(cursor.getColumnIndex("apn")));
      info.setAuthtypeSP(cursor.getInt(cursor.getColumnIndex("authtype")));
      info.setMccSP(cursor.getString(cursor.getColumnIndex("mcc")));
      info.setMmscSP(cursor.getString(cursor.getColumnIndex("mmsc")));
      info.setMmsportSP(cursor.getString(cursor.getColumnIndex("mmsport")));
      info.setMmsProxySP(cursor.getString(cursor.getColumnIndex("mmsproxy")));
      info.setMncSP(cursor.getString(cursor.getColumnIndex("mnc")));
      info.setPasswordSP(cursor.getString(cursor.getColumnIndex("password")));
      info.setPortSP(cursor.getString(cursor.getColumnIndex("port")));
      info.setProtocolSP(cursor.getString(cursor.getColumnIndex("protocol")));
      info.setProxySP(cursor.getString(cursor.getColumnIndex("proxy")));
      info.setRoamingProtocolSP(cursor.getString(cursor.getColumnIndex("roaming_protocol")));
      info.setServerSP(cursor.getString(cursor.getColumnIndex("server")));
      info.setTypeSP(cursor.getString(cursor.getColumnIndex("type")));
      info.setUserSP(cursor.getString(cursor.getColumnIndex("user")));

      currentList.add(info);
    }
    if(cursor != null)
      cursor.close();

    // An empty result, whether from no SIM or no preferred APN, is reported as an exception rather
    // than a null APN; otherwise only the first row is wrapped and returned.
    if( currentList.size() == 0 )
      throw new SPCommManagerException( EBaseReturnsSP.GENERIC_ERROR.ordinal(), "No Sim Card Inserted or Current not exist APN" );

    Log.e("HelloWorld", StringBuilderHelper.newBuilder("Current = ").append(currentList.size()).toString());

    return new APN(currentList.get(0));
  }

  @Override
  public String getStringCurrentApnSP() throws SPCommManagerException
  {
    // getCurrentApnSP already throws when no APN is found; the returned APN is converted to text
    // with its toString.
    APN apn = getCurrentApnSP();
    if( apn == null )
      throw new SPCommManagerException( 600, "current active apn is null" );
    return apn.toString();
  }

  @Override
  public int switchAPNSP(APN inputApn)
  {
    // Returns the number of rows updated in the preferred-APN table, so 0 means no active
    // subscription was found or no matching APN row exists.
    int result = 0;

    SPApnInfo apnInfo = inputApn.getApnInfoSP();
    String apn = apnInfo.getApnSP();

    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
    int subId = tm.getSubscriptionId();

    SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subId);
    if (subscriptionInfo == null)
      return result;

    // The MCC and MNC of the active subscription overwrite those in the caller's APN info before
    // it is inserted, so the new row's numeric column matches the SIM.
    apnInfo.setMccSP(subscriptionInfo.getMccString());
    apnInfo.setMncSP(subscriptionInfo.getMncString());

    // The APN is inserted as a new row before the lookup below, so the LIKE search can find it
    // even when it did not exist before.
    apnAddSP(new APN(apnInfo));

    ContentResolver resolver = mContext.getContentResolver();
    // The match is a substring search, for example apn "internet" also matches "internet.example";
    // only the first row the cursor returns is made the preferred APN.
    Cursor cursor = resolver.query(APN_TABLE_URI, new String[] {"_id", "name", "apn"},
        "apn like ?", new String[] {"%" + apn + "%"}, null);
    if (cursor != null && cursor.moveToNext()) {
      short id = cursor.getShort(cursor.getColumnIndex("_id"));

      ContentValues values = new ContentValues();
      // The preferred-APN table is changed by writing the chosen row's _id into its apn_id column.
      values.put("apn_id", Integer.valueOf(id));
      result = mContext.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
    }
    if(cursor != null)
      cursor.close();

    return result;
  }

  @Override
  public void apnAddSP(APN apn)
  {
    ContentValues values = new ContentValues();
    SPApnInfo info = apn.getApnInfoSP();

    values.put("name", info.getApnCarrierSP());
    values.put("apn", info.getApnSP());
    values.put("authtype", Integer.valueOf(info.getAuthtypeSP()));
    values.put("mcc", info.getMccSP());
    values.put("mmsc", info.getMmscSP());
    values.put("mmsport", info.getMmsportSP());
    values.put("mmsproxy", info.getMmsProxySP());
    values.put("mnc", info.getMncSP());
    values.put("password", info.getPasswordSP());
    values.put("port", info.getPortSP());
    values.put("protocol", info.getProtocolSP());
    values.put("proxy", info.getProxySP());
    values.put("roaming_protocol", info.getRoamingProtocolSP());
    values.put("server", info.getServerSP());
    values.put("type", info.getTypeSP());
    values.put("user", info.getUserSP());
    // The numeric column is the MCC and MNC strings joined, for example mcc "724" and mnc "05"
    // give "72405", which is the value getApnListSP filters on.
    values.put("numeric", info.getMccSP() + info.getMncSP());

    mContext.getContentResolver().insert(APN_TABLE_URI, values);
    // Observers of the APN table are told about the insert so settings screens can reload.
    mContext.getContentResolver().notifyChange(APN_TABLE_URI, null);
  }

  @Override
  public boolean removeApnSP(String apn)
  {
    // Every row whose apn equals the given string exactly is deleted; the result is true if at
    // least one row was removed.
    int count = mContext.getContentResolver().delete(APN_TABLE_URI, "apn=?", new String[]{apn});
    mContext.getContentResolver().notifyChange(APN_TABLE_URI, null);
    return count > 0;
  }

  @Override
  public List<EUartPortSP> getUartPortListSP() throws SPCommManagerException
  {
    List<EUartPortSP> portList = new ArrayList<>();
    // The service reports ports by index; indices 0 to 13 map to fixed enum values in the order
    // below, and any other index is skipped without error.
    ICommService commService = SelravelServiceManager.getInstance().getCommService();
    try
    {
      for(SupportUartInfo info : commService.getSupportUartInfoList())
      {
        switch(info.getEnumIndex())
        {
        case 0:
          portList.add(EUartPortSP.COM1);
          break;
        case 1:
          portList.add(EUartPortSP.COM19);
          break;
        case 2:
          portList.add(EUartPortSP.COM2);
          break;
        case 3:
          portList.add(EUartPortSP.FTDIUSB);
          break;
        case 4:
          portList.add(EUartPortSP.MODEM);
          break;
        case 5:
          portList.add(EUartPortSP.PINPAD);
          break;
        case 6:
          portList.add(EUartPortSP.USBCCID);
          break;
        case 7:
          portList.add(EUartPortSP.USBCOM10);
          break;
        case 8:
          portList.add(EUartPortSP.USBCOM30);
          break;
        case 9:
          portList.add(EUartPortSP.USBDEV);
          break;
        case 10:
          portList.add(EUartPortSP.USBDEV50);
          break;
        case 11:
          portList.add(EUartPortSP.USBHOST);
          break;
        case 12:
          portList.add(EUartPortSP.WIFI);
          break;
        case 13:
          portList.add(EUartPortSP.WIRELESS);
          break;
        default:
          break;
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new SPCommManagerException( 300, "ICommService bind failed" );
    }

    return portList;
  }

  @Override
  public SPIChannel getChannelSP(EChannelTypeSP eChannel)
  {
    return mChannelMap.get(eChannel.name());
  }

  @Override
  public int enableChannelExclusiveSP(EChannelTypeSP eChannel, int timeout)
  {
    final SPIChannel channel = getChannelSP(eChannel);
    // Return codes of this method are 1 for no such channel, 0 for success, 2 when enabling failed
    // and 3 on timeout.
    if (channel == null) {
      /* no matching channel */
      return 1;
    }
    int result = 0;

    // The worker is started while this thread holds mChannelLock, and the worker needs the same
    // lock to notify; since wait() is what releases it, the worker's notify cannot arrive before
    // the caller is waiting and be lost.
    synchronized (mChannelLock)
    {
      enableChannelExclusiveResult = 0;
      final int generation = ++mEnableGeneration;
      mTimeoutPending = true;
      Thread t = new Thread()
      {
        @Override
        public void run() {
          // The chosen channel is enabled and every other channel is disabled, in the map's
          // iteration order; failures to disable are only printed, but a failure to enable stops
          // the loop at once.
          for (Map.Entry<String, SPIChannel> entry : mChannelMap.entrySet() )
          {
            if (channel == entry.getValue())
            {
              try
              {
                channel.enableSP();
              }
              catch (SPCommException e)
              {
                e.printStackTrace();

                synchronized (mChannelLock)
                {
                  // On an enable failure the result is left at 0, which the caller turns into code
                  // 2; the generation check keeps a stale worker from waking a later call.
                  if (generation == mEnableGeneration)
                    mChannelLock.notify();
                }
                return;
              }
            }
            else
            {
              try
              {
                entry.getValue().disableSP();
              }
              catch (SPCommException e)
              {
                e.printStackTrace();
              }
            }
          }
          synchronized (mChannelLock)
          {
            if (generation == mEnableGeneration)
            {
              // Only the worker of the current generation may record success and wake the caller.
              enableChannelExclusiveResult = 1;
              mChannelLock.notify();
            }
          }
        }
      };
      t.start();
      // The timeout message is posted after the worker starts; if timeout is 0 the message is
      // delivered as soon as the handler thread runs.
      startTimeoutCheck(MSG_ENABLE_CHANNEL_TIMEOUT, timeout);
      synchronized (mChannelLock)
      {
        try
        {
          // This is woken by the worker on success or failure, or by TimeoutHandler after the
          // delay; the outer synchronized block on the same lock makes this nested one reentrant.
          mChannelLock.wait();
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }

      // If the timeout has not been handled yet, the pending message is removed and the count
      // lowered. If the count reaches zero, the handler thread stops.
      if (mTimeoutPending) {
        mTimeoutPending = false;
        cancelTimeoutMsg(MSG_ENABLE_CHANNEL_TIMEOUT);
      }

      // Example: the worker finishes first, so the result is 1 and the call returns 0; the timer
      // fires first, so the result is -1 and the call returns 3; enabling throws, so the result
      // stays 0 and the call returns 2.
      switch (enableChannelExclusiveResult)
      {
      case -1: {
        /* timed out; the timeout message has already been consumed */
        result = 3;
        break;
      }

      case 1:
        break;

      default:           /* enabling the channel failed */
        result = 2;
        break;
      }
    }
    return result;
  }

  private void cancelTimeoutMsg(int what)
  {
    // Removes the queued timeout message and counts it as handled, stopping the handler thread
    // when no other timeout is outstanding.
    mTimeoutHandler.removeMessages(what);
    mTimeoutMsgCount--;
    if (mTimeoutMsgCount == 0 )
      stopTimeoutHandler();
  }

  @Override
  public boolean enableMultiPathSP()
  {
    return false;
  }

  @Override
  public boolean disableMultiPathSP()
  {
    return false;
  }

  @Override
  public boolean enableMultiPathSP(int timeout)
  {
    return false;
  }

  public String interMask2String(int prefixLength)
  {

    String netMask = null;
    int netOctet = prefixLength / 8;
    int lastOctet = prefixLength % 8;
    int res = 0;

    for (int i = 8; i > 8 - lastOctet; i--)
    {
    res += (int)Math.pow(2, i-1);
    }

    // Prefixes above 32 fall to the default branch and return null.
    switch (netOctet)
    {
    case 0:
      netMask = res + ".0.0.0"; break;
    case 1:
      netMask = "255." + res + ".0.0"; break;
    case 2:
      netMask = "255.255." + res + ".0"; break;
    case 3:
      netMask = "255.255.255." + res; break;
    case 4:
      netMask = "255.255.255.255"; break;
    default:
      break;
    }

    return netMask;
  }

  public int getPrefixLength(String netMask)
  {
    int prefix = 0;

    String[] nets = netMask.split("\\.");

    for (String temp : nets)
    {
      prefix += Integer.bitCount(Integer.parseInt(temp) & 0xFF);
    }

    return prefix;
  }

  private void startTimeoutCheck(int what, long delay)
  {
    // Double-checked creation under this object's monitor, so concurrent callers start at most one
    // handler thread.
    if (mTimeoutHandler == null) {
      synchronized (this) {
        if (mTimeoutHandler == null) {
          mTimeoutHandlerThread = new HandlerThread("comm timeout");
          mTimeoutHandlerThread.start();
          mTimeoutHandler = new TimeoutHandler(mTimeoutHandlerThread.getLooper());
        }
      }
    }
    // Each posted message is counted so the thread is stopped only after every outstanding timeout
    // has been consumed or cancelled.
    mTimeoutMsgCount++;
    mTimeoutHandler.sendEmptyMessageDelayed(what, delay);
  }

  private void stopTimeoutHandler() {
    // Quitting the looper and clearing the handler lets the next startTimeoutCheck build a fresh
    // thread.
    synchronized (this) {
      if (mTimeoutHandler != null) {
        mTimeoutHandlerThread.quit();
        mTimeoutHandler = null;
      }
    }
  }

  private void startCommHandler()
  {

  }

  private void commHandlerCountReduceAndCheck()
  {

  }

  /**
   * Writes the given bytes to a file, printing any error.
   * @param filePath
   * @param valueData
   */
  private synchronized void write(String filePath, byte[] valueData) {
    try {
      File command = new File(filePath);
      // FileOutputStream replaces any existing contents of the file; errors, including a missing
      // path, are only printed.
      FileOutputStream writer = new FileOutputStream(command);
      writer.write(valueData);
      writer.flush();
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on the timeout handler thread and handles only the channel-enable timeout message.
   */
  public class TimeoutHandler extends Handler {

    public TimeoutHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_ENABLE_CHANNEL_TIMEOUT: {
        synchronized (mChannelLock) {
          // If the caller already cancelled or another path consumed this timeout, nothing
          // happens; otherwise a result of 0 becomes -1 so that a worker that already succeeded is
          // not overridden.
          if (mTimeoutPending) {
            mTimeoutPending = false;
            if (enableChannelExclusiveResult == 0)
              enableChannelExclusiveResult = -1;
            timeoutHappened();
            mChannelLock.notify();
          }
        }
        break;
      }
      default:
        break;
      }
    }
  }

  private void timeoutHappened()
  {
    // Counts the consumed message; when none remain the handler thread is stopped.
    mTimeoutMsgCount--;
    if (mTimeoutMsgCount == 0 )
      stopTimeoutHandler();
  }

  @Override
  public boolean getEthernetIfaceStateSP()
  {
    boolean ret = false;
    ICommService commService = SelravelServiceManager.getInstance().getCommService();
    try
    {
      // A remote error is printed and reported as false, which callers cannot tell apart from a
      // down interface.
      ret = commService.getEthernetIfaceState();
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public SPLanParam getLanConfigSP()
  {
    SPLanParam param = new SPLanParam();
    ICommService commService = SelravelServiceManager.getInstance().getCommService();
    try
    {
      // On a remote error the returned SPLanParam keeps whatever defaults its constructor sets,
      // since no field is copied.
      LanParam lanParam = commService.getLanConfig();
      param.setDhcpSP(lanParam.isDhcp());
      param.setDns1SP(lanParam.getDns1());
      param.setDns2SP(lanParam.getDns2());
      param.setGatewaySP(lanParam.getGateway());
      param.setLocalIpSP(lanParam.getLocalIp());
      param.setSubnetMaskSP(lanParam.getSubnetMask());
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return param;
  }

  @Override
  public void setLanParamSP(SPLanParam param)
  {
    // Every field of the caller's parameters is copied into the service's LanParam type; remote
    // errors are printed and not reported to the caller.
    LanParam lanParam = new LanParam();
    lanParam.setDhcp(param.isDhcpSP());
    lanParam.setLocalIp(param.getLocalIpSP());
    lanParam.setGateway(param.getGatewaySP());
    lanParam.setSubnetMask(param.getSubnetMaskSP());
    lanParam.setDns1(param.getDns1SP());
    lanParam.setDns2(param.getDns2SP());
    ICommService commService = SelravelServiceManager.getInstance().getCommService();
    try
    {
      commService.setLanParam(lanParam);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void setLanProxyInfoSP(SPLanProxyInfo spLanProxyInfo)
  {
    // Host, PAC, exclusion list, port and type are copied one to one into the service's proxy type
    // before the remote call.
    LanProxyInfo lanProxyInfo = new LanProxyInfo();
    lanProxyInfo.setHost(spLanProxyInfo.getHostSP());
    lanProxyInfo.setPac(spLanProxyInfo.getPacSP());
    lanProxyInfo.setExclusionList(spLanProxyInfo.getExclusionListSP());
    lanProxyInfo.setPort(spLanProxyInfo.getPortSP());
    lanProxyInfo.setType(spLanProxyInfo.getTypeSP());
    ICommService commService = SelravelServiceManager.getInstance().getCommService();
    try
    {
      commService.setLanProxyInfo(lanProxyInfo);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void setMobileParamSP(SPMobileParam param) throws SPCommManagerException
  {
    setMobileApn(param.getApnSP(), param.getUserNameSP(), param.getPasswordSP());
  }

  private void setMobileApn(String apn, String userName, String password) throws SPCommManagerException
  {
    // The password is masked in the log line.
    Log.i(TAG, "setMobileApn(" + apn + ", " + userName + ", ***");
    ICommService commService = SelravelServiceManager.getInstance().getCommService();

    // A missing service gives code 300, a thrown exception gives 500, and a negative return value
    // from the service gives 500 with that value in the message.
    if (commService == null) {
      throw new SPCommManagerException( 300, "ICommService bind failed" );
    }
    int ret = -1;
    try
    {
      ret = commService.setMobileApn(apn, userName, password);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new SPCommManagerException( 500, "set mobile apn failed" );
    }
    if (ret < 0) {
      throw new SPCommManagerException( 500, "set mobile apn result == " + ret );
    }
  }

    @Override
    public boolean setRouteSP(String ipstr, ERouteSP route)
    {
        boolean ret = false;
        try
        {
            // The route enum's toString text is passed to the network service; true means only
            // that the remote call returned without a RemoteException.
            SelravelServiceManager.getInstance().getNetworkService().setHostUseNet(ipstr, route.toString());
            ret = true;
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean removeRouteSP(String ipstr, ERouteSP route)
    {
        boolean ret = false;
        try
        {
            SelravelServiceManager.getInstance().getNetworkService().removeHostUseNet(ipstr, route.toString());
            ret = true;
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public List<String> getRouteListSP()
    {
        List<String> list = new ArrayList<>();
        // Lists the text of every ERouteSP value in declaration order, the same text setRouteSP
        // and removeRouteSP send.
        for (ERouteSP route : ERouteSP.values())
        {
            list.add(route.toString());
        }
        return list;
    }

  @Override
  public byte getModemStatusSP()
  {
    return 0;
  }

  @Override
  public void disableWifiHotspotAndHideSettingsSP()
  {
    SPSys sys = new SPSys(mContext);
    try
    {
      // The hotspot is turned off only when it is reported on; the property that hides the
      // settings entry is written even if SPSys throws.
      if (sys.getWifiHotspotStatusSP() == true)
        sys.turnOffWifiHotspotSP();
    }
    catch (SPSysException e)
    {
      e.printStackTrace();
    }
    MatrizProperty.setProperty("persist.sys.matriz.wifihotspot.show", Boolean.toString(false));
  }

  @Override
  public void showWifiHotspotSettingsSP()
  {
    MatrizProperty.setProperty("persist.sys.matriz.wifihotspot.show", Boolean.toString(true));
  }

  @Override
  public void setWifiSleepPolicySP(EWifiSleepPolicySP policy)
  {
    // NEVER keeps this initial value, ONLY_PLUGGED_IN selects never-while-plugged, and any other
    // policy selects the platform default.
    int sleepValue = Settings.Global.WIFI_SLEEP_POLICY_NEVER;
    switch (policy)
    {
    case ONLY_PLUGGED_IN:
      sleepValue = Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
      break;
    case NEVER:
      break;
    default:
      sleepValue = Settings.Global.WIFI_SLEEP_POLICY_DEFAULT;
      break;
    }

    Settings.Global.putInt(mContext.getContentResolver(),
                           Settings.Global.WIFI_SLEEP_POLICY,
                           sleepValue);
    // The sleep-policy settings entry is always made visible after the policy is written.
    MatrizProperty.setProperty("persist.sys.matriz.sleeppolicy.show", Boolean.toString(true));
  }

}
