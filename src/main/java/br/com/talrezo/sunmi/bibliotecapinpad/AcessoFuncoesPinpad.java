/*
 * Wraps the PPCompImplementation pinpad operations in an asynchronous API. Every command except
 * abort goes through executa onto one daemon worker thread, so commands run one at a time in the
 * order requested. Each result is posted back to the main looper, where the command's callback
 * receives it. A command that throws an Exception is turned into a typed result carrying
 * ERRO_INTERNO, so the caller still gets a callback. abort bypasses the queue and calls
 * PPCompImplementation directly on the caller's thread.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import br.com.talrezo.sunmi.ppcomp.PPCompImplementation;
import br.com.talrezo.sunmi.ppcomp.SunmiKernel;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Acesso as funcoes do pinpad do Sunmi. Os comandos sao assincronos: rodam um de cada vez, na
 * ordem de chamada, numa thread da biblioteca, e o resultado chega no callback do comando na
 * thread principal (as telas mexem nas views nele). abort() e sincrono e interrompe o comando em andamento (que termina com ERRO_INTERNO) e
 * os ja pedidos.
 */
public class AcessoFuncoesPinpad {

    private final Context context;
    /**
     * This handler is bound to the main looper, and posting through it is what moves every result
     * onto the UI thread.
     */
    private final Handler principal = new Handler(Looper.getMainLooper());
    /**
     * The single-thread executor is what serializes commands, so no two commands run at once. The
     * worker is a daemon thread, so it does not keep the JVM alive on its own.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(comando -> {
        Thread thread = new Thread(comando, "AcessoFuncoesPinpad");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Hands the context to the SunmiKernel singleton before any command can be queued. The same
     * context is later passed to open.
     */
    public AcessoFuncoesPinpad(Context context) {
        this.context = context;
        SunmiKernel.getInstance().setContext(context);
    }

    /**
     * The command number is taken on the calling thread when the command is requested. It is
     * handed to iniciaComando only when the worker picks the task up, so it reflects call order
     * even after tasks wait in the queue. erro maps a return code to the command's output type and
     * is used only when comando throws an Exception. Either way, the result is posted to the main
     * thread.
     */
    private <T> void executa(final Callable<T> comando, final Function<CodigosRetorno, T> erro, final Consumer<T> retorno) {
        final int numero = PPCompImplementation.numeroComando();
        executor.execute(() -> {
            PPCompImplementation.iniciaComando(numero);
            T saida;
            try {
                saida = comando.call();
            } catch (Exception e) {
                e.printStackTrace();
                // Only Exception is caught. The ERRO_INTERNO result produced by erro takes the
                // place of the output and still reaches the callback.
                saida = erro.apply(CodigosRetorno.ERRO_INTERNO);
            }
            // Copied into a final local because saida is assigned in two branches, and a lambda
            // can capture only an effectively final variable.
            final T resultado = saida;
            principal.post(() -> retorno.accept(resultado));
        });
    }

    public void open(EntradaComandoOpen entrada, EntradaComandoOpen.OpenCallback callback) {
        executa(() -> PPCompImplementation.open(context, entrada.obtemInterfaceUsuario()), codigo -> codigo, callback::comandoOpenEncerrado);
    }

    /**
     * The code is dropped: whether close returned OK or an exception produced ERRO_INTERNO,
     * comandoCloseEncerrado is called the same way.
     */
    public void close(EntradaComandoClose entrada) {
        executa(() -> {
            PPCompImplementation.close();
            return CodigosRetorno.OK;
        }, codigo -> codigo, codigo -> entrada.comandoCloseEncerrado());
    }

    /**
     * Runs synchronously on the caller's thread instead of through the queue. A queued abort would
     * wait behind the very command it must stop.
     */
    public void abort() {
        PPCompImplementation.abort();
    }

    public void tableLoad(EntradaComandoTableLoad entrada, EntradaComandoTableLoad.TableLoadCallback callback) {
        executa(() -> PPCompImplementation.tableLoad(entrada), codigo -> codigo, callback::comandoTableLoadEncerrado);
    }

    public void checkEvent(EntradaComandoCheckEvent entrada, EntradaComandoCheckEvent.CheckEventCallback callback) {
        // On failure, the output carries only the code and its other two parts are null. The
        // callback must check the code before reading them.
        executa(() -> PPCompImplementation.checkEvent(entrada), codigo -> new SaidaComandoCheckEvent(codigo, null, null), callback::eventoRecebido);
    }

    public void getCard(EntradaComandoGetCard entrada, EntradaComandoGetCard.GetCardCallback callback) {
        executa(() -> PPCompImplementation.getCard(entrada), SaidaComandoGetCard::new, callback::comandoGetCardEncerrado);
    }

    public void goOnChip(EntradaComandoGoOnChip entrada, EntradaComandoGoOnChip.GoOnChipCallback callback) {
        executa(() -> PPCompImplementation.goOnChip(entrada), SaidaComandoGoOnChip::new, callback::comandoGoOnChipEncerrado);
    }

    public void finishChip(EntradaComandoFinishChip entrada, EntradaComandoFinishChip.FinishChipCallback callback) {
        // A failed finishChip reports false and null alongside the code, so those values mean
        // nothing unless the code shows success.
        executa(() -> PPCompImplementation.finishChip(entrada), codigo -> new SaidaComandoFinishChip(codigo, false, null), callback::comandoFinishChipEncerrado);
    }

    public void getPin(EntradaComandoGetPin entrada, EntradaComandoGetPin.GetPinCallback callback) {
        executa(() -> PPCompImplementation.getPin(entrada), codigo -> new SaidaComandoGetPin(codigo, null, null), callback::comandoGetPinEncerrado);
    }

    public void removeCard(EntradaComandoRemoveCard entrada, EntradaComandoRemoveCard.RemoveCardCallback callback) {
        // The callback receives the return code directly, whether it came from removeCard or from
        // the exception path.
        executa(() -> PPCompImplementation.removeCard(entrada.obtemMensagem()), codigo -> codigo, callback::cartaoRemovido);
    }

    public void encryptBuffer(EntradaComandoEncryptBuffer entrada, EntradaComandoEncryptBuffer.EncryptBufferCallback callback) {
        executa(() -> PPCompImplementation.encryptBuffer(entrada), codigo -> new SaidaComandoEncryptBuffer(codigo, null), callback::encryptBufferResult);
    }
}
