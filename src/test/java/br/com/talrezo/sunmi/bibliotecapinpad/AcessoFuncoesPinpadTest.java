package br.com.talrezo.sunmi.bibliotecapinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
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

import br.com.ralvelio.p2.helpers.TableLoadHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.PresentedCard;
import sunmi.paylib.SunmiPayKernel;
import sunmi.paylib.adapter.bean.ECheckModeSP;
import sunmi.paylib.adapter.bean.EPedKeyTypeSP;

/**
 * Jobs of the pinpad library on the Sunmi pay SDK stand-in, with the card presented through the
 * stand-in's card setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AcessoFuncoesPinpadTest {

    /**
     * Table version timestamp, used for both tableLoad and getCard; a getCard with any other
     * timestamp gets TABELAS_EXPIRADAS.
     */
    private static final String VERSAO = "20260101120000";
    /**
     * Key slot used for the DUKPT key, the PIN commands and the TMK in the encryption test.
     */
    private static final int INDICE_CHAVE = 24;
    /**
     * Magnetic track 2 for the mag-stripe cases: the PAN, '=' and the data that follows it.
     */
    private static final String TRILHA2 = "5413330089020011=2512201000000000";

    private AcessoFuncoesPinpad device;
    /**
     * Every command's result lands here, and close() posts a marker string here too.
     */
    private final LinkedBlockingQueue<Object> respostas = new LinkedBlockingQueue<>();
    /**
     * Each entry is "TYPE:text", the form the tests' contains() checks look for.
     */
    private final List<String> mensagens = Collections.synchronizedList(new ArrayList<>());
    /**
     * One PIN digit count per PIN notification, in arrival order.
     */
    private final List<Integer> digitosPin = Collections.synchronizedList(new ArrayList<>());

    private final InterfaceUsuarioPinpad interfaceUsuario = new InterfaceUsuarioPinpad() {
        @Override
        public void mensagemNotificacao(String mensagem, TipoNotificacao tipoNotificacao) {
            // E.g. DSP_INICIA_PIN with "Digite a senha" is stored as "DSP_INICIA_PIN:Digite a
            // senha".
            mensagens.add(tipoNotificacao + ":" + mensagem);
        }

        @Override
        public void menu(Menu menu) {
        }

        @Override
        public void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin) {
            // While a four-digit PIN is entered this records 0, 1, 2, 3, 4.
            digitosPin.add(notificacaoCapturaPin.obtemQuantidadeDigitosPin());
        }

        @Override
        public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
        }
    };

    /** The answers arrive on the main thread: runs its looper while waiting. */
    private Object espera(long ms) throws InterruptedException {
        // Idles the main looper, then polls for up to 10 ms, and repeats until an answer comes or
        // the deadline passes. It returns null on timeout, which the tests use to prove a command
        // is still waiting.
        long fim = System.currentTimeMillis() + ms;
        Object resposta;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            resposta = respostas.poll(10, TimeUnit.MILLISECONDS);
        } while (resposta == null && System.currentTimeMillis() < fim);
        return resposta;
    }

    @SuppressWarnings("unchecked")
    private <T> T resposta() throws InterruptedException {
        // Allows up to 20 seconds, and a missing answer fails with the given message.
        Object resposta = espera(20000);
        assertNotNull("sem resposta do pinpad", resposta);
        return (T) resposta;
    }

    /** Loads the AID and CAPK rows the payment host stand-in sends at logon, read as the SDK reads them. */
    private void carregaTabelas(String versao) throws Exception {
        // The path is relative to the working directory the tests run from.
        JsonObject host = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/paymenthost/payment-host.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> aids = new ArrayList<>();
        host.getAsJsonArray("aidRows").forEach(linha -> aids.add(linha.getAsString()));
        List<String> capks = new ArrayList<>();
        host.getAsJsonArray("capkRows").forEach(linha -> capks.add(linha.getAsString()));
        // Index 22 is the same index getCard and goOnChip pass. The rows are converted by the
        // SDK's TableLoadHelper, as in the SDK's own logon.
        device.tableLoad(new EntradaComandoTableLoad(22, versao, TableLoadHelper.readAidTableData(RuntimeEnvironment.getApplication(), aids),
                TableLoadHelper.readCapkTableData(capks), null), respostas::offer);
        // Every test starts with tables loaded under the given version.
        assertEquals(CodigosRetorno.OK, resposta());
    }

    private SaidaComandoGetCard getCard(long valor, boolean ctls, String versao) throws InterruptedException {
        // The card read uses the same index 22 and the version given; ctls decides whether
        // contactless reading is allowed.
        EntradaComandoGetCard.Builder builder = new EntradaComandoGetCard.Builder(new Date())
                .informaIndiceAdquirente(22).informaTimestamp(versao).informaValorTotal(valor).informaPermiteCtls(ctls)
                .informaTipoAplicacao(Collections.singletonList(1));
        device.getCard(builder.build(), respostas::offer);
        return resposta();
    }

    private SaidaComandoGoOnChip goOnChip() throws InterruptedException {
        // Asks for DUKPT 3DES PIN encryption with the INDICE_CHAVE key and forces the transaction
        // online. The tag list and EMV data are hex written as ASCII bytes: tags 9F26, 9F27 and
        // 95, plus 9F02.
        device.goOnChip(new EntradaComandoGoOnChip.Builder(22, ModoCriptografia.DUKPT_3DES, INDICE_CHAVE)
                .informaValorTotal(1500).informaListaTagsEMV("9F269F2795".getBytes()).informaDadosEMV("9F02".getBytes())
                .informaMensagemPin("Digite a senha").informaForcaTransacaoOnline(true).build(), respostas::offer);
        return resposta();
    }

    private SaidaComandoFinishChip finishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente resultado, String arc) throws InterruptedException {
        EntradaComandoFinishChip entrada = new EntradaComandoFinishChip(resultado, arc);
        // The host's answer data, passed as hex text: tag 91 with a ten-byte value.
        entrada.informaDadosEMVRecebidos("910A11223344556677883030".getBytes());
        // Asks for 9F27, 9F26 and 8A back, which the finish tests check.
        entrada.informaListaTagsEMV("9F279F268A".getBytes());
        device.finishChip(entrada, respostas::offer);
        return resposta();
    }

    @Before
    public void abre() throws Exception {
        // Starts with no card presented, so no card descriptor carries over from another test.
        PresentedCard.present(null);
        device = new AcessoFuncoesPinpad(RuntimeEnvironment.getApplication());
        device.open(new EntradaComandoOpen(interfaceUsuario), respostas::offer);
        assertEquals(CodigosRetorno.OK, resposta());
        // Saves a DUKPT key and a ten-byte initial KSN at INDICE_CHAVE. The PIN tests read KSNs
        // from this slot, and after one PIN its last byte is 1.
        SunmiPayKernel.getInstance().mSecurityOptV2.saveKeyDukpt(8, new byte[16], null,
                new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0x98, 0x76, 0x54, 0x32, 0x10, (byte) 0xE0, 0, 0}, 1, INDICE_CHAVE);
        carregaTabelas(VERSAO);
    }

    @After
    public void fecha() throws Exception {
        // close() takes its own callback type with no result, so a marker string is put in the
        // queue to wait on.
        device.close(new EntradaComandoClose() {
            @Override
            public void comandoCloseEncerrado() {
                respostas.offer("fechado");
            }
        });
        assertEquals("fechado", resposta());
        // Clears the card again after close.
        PresentedCard.present(null);
    }

    @Test
    public void tabelasDeOutraVersaoExpiram() throws Exception {
        // Loading tables in setup shows the updating message.
        assertTrue(mensagens.contains("DSP_ATUALIZANDO_TABELAS:ATUALIZANDO TABELAS"));
        PresentedCard.present("mag;track2=" + TRILHA2);
        // The tables were loaded under VERSAO, so a read with a different timestamp reports them
        // expired even with a card present.
        assertEquals(CodigosRetorno.TABELAS_EXPIRADAS, getCard(0, false, "20250101120000").obtemResultadoOperacao());
    }

    @Test
    public void leChipComSenhaAprovado() throws Exception {
        // Contact chip card: PAN, AID, label, PIN cardholder verification with PIN 1234, PAN
        // sequence 01 and expiry.
        PresentedCard.present("ic;pan=5413330089020011;aid=A0000000041010;label=MASTERCARD;cvm=pin;pin=1234;psn=01;expiry=301231");
        SaidaComandoGetCard cartao = getCard(1500, false, VERSAO);
        assertEquals(CodigosRetorno.OK, cartao.obtemResultadoOperacao());
        assertEquals(SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO, cartao.obtemTipoCartaoLido());
        // The first 23 characters are the 16-digit PAN, '=', and six more that start with the
        // card's expiry year and month.
        assertEquals("5413330089020011=301220", cartao.obtemDadosCartao().obtemTrilha2().substring(0, 23));
        // psn=01 in the descriptor is reported as 1.
        assertEquals(1, cartao.obtemDadosCartao().obtemPanSequenceNumber());
        // Only the credit record of the selected AID (MASTERCARD, the 7th row) is reported
        assertEquals(Collections.singletonList(7), cartao.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro());

        SaidaComandoGoOnChip chip = goOnChip();
        assertEquals(CodigosRetorno.OK, chip.obtemResultadoOperacao());
        assertEquals(SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_REQUER_AUTORIZACAO_ONLINE, chip.obtemResultadoProcessamentoEMV());
        assertEquals(SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE, chip.obtemModoCapturaPIN());
        // One 3DES block: the encrypted PIN block is 8 bytes.
        assertEquals(8, chip.obtemPinCriptografado().length);
        // First use of the DUKPT key, so the KSN's last byte is 1.
        assertEquals(1, chip.obtemKsn()[9]);
        // Four digits typed for pin=1234 give the counts 0 through 4.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), digitosPin);
        assertTrue(mensagens.contains("DSP_INICIA_PIN:Digite a senha"));
        // ARQC (9F27 80) first, then the requested optional tag
        String dados = hex(chip.obtemDadosEMV());
        // TLV layout: 9F26 with 8 bytes (16 hex digits), 9F27 with 1 byte 80, 95 with 5 bytes,
        // then 9F02 with 6 bytes holding 1500 as 000000001500.
        assertTrue(dados, dados.matches("9F2608[0-9A-F]{16}9F2701809505[0-9A-F]{10}9F0206000000001500"));

        SaidaComandoFinishChip fim = finishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA, "00");
        assertEquals(CodigosRetorno.OK, fim.obtemResultadoOperacao());
        assertTrue(fim.transacaoAprovada());
        // 9F27 40 is a TC, the approval cryptogram after an online approval.
        assertTrue(hex(fim.obtemDadosEMV()).startsWith("9F270140"));
    }

    @Test
    public void leChipNegadoPeloEmissor() throws Exception {
        PresentedCard.present("ic;pan=5413330089020011;aid=A0000000041010;cvm=none");
        assertEquals(CodigosRetorno.OK, getCard(1500, false, VERSAO).obtemResultadoOperacao());
        SaidaComandoGoOnChip chip = goOnChip();
        // With cvm=none no PIN is asked for, so no encrypted PIN comes back.
        assertEquals(SaidaComandoGoOnChip.ModoCapturaPIN.PIN_NAO_CAPTURADO, chip.obtemModoCapturaPIN());
        assertNull(chip.obtemPinCriptografado());
        SaidaComandoFinishChip fim = finishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_NEGADA, "05");
        assertEquals(CodigosRetorno.OK, fim.obtemResultadoOperacao());
        assertFalse(fim.transacaoAprovada());
        // 9F27 00 is an AAC, a decline.
        assertTrue(hex(fim.obtemDadosEMV()).startsWith("9F270100"));
        // The last tag is 8A with the "05" passed as the response code, written in ASCII as 3035.
        assertTrue(hex(fim.obtemDadosEMV()).endsWith("8A023035"));
    }

    @Test
    public void forcaOnlinePedeArqcAoCartaoQueAprovariaOffline() throws Exception {
        // cid=approve would let the card approve offline, but forcaTransacaoOnline still gets an
        // ARQC (9F27 80).
        PresentedCard.present("ic;pan=5413330089020011;aid=A0000000041010;cvm=none;cid=approve");
        assertEquals(CodigosRetorno.OK, getCard(1500, false, VERSAO).obtemResultadoOperacao());
        SaidaComandoGoOnChip chip = goOnChip();
        assertEquals(SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_REQUER_AUTORIZACAO_ONLINE, chip.obtemResultadoProcessamentoEMV());
        assertTrue(hex(chip.obtemDadosEMV()).contains("9F270180"));
        assertTrue(finishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA, "00").transacaoAprovada());
    }

    @Test
    public void leContactless() throws Exception {
        PresentedCard.present("rf;pan=4761739001010010;aid=A0000000031010;cvm=pin;pin=4321");
        SaidaComandoGetCard cartao = getCard(1500, true, VERSAO);
        assertEquals(CodigosRetorno.OK, cartao.obtemResultadoOperacao());
        assertEquals(SaidaComandoGetCard.TipoCartaoLido.EMV_SEM_CONTATO, cartao.obtemTipoCartaoLido());
        // For this contactless AID, table records 3 and 4 are reported.
        assertEquals(Arrays.asList(3, 4), cartao.obtemInformacaoTabelaAIDs().get(0).obtemListaRegistrosAID().getListaIndiceRegistro());
        assertTrue(mensagens.contains("DSP_APROXIME_INSIRA_PASSE_CARTAO:APROXIME, INSIRA OU PASSE CARTÃO"));

        SaidaComandoGoOnChip chip = goOnChip();
        assertEquals(SaidaComandoGoOnChip.ResultadoProcessamentoEMV.TRANSACAO_REQUER_AUTORIZACAO_ONLINE, chip.obtemResultadoProcessamentoEMV());
        assertEquals(SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE, chip.obtemModoCapturaPIN());
        assertTrue(hex(chip.obtemDadosEMV()).contains("9F270180"));
        assertTrue(finishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA, "00").transacaoAprovada());
    }

    @Test
    public void capturaSenhaOnline() throws Exception {
        // typed=1234 in the descriptor supplies the PIN entered on the keypad.
        PresentedCard.present("mag;track2=" + TRILHA2 + ";typed=1234");
        device.getPin(new EntradaComandoGetPin(ModoCriptografia.DUKPT_3DES, INDICE_CHAVE, new byte[32], "5413330089020011", ""), respostas::offer);
        SaidaComandoGetPin pin = resposta();
        assertEquals(CodigosRetorno.OK, pin.obtemResultadoOperacao());
        assertEquals(8, pin.obtemPinCriptografado().length);
        // Ten-byte KSN, the same length as the one stored in setup.
        assertEquals(10, pin.obtemKSN().length);
    }

    @Test
    public void cifraBufferComWorkingKey() throws Exception {
        byte[] masterKey = bytes("0123456789ABCDEFFEDCBA9876543210");
        byte[] workingKey = bytes("1111111111111111FFFFFFFFFFFFFFFF");
        // The TMK is written in clear into INDICE_CHAVE.
        SunmiPayKernel.getInstance().mSPIPed.writeKeySP(EPedKeyTypeSP.TMK, (byte) INDICE_CHAVE, EPedKeyTypeSP.TMK, (byte) INDICE_CHAVE, masterKey, ECheckModeSP.KCV_NONE, null);
        // The working key is encrypted under the master key and passed as uppercase hex text, the
        // form the library takes it in.
        String workingKeyCifrada = hex(des(masterKey, workingKey, Cipher.ENCRYPT_MODE));
        // The data is given as ASCII hex text of 16 characters, which stands for 8 bytes.
        device.encryptBuffer(new EntradaComandoEncryptBuffer.Builder("3534313333333030".getBytes(), ModoCriptografia.MK_WK_3DES, INDICE_CHAVE)
                .informaWorkingKey(workingKeyCifrada.getBytes()).build(), respostas::offer);
        SaidaComandoEncryptBuffer saida = resposta();
        assertEquals(CodigosRetorno.OK, saida.obtemResultadoOperacao());
        // Expected value: the same 8 bytes encrypted directly under the clear working key, as
        // uppercase hex.
        assertEquals(hex(des(workingKey, bytes("3534313333333030"), Cipher.ENCRYPT_MODE)), saida.obtemDadosCriptografados());
    }

    @Test
    public void aguardaRetiradaDoCartao() throws Exception {
        PresentedCard.present("ic;aid=A0000000041010");
        // Padded to 32 characters, which are shown as two 16-character lines: "TRANSACAO APROVA"
        // and "DA" padded.
        device.removeCard(new EntradaComandoRemoveCard(String.format("%-32s", "TRANSACAO APROVADA")), respostas::offer);
        // No answer arrives while the card is still present.
        assertNull(espera(300));
        PresentedCard.present(null);
        // Taking the card away completes removeCard with OK.
        assertEquals(CodigosRetorno.OK, resposta());
        assertTrue(mensagens.contains("DSP_2X16:TRANSACAO APROVA\n" + String.format("%-16s", "DA")));
    }

    @Test
    public void abortEncerraComandoEmAndamento() throws Exception {
        device.checkEvent(new EntradaComandoCheckEvent(Collections.singletonList(EntradaComandoCheckEvent.Eventos.VERIFICA_INSERCAO_ICC)), respostas::offer);
        // No chip card is presented, so checkEvent keeps waiting.
        assertNull(espera(300));
        // Aborting ends the pending checkEvent, which reports ERRO_INTERNO.
        device.abort();
        SaidaComandoCheckEvent evento = resposta();
        assertEquals(CodigosRetorno.ERRO_INTERNO, evento.obtemResultadoOperacao());
    }

    private static byte[] des(byte[] key, byte[] data, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        // Builds a 24-byte two-key 3DES key K1K2K1. copyOf pads the 16-byte key with zeros to 24,
        // and the arraycopy then puts K1 into bytes 16 to 23.
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        // ECB with NoPadding, so the data must be a multiple of 8 bytes; both callers pass 16 or 8
        // bytes.
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte, the form the expected strings use.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair of hex characters becomes one byte, e.g. "FE" gives (byte) 254, which is
            // -2; for an odd length the last character is dropped.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
