package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.Bundle;
import android.os.RemoteException;

import br.com.talrezo.sunmi.ppcomp.PPCompImplementation;
import br.com.talrezo.sunmi.ppcomp.UI;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_App;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_CAPK;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_Util;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.EMVCandidateV2;
import com.sunmi.pay.hardware.aidlv2.emv.EMVListenerV2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

/**
 * Processamento EMV do cartao com contato sobre o kernel Sunmi (EMVOptV2). Uma transacao do kernel
 * e dividida nos comandos do pinpad: iniciaTransacao vai ate o numero do cartao (GetCard),
 * aguardaDecisao confirma o cartao e segue ate o primeiro criptograma (GoOnChip) e finalizaTransacao
 * entrega a resposta do emissor (FinishChip). Os eventos do kernel chegam pela fila.
 */
public class SunMi {

    public static final int EVT_SELECAO_FINAL = 1;
    public static final int EVT_NUMERO_CARTAO = 2;
    public static final int EVT_SENHA = 3;
    public static final int EVT_ASSINATURA = 4;
    public static final int EVT_ONLINE = 5;
    public static final int EVT_RESULTADO = 6;
    public static final int EVT_ABORTADO = 7;

    /** Evento do kernel: tipo e um valor (tipo de senha, codigo de resultado). */
    public static class Evento {
        public final int tipo;
        public final int valor;

        Evento(int tipo, int valor) {
            this.tipo = tipo;
            this.valor = valor;
        }
    }

    private static final LinkedBlockingQueue<Evento> eventos = new LinkedBlockingQueue<>();
    private static List<HCLESS_App> appList = new ArrayList<>();
    private static HCLESS_App appSelected;
    private static boolean emAndamento;

    private static SunmiPayKernel sdk() {
        return SunmiPayKernel.getInstance();
    }

    /** Encerra uma transacao de contato em andamento e limpa o estado. */
    public static void startTransaction() throws RemoteException {
        if (emAndamento) {
            sdk().mEMVOptV2.abortTransactProcess();
        }
        emAndamento = false;
        appSelected = null;
        eventos.clear();
    }

    public static HCLESS_App getAppSelected() {
        return appSelected;
    }

    /**
     * Carrega as aplicacoes e CAPKs no kernel e inicia a transacao; retorna no numero do cartao
     * (EVT_NUMERO_CARTAO), no fim da transacao (EVT_RESULTADO) ou no abort (EVT_ABORTADO).
     */
    public static Evento iniciaTransacao(List<HCLESS_App> apps, List<HCLESS_CAPK> capks, String valor, String data, String hora) throws RemoteException {
        startTransaction();
        appList = apps;
        sdk().mEMVOptV2.clearData(2);
        sdk().mEMVOptV2.initEmvProcess();
        for (HCLESS_App app : apps) {
            sdk().mEMVOptV2.addAid(HCLESS_Util.defDataAidV2(app));
        }
        for (HCLESS_CAPK capk : capks) {
            sdk().mEMVOptV2.addCapk(HCLESS_Util.defDataCapkV2(capk));
        }
        if (!apps.isEmpty()) {
            sdk().mEMVOptV2.setTerminalParam(HCLESS_Util.defDataEmvTermParamV2(apps.get(0)));
        }
        sdk().mEMVOptV2.setTlv(0, "9A", data);
        sdk().mEMVOptV2.setTlv(0, "9F21", hora);
        Bundle bundle = new Bundle();
        bundle.putString("amount", valor);
        bundle.putString("transType", "00");
        bundle.putInt("flowType", 1);
        bundle.putInt("cardType", AidlConstants.CardType.IC.getValue());
        emAndamento = true;
        sdk().mEMVOptV2.transactProcessEx(bundle, mEMVListener);
        Evento evento;
        do {
            evento = aguardaEvento();
        } while (evento.tipo == EVT_SELECAO_FINAL);
        return evento;
    }

    /**
     * Confirma o numero do cartao e segue a transacao; retorna a cada pedido de senha
     * (EVT_SENHA) ou assinatura (EVT_ASSINATURA), no pedido de autorizacao online (EVT_ONLINE), no
     * fim da transacao (EVT_RESULTADO) ou no abort. Com forcaOnline o TVR leva o bit de transacao
     * forcada online pelo estabelecimento (byte 4, bit 4) e o primeiro criptograma pedido e ARQC.
     */
    public static Evento confirmaCartao(String valor, String valorTroco, boolean forcaOnline) throws RemoteException {
        sdk().mEMVOptV2.setTlv(0, "9F02", valor);
        sdk().mEMVOptV2.setTlv(0, "9F03", valorTroco);
        if (forcaOnline) {
            sdk().mEMVOptV2.setTlv(0, "95", "0000000800");
        }
        sdk().mEMVOptV2.importCardNoStatus(0);
        return aguardaEvento();
    }

