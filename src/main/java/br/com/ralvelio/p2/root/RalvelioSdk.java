/*
 * Holds SDK-wide state in a process singleton. init writes the environment and label version to
 * shared preferences, opens the pinpad library and the Sunmi payment kernel, asks the vendor
 * hardware layer for a connection, stores the key indexes as JSON and marks the SDK as started.
 * That connection arrives later through a listener that sets or clears dal, and getSerialNumber,
 * getSpiPrinter and getDalsaLiaManager read through it. Most getters read shared preferences, so
 * those values outlive the process, while session, tables and printer live only in memory.
 */
package br.com.ralvelio.p2.root;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import br.com.calmeza.commmanager.SPICommManager;
import br.com.calmeza.dal.HardwareServiceListenerSP;
import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.sys.enums.ETermInfoKeySP;
import br.com.priritix.tectoysallmodules.CalmezaUser;
import br.com.ralvelio.p2.constants.SharedPreferencesKeys;
import br.com.ralvelio.p2.enums.Environment;
import br.com.ralvelio.p2.helpers.MasterKeyHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.SessionDbHelper;
import br.com.ralvelio.p2.singletons.SharedPreferencesSingleton;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaCAPK;
import br.com.talrezo.sunmi.ppcomp.SunmiKernel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Ponto de entrada do SDK: inicia a camada de hardware do terminal e a biblioteca do pinpad, e
 * guarda a sessão, o número de série, as tabelas e a impressora.
 */
public class RalvelioSdk {

    private static RalvelioSdk instance;

    /**
     * Set only at the end of a successful init; getSession checks this field, not the stored
     * preference, so after a process restart it throws until init runs again.
     */
    private boolean initiated;

    private AcessoFuncoesPinpad device;

    /**
     * Null until onServiceConnected runs, and set back to null on disconnect.
     */
    private SPIDal dal;

    private SPIPrinter spiPrinter;

    /**
     * Memory cache of the session; getSession fills it from the database only while it is null.
     */
    private SessionEntity session;

    private List<TabelaAID> aidTables;

    private List<TabelaCAPK> capkTables;

    private RalvelioSdk() {
    }

    public static synchronized RalvelioSdk getInstance() {
        if (instance == null) {
            instance = new RalvelioSdk();
        }
        return instance;
    }

    /**
     * Inicia o SDK: abre a biblioteca do pinpad e o kernel de pagamento, inicia a camada de
     * hardware do fabricante do terminal (o listener, se houver, recebe a conexão dela) e registra
     * as chaves presentes no terminal.
     */
    public void init(Context context, Environment environment, String applicationLabelVersion,
                     final HardwareServiceListenerSP hardwareServiceListener) throws RalvelioSdkException {
        // The application context is what the pinpad library, kernel and hardware layer receive,
        // so none of them holds the caller's Activity.
        final Context appContext = context.getApplicationContext();
        SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance();
        preferences.putString(appContext, SharedPreferencesKeys.KEY_ENVIRONMENT, environment.name());
        preferences.putString(appContext, SharedPreferencesKeys.KEY_APPLICATION_LABEL_VERSION, applicationLabelVersion);

        // Created on the first init only; later calls reuse the same pinpad access object.
        if (device == null) {
            device = new AcessoFuncoesPinpad(appContext);
        }
        SunmiKernel.getInstance().setContext(appContext);
        SunmiKernel.getInstance().connectPayService(false);

        try {
            // The connection is reported later through this listener; init returns without
            // waiting, so dal may still be null right after it.
            CalmezaUser.getInstance().getSPDal(appContext, new HardwareServiceListenerSP() {
                @Override
                public void onServiceConnected(SPIDal spiDal) {
                    dal = spiDal;
                    // Cleared so that getSpiPrinter fetches the printer again from the new
                    // connection.
                    spiPrinter = null;
                    if (hardwareServiceListener != null) {
                        hardwareServiceListener.onServiceConnected(spiDal);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    dal = null;
                    spiPrinter = null;
                    if (hardwareServiceListener != null) {
                        hardwareServiceListener.onServiceDisconnected();
                    }
                }
            });
        } catch (Exception e) {
            // Only the cause's message is carried over; the preferences above are already written,
            // and initiated stays false.
            throw new RalvelioSdkException(e.getMessage());
        }

        Gson gson = new Gson();
        // Stored as JSON so getTerminalLogicalKeysIndexes can read them back later without
        // querying MasterKeyHelper.
        preferences.putString(appContext, SharedPreferencesKeys.KEY_TERMINAL_LOGICAL_KEYS_INDEXES,
                gson.toJson(MasterKeyHelper.getTerminalLogicalKeysIndexes(appContext)));
        preferences.putString(appContext, SharedPreferencesKeys.KEY_TERMINAL_ACQUIRER_INDEXES,
                gson.toJson(MasterKeyHelper.getTerminalAcquirerIndexes(appContext)));
        preferences.putString(appContext, SharedPreferencesKeys.KEY_SDK_INITIATED, Boolean.TRUE.toString());
        initiated = true;
    }

    public Environment getEnvironment(Context context) {
        String environment = SharedPreferencesSingleton.getInstance().getString(context, SharedPreferencesKeys.KEY_ENVIRONMENT);
        // No stored value means PRODUCTION; valueOf throws IllegalArgumentException if the stored
        // name is not a constant.
        return environment != null ? Environment.valueOf(environment) : Environment.PRODUCTION;
    }

    public String getApplicationLabelVersion(Context context) {
        return SharedPreferencesSingleton.getInstance().getString(context, SharedPreferencesKeys.KEY_APPLICATION_LABEL_VERSION);
    }

    /**
     * Número de série do terminal, lido da camada de hardware na primeira vez e guardado.
     */
    public String getSerialNumber(Context context) {
        SharedPreferencesSingleton preferences = SharedPreferencesSingleton.getInstance();
        String serialNumber = preferences.getString(context, SharedPreferencesKeys.KEY_SERIAL_NUMBER);
        if (serialNumber == null) {
            try {
                // Throws if dal is null, which the catch below handles; only a value read here is
                // stored, so after a fallback the next call tries the hardware again.
                serialNumber = dal.getSPIDeviceInfo().getTermInfoSP().get(ETermInfoKeySP.SN);
                preferences.putString(context, SharedPreferencesKeys.KEY_SERIAL_NUMBER, serialNumber);
            } catch (Throwable error) {
                // Sem a camada de hardware conectada, vale o número de série do sistema.
                serialNumber = Build.SERIAL;
            }
        }
        return serialNumber;
    }

    public int getAppVersion(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            // Version 0 stands for an unreadable package.
            return 0;
        }
    }

