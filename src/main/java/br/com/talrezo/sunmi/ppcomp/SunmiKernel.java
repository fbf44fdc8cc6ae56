package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

/**
 * Classe para inicialização/finalização dos serviços do Sunmi Pay Kernel
 */
public class SunmiKernel {
    private static final int SMP_NOT_CONNECTED = 0;
    private static final int SMP_CONNECTED = 1;
    private SunmiPayKernel mSMPayKernel;
    private BCConnectCallback mConnectCallback;
    private static boolean mSMPConnected = false;
    /**
     * Capacity one, so offer() from a connection callback never blocks; a second result offered
     * while one is still unread is dropped.
     */
    private ArrayBlockingQueue<Integer> mSyncQ = new ArrayBlockingQueue(1);
    private static Context mContext = null;
    private static SunmiKernel INSTANCE = null;

    /**
     * Implementacao do callback indicado na chamador da funcao SunmiPayKernel.initPaySDK e utilizado nas respostas recebidas
     * via :
     * - conexão estabelecida para este EndPoint (serviço no receptor)    ==> callback para onConnectPaySDK
     * - conexão encerrada para este client (servico no receptor)         ==> callback para onDisconnectPaySDK
     */
    private class BCConnectCallback implements SunmiPayKernel.ConnectCallback {
        /**
         * Atributos
         */
        private boolean gfWait = false;
        /**
         * True from setWait() until onConnectPaySDK or onDisconnectPaySDK runs, marking an
         * initPaySDK call whose answer has not arrived yet.
         */
        private boolean gfIsWaiting = false;

        /**
         * Records whether a caller will poll mSyncQ for the answer, and marks a connection as in
         * progress.
         */
        public void setWait(boolean gfWait) {
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "ConnectCallback - setWait(" + this.gfWait + ")->" + "(" + gfWait + ")");
            this.gfWait = gfWait;
            this.gfIsWaiting = true;
        }

        public boolean isWaiting() {
            return this.gfIsWaiting;
        }

        /**
         * Util caso esteja sob concorrencia do mecanismo de controle de conexao
         * (chamador marca que houve tentativa conexao e como mecanismo eh sincrono sinaliza que tem que ir em bloqueio)
         */
        public boolean isWaitingThenBlock() {
            /**
             * Monitor uma vez que conexao eh sincrona e serve de 'lock' para evitar concorrencia de chamador de initpaysdk
             */
            boolean gfRet = true;
            // If a connection is already in progress, forces gfWait so the pending callback posts
            // its result to mSyncQ even when the first caller was asynchronous. Returns whether
            // this caller should wait on the queue.
            synchronized (this) {
                gfRet = this.gfIsWaiting;
                /**
                 * Informa que foi feito um bloqueio ==> sinaliza aguardo de retorno do evento de conexão
                 */
                if (gfRet) {
                    this.gfWait = true;
                }
                return gfRet;
            }
        }

