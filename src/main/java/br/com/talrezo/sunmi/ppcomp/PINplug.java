package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.RemoteException;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import com.sunmi.pay.hardware.aidlv2.bean.PinPadConfigV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadListenerV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

/**
 * Captura da senha no teclado do Sunmi (PinPadOptV2). A senha online sai cifrada em DUKPT 3DES
 * (bloco ISO 0) com o KSN usado; a senha offline vai direto ao kernel EMV, que a verifica com o
 * cartao. A interface de usuario recebe o inicio, cada digito e o fim da captura.
 */
public class PINplug {

    private static final int TIMEOUT_SENHA_MS = 60 * 1000;

    private static Context mContext;

    /** Resultado da captura: codigo, bloco de senha cifrado e KSN (online). */
    public static class Resultado {
        public final CodigosRetorno codigo;
        public final byte[] pinCriptografado;
        public final byte[] ksn;

        Resultado(CodigosRetorno codigo, byte[] pinCriptografado, byte[] ksn) {
            this.codigo = codigo;
            this.pinCriptografado = pinCriptografado;
            this.ksn = ksn;
        }
    }

    public static void setContext(Context context) {
        PINplug.mContext = context;
    }

    /**
     * Posicao da chave DUKPT de senha (tipo 03) do indice logico no mapa de chaves keymap.dat do
     * terminal (linhas "IITTPP": indice, tipo, posicao); sem mapa, o proprio indice.
     */
    private static int chaveFisica(int indiceLogico) {
        if (mContext == null) return indiceLogico;
        File mapa = new File(mContext.getFilesDir(), "keymap.dat");
        if (!mapa.exists()) return indiceLogico;
        try (BufferedReader leitor = new BufferedReader(new FileReader(mapa))) {
            String linha;
            String prefixo = String.format("%02d03", indiceLogico);
            while ((linha = leitor.readLine()) != null) {
                linha = linha.trim();
                if (linha.length() == 6 && linha.startsWith(prefixo)) return Integer.parseInt(linha.substring(4));
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return indiceLogico;
    }

    private static void notifica(String mensagem, TipoNotificacao tipo) {
        InterfaceUsuarioPinpad ui = UI.getInterface();
        if (ui != null && !PPCompImplementation.isGfAbortCmd()) {
            ui.mensagemNotificacao(mensagem, tipo);
        }
    }

    private static void notificaDigitos(String mensagem, int digitos) {
        InterfaceUsuarioPinpad ui = UI.getInterface();
        if (ui != null && !PPCompImplementation.isGfAbortCmd()) {
            ui.notificacaoCapturaPin(new NotificacaoCapturaPin(mensagem, digitos));
        }
    }

    /**
     * Captura a senha do cartao de PAN informado. online: bloco cifrado com a chave DUKPT do
     * indice (KSN incrementado antes); offline: verificada pelo kernel. permiteBypass aceita
     * confirmar sem digitos (resultado OK sem bloco).
     */
    public static Resultado capturaPin(boolean online, int indiceChave, String pan, String mensagem, boolean permiteBypass) throws RemoteException {
        SunmiPayKernel sdk = SunmiPayKernel.getInstance();
        byte[] ksn = new byte[10];
        if (online) {
            indiceChave = chaveFisica(indiceChave);
            sdk.mSecurityOptV2.dukptIncreaseKSN(indiceChave);
            if (sdk.mSecurityOptV2.dukptCurrentKSN(indiceChave, ksn) != 0) {
                return new Resultado(CodigosRetorno.CHAVE_PIN_AUSENTE, null, null);
            }
        }
        final String texto = (mensagem == null || mensagem.trim().isEmpty()) ? "SENHA:" : mensagem;
        final LinkedBlockingQueue<Resultado> resposta = new LinkedBlockingQueue<>();
        String digitosPan = pan.replaceAll("\\D", "");
        String panBloco = ("000000000000" + digitosPan.substring(0, Math.max(0, digitosPan.length() - 1)));

        PinPadConfigV2 config = new PinPadConfigV2();
        config.setPinPadType(0);
        config.setPinType(online ? 0 : 1);
        config.setOrderNumKey(false);
        config.setPan(panBloco.substring(panBloco.length() - 12).getBytes(StandardCharsets.US_ASCII));
        config.setTimeout(TIMEOUT_SENHA_MS);
        config.setPinKeyIndex(indiceChave);
        config.setMinInput(permiteBypass ? 0 : 4);
        config.setMaxInput(12);
        config.setKeySystem(1);
        config.setAlgorithmType(0);

        notifica(texto, TipoNotificacao.DSP_INICIA_PIN);
        notificaDigitos(texto, 0);
        sdk.mPinPadOptV2.initPinPad(config, new PinPadListenerV2.Stub() {
            @Override
            public void onPinLength(int len) {
                notificaDigitos(texto, len);
            }

            @Override
            public void onConfirm(int pinType, byte[] pinBlock) {
                boolean semBloco = pinBlock == null || pinBlock.length == 0;
                resposta.offer(new Resultado(CodigosRetorno.OK, semBloco ? null : pinBlock, null));
            }

            @Override
            public void onCancel() {
                resposta.offer(new Resultado(CodigosRetorno.OPERACAO_CANCELADA, null, null));
            }

            @Override
            public void onError(int code) {
                resposta.offer(new Resultado(CodigosRetorno.ERRO_INTERNO, null, null));
            }
        });
        Resultado resultado = null;
        while (resultado == null) {
            try {
                resultado = resposta.poll(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (resultado == null && (PPCompImplementation.isGfAbortCmd() || Thread.currentThread().isInterrupted())) {
                sdk.mPinPadOptV2.cancelInputPin();
                resultado = new Resultado(CodigosRetorno.ERRO_INTERNO, null, null);
            }
        }
        notifica(texto, TipoNotificacao.DSP_ENCERRA_PIN);
        if (resultado.codigo != CodigosRetorno.OK || !online || resultado.pinCriptografado == null) {
            return resultado;
        }
        return new Resultado(CodigosRetorno.OK, resultado.pinCriptografado, ksn);
    }
}