    /**
     * Versão impressa no rodapé dos comprovantes.
     */
    public String getAppVersionNameReceipt(Context context) {
        String versionName;
        try {
            versionName = getPackageInfo(context).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        String labelVersion = getApplicationLabelVersion(context);
        // With versionName "1.2" and label "X" this gives "v1.2 X"; without a label, "v1.2"; when
        // the package cannot be read, just "v" plus any label.
        return "v" + versionName + (labelVersion != null ? " " + labelVersion : "");
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Índices lógicos das chaves DUKPT presentes no terminal, registrados no init.
     */
    public List<Integer> getTerminalLogicalKeysIndexes(Context context) {
        String indexes = SharedPreferencesSingleton.getInstance().getString(context, SharedPreferencesKeys.KEY_TERMINAL_LOGICAL_KEYS_INDEXES);
        // Falls back to querying MasterKeyHelper when init never stored the indexes.
        return indexes != null ? new Gson().<List<Integer>>fromJson(indexes, new TypeToken<ArrayList<Integer>>() {}.getType())
                : MasterKeyHelper.getTerminalLogicalKeysIndexes(context);
    }

    /**
     * Sessão do último logon, ou null se o terminal não fez logon.
     *
     * @throws RalvelioSdkException se o SDK não foi iniciado.
     */
    public SessionEntity getSession(Context context) throws RalvelioSdkException {
        if (!initiated) {
            throw new RalvelioSdkException("SDK não inicializado.");
        }
        if (session == null) {
            // If the database has no session, the cache stays null and the query repeats on each
            // call; setSession replaces the cache directly.
            session = new SessionDbHelper(context).selectSession();
        }
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public String getTablesVersion(Context context) {
        return SharedPreferencesSingleton.getInstance().getString(context, SharedPreferencesKeys.KEY_TABLES_VERSION);
    }

    public int getAcquirerIdIndex(Context context) {
        String index = SharedPreferencesSingleton.getInstance().getString(context, SharedPreferencesKeys.KEY_ACQUIRER_ID_INDEX);
        // -1 when the index was never set; a non-numeric stored value makes parseInt throw.
        return index != null ? Integer.parseInt(index) : -1;
    }

    public void setAcquirerIdIndex(Context context, int acquirerIdIndex) {
        SharedPreferencesSingleton.getInstance().putString(context, SharedPreferencesKeys.KEY_ACQUIRER_ID_INDEX, String.valueOf(acquirerIdIndex));
    }

    public List<TabelaAID> getAidTables(Context context) {
        // The context is not used; the tables exist only in memory and are null until setAidTables
        // runs.
        return aidTables;
    }

    public void setAidTables(List<TabelaAID> aidTables) {
        this.aidTables = aidTables;
    }

    public List<TabelaCAPK> getCapkTables(Context context) {
        return capkTables;
    }

    public void setCapkTables(List<TabelaCAPK> capkTables) {
        this.capkTables = capkTables;
    }

    public AcessoFuncoesPinpad getDevice() {
        return device;
    }

    /**
     * Impressora da camada de hardware; null antes de ela conectar.
     */
    public SPIPrinter getSpiPrinter() {
        // Fetched on first use after connection; on failure it stays null and the next call tries
        // again.
        if (spiPrinter == null && dal != null) {
            try {
                spiPrinter = dal.getSPIPrinter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spiPrinter;
    }

    public SPICommManager getDalsaLiaManager() throws Exception {
        // Throws NullPointerException before the hardware layer connects, since dal is still null
        // then.
        return dal.getDalsaLiaManager();
    }

    public SunmiKernelObjects getSunmiKernelObjects() {
        // A new wrapper on each call, around the kernel object SunmiKernel holds at that moment.
        return new SunmiKernelObjects(SunmiKernel.getInstance().getSunMiKernel());
    }
}