    /** Informa o resultado da captura de senha (0 capturada) e segue a transacao. */
    public static Evento informaSenha(int tipoSenha, int status) throws RemoteException {
        sdk().mEMVOptV2.importPinInputStatus(tipoSenha, status);
        return aguardaEvento();
    }

    public static Evento informaAssinatura() throws RemoteException {
        sdk().mEMVOptV2.importSignatureStatus(0);
        return aguardaEvento();
    }

    /**
     * Entrega a resposta do emissor (status 0 aprovada, 1 negada) com o codigo de resposta (8A) e
     * os scripts e dados de autenticacao (91, 71, 72) e aguarda o segundo criptograma.
     */
    public static Evento finalizaTransacao(int status, String[] tags, String[] valores) throws RemoteException {
        sdk().mEMVOptV2.importOnlineProcStatus(status, tags, valores, new byte[1024]);
        Evento evento = aguardaEvento();
        emAndamento = false;
        return evento;
    }

    /** As tags pedidas, lidas do kernel em TLV binario. */
    public static byte[] obtemTags(List<String> tags) throws RemoteException {
        byte[] tlv = new byte[2048];
        int len = sdk().mEMVOptV2.getTlvList(0, tags.toArray(new String[0]), tlv);
        byte[] saida = new byte[Math.max(0, Math.min(len, tlv.length))];
        System.arraycopy(tlv, 0, saida, 0, saida.length);
        return saida;
    }

    /** Espera o proximo evento do kernel; um abort do comando encerra a transacao. */
    private static Evento aguardaEvento() throws RemoteException {
        while (true) {
            try {
                Evento evento = eventos.poll(50, TimeUnit.MILLISECONDS);
                if (evento != null) {
                    if (evento.tipo == EVT_RESULTADO) {
                        emAndamento = false;
                    }
                    return evento;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (PPCompImplementation.isGfAbortCmd() || Thread.currentThread().isInterrupted()) {
                startTransaction();
                return new Evento(EVT_ABORTADO, 0);
            }
        }
    }

    private static final EMVListenerV2 mEMVListener = new EMVListenerV2.Stub() {
        @Override
        public void onWaitAppSelect(List<EMVCandidateV2> appNameList, boolean isFirstSelect) throws RemoteException {
            byte[][] itens = new byte[appNameList.size()][];
            for (int i = 0; i < itens.length; i++) {
                itens[i] = appNameList.get(i).appName.getBytes(StandardCharsets.ISO_8859_1);
            }
            int opcao = UI.menu("SELECIONE:".getBytes(StandardCharsets.ISO_8859_1), itens, 60);
            sdk().mEMVOptV2.importAppSelect(opcao);
        }

        @Override
        public void onAppFinalSelect(String tag9F06Value) throws RemoteException {
            // Aceita a aplicacao definida de maior AID contido no 9F06 e envia os seus dados
            appSelected = null;
            for (HCLESS_App app : appList) {
                if (tag9F06Value.startsWith(app.getAID())
                        && (appSelected == null || app.getAID().length() > appSelected.getAID().length())) {
                    appSelected = app;
                }
            }
            if (appSelected != null) {
                HCLESS_Util.setTLVAidData(appSelected);
            }
            sdk().mEMVOptV2.importAppFinalSelectStatus(appSelected != null ? 0 : -1);
            eventos.offer(new Evento(EVT_SELECAO_FINAL, 0));
        }

        @Override
        public void onConfirmCardNo(String cardNo) {
            eventos.offer(new Evento(EVT_NUMERO_CARTAO, 0));
        }

        @Override
        public void onRequestShowPinPad(int pinType, int remainTime) {
            eventos.offer(new Evento(EVT_SENHA, pinType));
        }

        @Override
        public void onRequestSignature() {
            eventos.offer(new Evento(EVT_ASSINATURA, 0));
        }

        @Override
        public void onCertVerify(int certType, String certNo) {
        }

        @Override
        public void onOnlineProc() {
            eventos.offer(new Evento(EVT_ONLINE, 0));
        }

        @Override
        public void onCardDataExchangeComplete() {
        }

        @Override
        public void onTransResult(int code, String desc) {
            eventos.offer(new Evento(EVT_RESULTADO, code));
        }

        @Override
        public void onConfirmationCodeVerified() {
        }

        @Override
        public void onRequestDataExchange(String cardNo) {
        }

        @Override
        public void onTermRiskManagement() {
        }
    };
}