        @Override
        public void onConnectPaySDK() {
            // Always sets the static flag, but posts SMP_CONNECTED only when some caller is
            // waiting; otherwise the queue stays empty.
            synchronized (this) {
                SunmiKernel.mSMPConnected = true;
                SunmiKernelLog.show("ConnectCallback - onConnectPaySDK");
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "ConnectCallback - onConnectPaySDK(" + this.gfWait + ")");
                if (this.gfWait) {
                    SunmiKernel.this.mSyncQ.offer(SMP_CONNECTED);
                }
                this.gfIsWaiting = false;
            }
        }

        @Override
        public void onDisconnectPaySDK() {
            // Posts SMP_NOT_CONNECTED only when gfWait is set; disconnectPayService reads this
            // value from mSyncQ.
            synchronized (this) {
                SunmiKernel.mSMPConnected = false;
                SunmiKernelLog.show("ConnectCallback - onDisconnectPaySDK");
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "ConnectCallback - onDisconnectPaySDK(" + this.gfWait + ")");
                if (this.gfWait) {
                    SunmiKernel.this.mSyncQ.offer(SMP_NOT_CONNECTED);
                }
                this.gfIsWaiting = false;
            }
        }
    }

    /**
     * Null is accepted and only logged; the same context is also handed to PINplug.
     */
    public void setContext(Context context) {
        if (context != null) {
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "SunmiKernel (context != null)");
        } else {
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "SunmiKernel (context = null)");
        }
        SunmiKernel.mContext = context;
        PINplug.setContext(SunmiKernel.mContext);
    }

    private SunmiKernel() {
        this.mConnectCallback = new BCConnectCallback();
    }

    public static SunmiKernel getInstance() {
        if (INSTANCE == null) {
            synchronized (SunmiKernel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SunmiKernel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Null until a connectPayService call gets an instance from SunmiPayKernel, and again after
     * disconnectPayService clears it.
     */
    public SunmiPayKernel getSunMiKernel() {
        return mSMPayKernel;
    }

    /**
     * Usado para poder determinar no chamador se ja houve conexao
     */
    public boolean isSMPConnected() {
        Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "isSMPConnected - (" + SunmiKernel.mSMPConnected + ")");
        return SunmiKernel.mSMPConnected;
    }

    /**
     * @param gfSync ==> usado para indicar se eh assincrono/sincrono a sua espera na chamada do evento de conexão
     *
     *               NOTA IMPORTANTE :
     *               Se for marcado synch nao pode ser chamado na thread principal (gera IllegalStateException)
     */
    public void connectPayService(boolean gfSync) {
        /**
         * Verificacao de uso da classe em thread indevida (thread principal)
         */
        if (gfSync && (Looper.getMainLooper().getThread() == Thread.currentThread())) {
            // In synchronous mode the caller blocks up to 15 s in waitConnectionResponse, so the
            // main thread is refused before anything is started.
            throw new IllegalStateException("Service Bind will block main thread");
        }
        /**
         * Qualquer um dos chamadores (synch/assync) verifica se ja conecção em execução
         */
        if (gfSync && this.mConnectCallback.isWaitingThenBlock()) {
            /**
             * Conexao ja em andamento ==> aguarda a resposta
             */
            int gnRet = this.waitConnectionResponse(SunmiKernel.mContext);
            // A second synchronous caller shares the connection already in progress; the result is
            // only logged, so callers check isSMPConnected().
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - wait()=(" + gnRet + ")");
        } else if (!gfSync && this.mConnectCallback.isWaiting()) {
            /**
             * Caso seja assincrona e ja esteja em andamento, volta imediatamente
             */
        }
        /**
         * Caso seja o primeiro chamador => chama para o sunmi
         */
        else {
            /**
             * Monitor uma vez que conexao eh sincrona e serve de controle de concorrencia de chamador (qualquer um dos tipos synch/assync)
             */
            synchronized (this) {
                // Holding the monitor lets only one caller at a time reach initPaySDK.
                SunmiKernelLog.show("<connectPayService>");
                SunmiKernelLog.setLevel('+');
                SunmiKernelLog.show("connectPayService ##mContext##");
                if (SunmiKernel.mContext != null) {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (" + gfSync + ")" + "(context != null)");
                } else {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (" + gfSync + ")" + "(context = null)");
                }
                /**
                 * Nao achou a instanciacao desta classe ==> algum problema ou ela nao rodando
                 */
                this.mSMPayKernel = SunmiPayKernel.getInstance();
                // With no kernel instance nothing is started: setWait is skipped and the
                // in-progress mark is unchanged.
                if (this.mSMPayKernel == null) {
                    SunmiKernelLog.show("Fail on SunmiPayKernel.getInstance()");
                    SunmiKernelLog.setLevel('-');
                    SunmiKernelLog.show("<connectPayService>");
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - (null)->(...)");
                } else {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - initPaySDK(IN)");
                    // Must run before initPaySDK, so a callback fired during or right after that
                    // call already sees gfWait and the in-progress mark.
                    this.mSyncQ.clear();
                    this.mConnectCallback.setWait(gfSync);
                    this.mSMPayKernel.initPaySDK(SunmiKernel.mContext, this.mConnectCallback);
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - initPaySDK(OUT)");
                    /**
                     * Caso seja sincrono ==> espera resposta
                     */
                    if (gfSync) {
                        int gnRet = this.waitConnectionResponse(SunmiKernel.mContext);
                        Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - wait()=(" + gnRet + ")");
                    }
                }
            }
        }
    }

    /**
     * Defaults to synchronous, so the main-thread rule above applies.
     */
    public void connectPayService() {
        this.connectPayService(true);
    }

    /**
     * Conecta de forma sincrona usando o contexto informado
     *
     * @param context
     */
    public int connectPayService(Context context) {
        // Returns 0 when connected, 40 when no kernel instance exists, or 41/42/43 from
        // waitConnectionResponse. Always waits, so it must not run on the main thread.
        int gnRet = -1;
        if (this.mConnectCallback.isWaitingThenBlock()) {
            /**
             * Conexao ja em andamento ==> aguarda a resposta
             */
            gnRet = this.waitConnectionResponse(SunmiKernel.mContext);
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService () - wait()=(" + gnRet + ")");
        } else {
            synchronized (this) {
                SunmiKernelLog.show("<connectPayService>");
                SunmiKernelLog.setLevel('+');
                SunmiKernelLog.show("connectPayService ##context##");
                if (context != null) {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) (context != null)");
                } else {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) (context = null)");
                }
                /**
                 * Nao achou a instanciacao desta classe ==> algum problema ou ela nao rodando
                 */
                this.mSMPayKernel = SunmiPayKernel.getInstance();
                if (this.mSMPayKernel == null) {
                    SunmiKernelLog.show("Fail on SunmiPayKernel.getInstance()");
                    SunmiKernelLog.setLevel('-');
                    SunmiKernelLog.show("<connectPayService>");
                    gnRet = 40;
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) - (null)->(" + gnRet + ")");
                } else {
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) - initPaySDK(IN)");
                    this.mSyncQ.clear();
                    this.mConnectCallback.setWait(true);
                    // Uses the context passed in; mContext and PINplug are not updated.
                    this.mSMPayKernel.initPaySDK(context, this.mConnectCallback);
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) - initPaySDK(OUT)");
                    /**
                     * Caso seja sincrono ==> espera resposta
                     */
                    gnRet = this.waitConnectionResponse(context);
                    Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "connectPayService (context) - wait()=(" + gnRet + ")");
                }
            }
        }
        return gnRet;
    }

    /**
     * Aguarda a resposta da chamada do initPaySDK
     */
    private int waitConnectionResponse(Context context) {
        // Polls up to 15 s for the callback result. Returns 0 when connected, 41 when
        // disconnected, 42 on timeout and 43 when interrupted.
        int gnRet = 0;
        Integer lnRetSysOn = -1;
        try {
            lnRetSysOn = this.mSyncQ.poll(15L, TimeUnit.SECONDS);
            if (lnRetSysOn != null) {
                this.mSyncQ.offer(lnRetSysOn);
            }
            // A timeout yields null, mapped to 0xffffffff (-1), which matches neither state and so
            // takes the timeout branch.
            int lnResult = lnRetSysOn != null ? lnRetSysOn : 0xffffffff;
            if (lnResult == SMP_NOT_CONNECTED) {
                SunmiKernelLog.show("SunmiPayKernel Not Connected");
                SunmiKernelLog.setLevel('-');
                SunmiKernelLog.show("<connectPayService>");
                gnRet = 41;
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "waitConnectionResponse (SMP_NOT_CONNECTED)->(" + gnRet + ")");
                return gnRet;
            } else if (lnResult != SMP_CONNECTED) {
                SunmiKernelLog.show("SunmiPayKernel Erro - Timeout");
                SunmiKernelLog.setLevel('-');
                SunmiKernelLog.show("<connectPayService>");
                /**
                 * Caso na estabeleca comunicacao dentro de um TimeOut => Erro
                 */
                gnRet = 42;
                synchronized (this.mConnectCallback) {
                    this.mConnectCallback.gfIsWaiting = false;
                }
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "waitConnectionResponse (...)" + "" + lnRetSysOn + ")->(" + gnRet + ")");
                return gnRet;
            } else {
                SunmiKernelLog.show("SunmiPayKernel Connected");
                SunmiKernelLog.setLevel('-');
                SunmiKernelLog.show("<connectPayService>");
                gnRet = 0;
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "waitConnectionResponse (SMP_CONNECTED)->(" + gnRet + ")");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            SunmiKernelLog.show("SunmiPayKernel - initPaySDK - Exception");
            SunmiKernelLog.setLevel('-');
            SunmiKernelLog.show("<connectPayService>");
            gnRet = 43;
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "waitConnectionResponse (exception)");
            return gnRet;
        }
        Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "waitConnectionResponse ()->(" + gnRet + ")");
        return gnRet;
    }

    /**
     * If no kernel was ever obtained, destroyPaySDK() throws inside the try, and the generic catch
     * returns 0 and clears the field.
     */
    public int disconnectPayService() {
        int gnRet = 0;
        Integer lnRetSysOn = -1;
        try {
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(destroyPaySDK)...");
            this.mConnectCallback.gfWait = true;
            this.mSyncQ.clear();
            this.mSMPayKernel.destroyPaySDK();
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(destroyPaySDK)");
            // Waits up to 5 s for onDisconnectPaySDK. Returns 0 on SMP_NOT_CONNECTED and 40 on
            // timeout or SMP_CONNECTED; on the 40 paths mSMPayKernel is kept.
            lnRetSysOn = this.mSyncQ.poll(5L, TimeUnit.SECONDS);
            int lnResult = lnRetSysOn != null ? lnRetSysOn : 0xffffffff;
            if (lnResult == SMP_NOT_CONNECTED) {
                gnRet = 0;
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(SMP_NOT_CONNECTED)");
            } else if (lnResult != SMP_CONNECTED) {
                /**
                 * Caso na estabeleca comunicacao dentro de um TimeOut => Erro
                 */
                gnRet = 40;
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(destroyPaySDK)->(" + gnRet + ")");
                return gnRet;
            } else {
                gnRet = 40;
                Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(SMP_CONNECTED)->(" + gnRet + ")");
                return gnRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
            gnRet = 0;
            Log.d(SysInfo.BCSUNMI_MODULE_VERSION, "disconnectPayService(destroyPaySDK)(Exception)");
        }
        /**
         * Limpa a instancia do PayKernel
         */
        this.mSMPayKernel = null;
        return gnRet;
    }

    private static class SunmiKernelLog {

        private static String logTag = "SUNMIKERNEL-JAVA";
        private static StringBuilder logLevel = new StringBuilder();

        static void setLevel(char op) {
            if (op == '+' && logLevel != null) {
                logLevel.append('\t');
            }
            // Removes one tab only when one exists, so an extra '-' has no effect.
            if (op == '-' && logLevel != null && logLevel.length() > 0) {
                logLevel.deleteCharAt(0);
            }
        }

        private static String bytes2HexStr(byte[] bArray) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bArray) {
                // Masking with 0xFF reads the signed byte as 0..255: -1 gives "ff" and 5 gives
                // "5", padded to "05". The result is upper-cased, e.g. "FF05".
                String sTemp = Integer.toHexString(0xFF & b);
                if (sTemp.length() == 1) sb.append('0');
                sb.append(sTemp);
            }
            return sb.toString().toUpperCase();
        }

        protected static void show(String str, Object... format) {
        }

        protected static void showHex(String str, byte[] szBuffer, int nLen) {
        }
    }


}
