/*
 * Runs the pinpad commands on top of the Sunmi reader, the contact EMV kernel (SunMi), the
 * contactless kernel (HCLESS), PIN capture and the secure PED. Static state links the commands:
 * the AID/CAPK tables and their version come from tableLoad and are checked against getCard's
 * timestamp. The card type and PAN set by getCard steer goOnChip, finishChip and removeCard, and
 * close or removeCard clear the type. Abort uses two counters: a caller takes numeroComando,
 * passes it to iniciaComando, and abort increments the abort counter. From then on isGfAbortCmd
 * stays true until a command starts with the new number.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.RemoteException;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TabelaCAPK;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.DadosCartao;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.InformacaoTabelaAID;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard.TipoCartaoLido;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip.ModoCapturaPIN;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip.ResultadoProcessamentoEMV;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_App;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_CAPK;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_ErrorCode;
import br.com.talrezo.sunmi.ppcomp.hcless.HCLESS_Util;
import br.com.talrezo.sunmi.ppcomp.hemv.SunMi;

import com.sunmi.pay.hardware.aidl.AidlConstants.CardType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sunmi.paylib.SunmiPayKernel;
import sunmi.paylib.adapter.bean.ECheckModeSP;
import sunmi.paylib.adapter.bean.EPedKeyTypeSP;

/**
 * Comandos do pinpad (Open, TableLoad, CheckEvent, GetCard, GoOnChip, FinishChip, GetPin,
 * RemoveCard, EncryptBuffer, Close e Abort) sobre o Sunmi: leitor de cartao (CheckCard), EMV de
 * contato (hemv.SunMi), contactless (HCLESS), captura de senha (PINplug) e seguranca
 * (SPIPed). As tabelas carregadas e o cartao lido ficam guardados entre os comandos da
 * sessao. Um comando abortado termina com ERRO_INTERNO.
 */
public class PPCompImplementation {

    /** Retorno de ReadCardOptV2.getCardExistStatus com cartao no leitor. */
    private static final int CARTAO_PRESENTE = 2;

    /**
     * Volatile so the polling loops see an increment made by abort on another thread.
     */
    private static volatile int seqAbort = 0;
    private static volatile int seqComando = 0;

    private static String versaoTabelas;
    private static List<TabelaAID> tabelasAID = new ArrayList<>();
    private static List<TabelaCAPK> tabelasCAPK = new ArrayList<>();

    /** Cartao lido no GetCard: tipo (AidlConstants.CardType) e PAN. */
    private static int tipoCartao;
    private static String pan;

    /** Numero do proximo comando; um abort posterior o interrompe. */
    public static int numeroComando() {
        // Example: with seqAbort at 3, a command started with iniciaComando(3) runs normally.
        // abort raises seqAbort to 4 and isGfAbortCmd turns true, until a later command starts
        // with 4.
        return seqAbort;
    }

    public static void iniciaComando(int numero) {
        seqComando = numero;
    }

    /** Indica se o comando em andamento foi abortado. */
    public static boolean isGfAbortCmd() {
        return seqComando != seqAbort;
    }

    /** Interrompe o comando em andamento e os que aguardam, cancelando a operacao do Sunmi. */
    public static void abort() {
        // The counter is raised before the cancels, so the waiting loops see the abort even if a
        // cancel call throws.
        seqAbort++;
        SunmiPayKernel sdk = SunmiPayKernel.getInstance();
        try {
            // The cancels run only when the reader service object exists; without a connection
            // only the counter changes.
            if (sdk.mReadCardOptV2 != null) {
                sdk.mReadCardOptV2.cancelCheckCard();
                sdk.mEMVOptV2.abortTransactProcess();
                sdk.mPinPadOptV2.cancelInputPin();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static SunmiPayKernel sdk() {
        return SunmiKernel.getInstance().getSunMiKernel();
    }

    /** Texto de um campo em bytes (ex.: hexadecimal em ASCII); null vira "". */
    private static String texto(byte[] valor) {
        // The result is trimmed, so surrounding spaces or padding in a field never reach the hex
        // parser.
        return valor == null ? "" : new String(valor, StandardCharsets.ISO_8859_1).trim();
    }

    private static String n12(long valor) {
        // Zero-padded to 12 decimal digits, which hexStr2Bytes turns into 6 BCD bytes; for
        // example, 1500 gives "000000001500".
        return String.format(Locale.ROOT, "%012d", valor);
    }

    /** Mensagem de 32 caracteres em duas linhas de 16. */
    private static String duasLinhas(String mensagem) {
        // Shorter text is padded with spaces and longer text is cut at 32 characters. Both
        // substrings are therefore always valid: the first 16 characters, a newline, then the last
        // 16.
        String texto = String.format("%-32.32s", mensagem == null ? "" : mensagem);
        return texto.substring(0, 16) + "\n" + texto.substring(16);
    }

    private static void mostra(String mensagem) {
        UI.displayText(mensagem.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static CodigosRetorno open(Context context, InterfaceUsuarioPinpad interfaceUsuario) {
        UI.setInterface(interfaceUsuario);
        SunmiKernel kernel = SunmiKernel.getInstance();
        // Connects only when not already connected; a non-zero connect result fails the open
        // before HCLESS is initialised.
        if (!kernel.isSMPConnected() && kernel.connectPayService(context) != 0) {
            return CodigosRetorno.ERRO_INTERNO;
        }
        HCLESS.init();
        return CodigosRetorno.OK;
    }

    public static void close() throws RemoteException {
        // Restarts the contact EMV kernel and forgets the card, so goOnChip and finishChip report
        // CARTAO_AUSENTE until the next getCard.
        SunMi.startTransaction();
        tipoCartao = 0;
        pan = null;
    }

    public static CodigosRetorno tableLoad(EntradaComandoTableLoad entrada) {
        // All three inputs are checked before anything changes, so a rejected load keeps the
        // previous tables and version.
        if (entrada.obtemTabelasAID() == null || entrada.obtemTabelasCAPK() == null || entrada.obtemVersaoTabelas() == null) {
            return CodigosRetorno.ERRO_GRAVACAO_TABELAS;
        }
        mostra("ATUALIZANDO TABELAS");
        // Copies the lists, so later changes to the caller's lists do not affect the stored
        // tables.
        tabelasAID = new ArrayList<>(entrada.obtemTabelasAID());
        tabelasCAPK = new ArrayList<>(entrada.obtemTabelasCAPK());
        versaoTabelas = entrada.obtemVersaoTabelas();
        return CodigosRetorno.OK;
    }

    private static DadosCartao dadosTarja(String[] trilhas) {
        // Expects the three-element track array built by CheckCard for a magnetic card.
        return new DadosCartao(trilhas[0], trilhas[1], trilhas[2], 0, null, null);
    }

    private static boolean trilhasVazias(String[] trilhas) {
        // A swipe counts as a read error only when all three tracks are null or empty.
        return (trilhas[0] == null || trilhas[0].isEmpty()) && (trilhas[1] == null || trilhas[1].isEmpty())
                && (trilhas[2] == null || trilhas[2].isEmpty());
    }

    /** Aguarda a tarja ou o chip pedidos ate um abort; os timeouts do leitor so rearmam a espera. */
    public static SaidaComandoCheckEvent checkEvent(EntradaComandoCheckEvent entrada) throws RemoteException {
        int mascara = 0;
        // With neither event requested the mask stays 0, and the loop below only ends on an abort.
        if (entrada.obtemEventos().contains(EntradaComandoCheckEvent.Eventos.VERIFICA_INSERCAO_ICC)) {
            mascara |= CardType.IC.getValue();
        }
        if (entrada.obtemEventos().contains(EntradaComandoCheckEvent.Eventos.VERIFICA_PASSAGEM_CARTAO_MAGNETICO)) {
            mascara |= CardType.MAGNETIC.getValue();
        }
        // A timeout or a reader error (type 0) falls through and starts a new check. Only an abort
        // leaves the loop, and it ends with ERRO_INTERNO.
        while (!isGfAbortCmd()) {
            CheckCard.CardInfo cartao = CheckCard.checkFor(mascara);
            if (cartao.getTipo() == CardType.MAGNETIC.getValue()) {
                if (trilhasVazias(cartao.getTrilhas())) {
                    return new SaidaComandoCheckEvent(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG, null, null);
                }
                return new SaidaComandoCheckEvent(CodigosRetorno.OK, SaidaComandoCheckEvent.EventoOcorrido.CARTAO_MAG_LIDO, dadosTarja(cartao.getTrilhas()));
            } else if (cartao.getTipo() == CardType.IC.getValue()) {
                return new SaidaComandoCheckEvent(CodigosRetorno.OK, SaidaComandoCheckEvent.EventoOcorrido.CARTAO_ICC_INSERIDO, null);
            }
        }
        return new SaidaComandoCheckEvent(CodigosRetorno.ERRO_INTERNO, null, null);
    }

    /** Posicoes (na lista carregada) dos AIDs da rede e dos tipos de aplicacao pedidos. */
    private static List<Integer> candidatos(EntradaComandoGetCard entrada, boolean contactless) {
        List<Integer> posicoes = new ArrayList<>();
        for (int i = 0; i < tabelasAID.size(); i++) {
            TabelaAID aid = tabelasAID.get(i);
            // An acquirer of 0 accepts every network, and a null or empty list of application
            // types accepts every type. Contactless candidates also need a contactless mode other
            // than '0'.
            if ((entrada.obtemIndiceAdquirente() == 0 || aid.obtemIdentificadorRedeCredenciadora() == entrada.obtemIndiceAdquirente())
                    && (entrada.obtemTiposAplicacao() == null || entrada.obtemTiposAplicacao().isEmpty()
                    || entrada.obtemTiposAplicacao().contains(aid.obtemTipoAplicacaoCartao()))
                    && (!contactless || aid.obtemContactlessMode() != '0')) {
                posicoes.add(i);
            }
        }
        return posicoes;
    }

    /** Uma aplicacao do kernel por AID distinto; iRef e a posicao (a partir de 1) do primeiro registro. */
    private static List<HCLESS_App> montaApps(List<Integer> posicoes, boolean contactless) {
        List<HCLESS_App> apps = new ArrayList<>();
        List<String> aids = new ArrayList<>();
        for (int posicao : posicoes) {
            TabelaAID aid = tabelasAID.get(posicao);
            Map<Integer, String> dados = contactless ? aid.obtemDadosContactless() : aid.obtemDadosContato();
            // Records with the same 9F06 value are merged into the first one, whose position
            // becomes the app's reference.
            if (aids.contains(dados.get(0x9F06))) {
                continue;
            }
            aids.add(dados.get(0x9F06));
            // iRef and iRefData are both the 1-based table position; callers subtract 1 to return
            // to tabelasAID.
            HCLESS_App app = new HCLESS_App(posicao + 1, dados.get(0x9F06), posicao + 1);
            for (Map.Entry<Integer, String> dado : dados.entrySet()) {
                // Tags of type 1 go to the terminal data and every other tag goes to the AID data.
                if (HCLESS_Util.getTagType(dado.getKey()) == 1) {
                    app.addDataTerm(dado.getKey(), dado.getValue());
                } else {
                    app.addDataAid(dado.getKey(), dado.getValue());
                }
            }
            apps.add(app);
        }
        return apps;
    }

    /** Registros (a partir de 1) dos candidatos com o AID selecionado. */
    private static List<InformacaoTabelaAID> registros(List<Integer> posicoes, String aidSelecionado) {
        List<Integer> registros = new ArrayList<>();
        for (int posicao : posicoes) {
            // Matches against the contact data's 9F06 even after a contactless read, and lists
            // every candidate record with that AID, not only the one the kernel used.
            if (aidSelecionado.equals(tabelasAID.get(posicao).obtemDadosContato().get(0x9F06))) {
                registros.add(posicao + 1);
            }
        }
        return Collections.singletonList(new InformacaoTabelaAID(new InformacaoTabelaAID.ListaRegistrosAID(registros)));
    }

    /** Trilha 2 a partir da tag 57: separador D vira '=' e o preenchimento F sai. */
    private static String trilha2(byte[] tag57) {
        // Example: the hex "4111111111111111D2512201F" becomes "4111111111111111=2512201"; only
        // trailing F characters are removed.
        return tag57 == null ? null : HCLESS_Util.bytes2HexStr(tag57).replace('D', '=').replaceAll("F+$", "");
    }

    private static String textoTag(byte[] valor) {
        return valor == null ? null : new String(valor, StandardCharsets.ISO_8859_1).trim();
    }

    private static DadosCartao dadosChip(Map<String, byte[]> tags, String etiqueta) {
        String trilha2 = trilha2(tags.get("57"));
        // Also stores the PAN in the static field that later PIN captures use; with no tag 57 the
        // PAN becomes null.
        pan = trilha2 == null ? null : trilha2.split("=")[0];
        byte[] psn = tags.get("5F34");
        String nomeAplicacao = textoTag(tags.get("50"));
        // The PSN is the first byte of tag 5F34, or 0 when absent. The application label falls
        // back to the table's default label when tag 50 is missing or blank.
        return new DadosCartao(null, trilha2, null, psn == null ? 0 : psn[0] & 0xFF, textoTag(tags.get("5F20")),
                nomeAplicacao == null || nomeAplicacao.isEmpty() ? etiqueta : nomeAplicacao);
    }

    public static SaidaComandoGetCard getCard(EntradaComandoGetCard entrada) throws RemoteException {
        // The caller's timestamp must equal the version given to tableLoad; before any load the
        // version is null and every call is refused.
        if (versaoTabelas == null || !versaoTabelas.equals(entrada.obtemTimestamp())) {
            return new SaidaComandoGetCard(CodigosRetorno.TABELAS_EXPIRADAS);
        }
        // The card state is cleared first, so any failure below leaves no card for goOnChip or
        // finishChip.
        tipoCartao = 0;
        pan = null;
        List<Integer> candidatosCtls = candidatos(entrada, true);
        // Contactless is offered only if the caller allows it, the amount is above zero and at
        // least one table record supports it.
        boolean contactless = entrada.permiteCtls() && entrada.obtemValorTotal() > 0 && !candidatosCtls.isEmpty();
        int mascara = CardType.MAGNETIC.getValue() | CardType.IC.getValue();
        if (contactless) {
            mascara |= CardType.NFC.getValue();
            mostra("APROXIME, INSIRA OU PASSE CARTÃO");
            UI.setVirtualLeds(new int[]{0, 0, 0, 1});
        } else {
            mostra("INSIRA OU PASSE O CARTÃO");
        }
        CheckCard.CardInfo cartao = CheckCard.checkFor(mascara);
        // Checked before cardFound because CheckCard returns the same empty result on an abort as
        // on a timeout.
        if (isGfAbortCmd()) {
            return new SaidaComandoGetCard(CodigosRetorno.ERRO_INTERNO);
        } else if (!cartao.cardFound()) {
            return new SaidaComandoGetCard(CodigosRetorno.TIMEOUT);
        } else if (cartao.getTipo() == CardType.MAGNETIC.getValue()) {
            String trilha2 = cartao.getTrilhas()[1];
            // Track 2 is required because the PAN is taken from it, as the part before '='.
            if (trilha2 == null || trilha2.isEmpty()) {
                return new SaidaComandoGetCard(CodigosRetorno.ERRO_LEITURA_CARTAO_MAG);
            }
            tipoCartao = cartao.getTipo();
            pan = trilha2.split("=")[0];
            return new SaidaComandoGetCard(CodigosRetorno.OK, TipoCartaoLido.MAGNETICO, dadosTarja(cartao.getTrilhas()), new ArrayList<InformacaoTabelaAID>());
        }
        // Example: 5 March 2024 at 14:07:09 gives "240305140709"; the first six characters are the
        // date (YYMMDD) and the rest the time (HHMMSS).
        String dataHora = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(entrada.obtemDataHora());
        if (cartao.getTipo() == CardType.NFC.getValue()) {
            SaidaComandoGetCard saida = leContactless(candidatosCtls, entrada.obtemValorTotal(), dataHora);
            // The LED pattern depends only on whether the contactless read returned OK.
            UI.setVirtualLeds(saida.obtemResultadoOperacao() == CodigosRetorno.OK ? new int[]{0, 4, 0, 0} : new int[]{8, 0, 0, 0});
            return saida;
        }
        return leChip(candidatos(entrada, false), entrada.obtemValorTotal(), dataHora);
    }

    private static SaidaComandoGetCard leChip(List<Integer> posicoes, long valor, String dataHora) throws RemoteException {
        List<HCLESS_App> apps = montaApps(posicoes, false);
        List<HCLESS_CAPK> capks = new ArrayList<>();
        for (TabelaCAPK capk : tabelasCAPK) {
            // Each CAPK table is attached to the matching apps. The loop below then gathers each
            // key once, using the list's equals-based contains.
            HCLESS_Util.addCAPKList(capk.obtemDadosKernel(), apps);
        }
        for (HCLESS_App app : apps) {
            for (HCLESS_CAPK capk : app.getCapk()) {
                if (!capks.contains(capk)) {
                    capks.add(capk);
                }
            }
        }
        mostra("PROCESSANDO");
        // The amount goes as a plain decimal string, while the date and time go as the two halves
        // of dataHora.
        SunMi.Evento evento = SunMi.iniciaTransacao(apps, capks, String.valueOf(valor), dataHora.substring(0, 6), dataHora.substring(6));
        if (evento.tipo == SunMi.EVT_ABORTADO) {
            return new SaidaComandoGetCard(CodigosRetorno.ERRO_INTERNO);
        } else if (evento.tipo != SunMi.EVT_NUMERO_CARTAO) {
            // Any event other than the card number is a failure; whether the kernel had selected
            // an app decides which failure code is returned.
            return new SaidaComandoGetCard(SunMi.getAppSelected() == null ? CodigosRetorno.CARTAO_SEM_APLICACAO : CodigosRetorno.CARTAO_COM_PROBLEMAS);
        }
        HCLESS_App app = SunMi.getAppSelected();
        byte[] tlv = SunMi.obtemTags(Arrays.asList("57", "5F34", "5F20", "50"));
        tipoCartao = CardType.IC.getValue();
        // The app's iRef is a 1-based table position, so iRef - 1 gives its record for the default
        // label.
        DadosCartao dados = dadosChip(HCLESS_Util.parseTlv(tlv, tlv.length), tabelasAID.get(app.getiRef() - 1).obtemEtiquetaDefaultAplicacao());
        return new SaidaComandoGetCard(CodigosRetorno.OK, TipoCartaoLido.EMV_COM_CONTATO, dados, registros(posicoes, app.getAID()));
    }

    private static CodigosRetorno erroContactless(int erro) {
        // Known HCLESS errors map to specific codes; any other non-zero result becomes
        // CTLSS_COM_PROBLEMAS.
        switch (erro) {
            case HCLESS_ErrorCode.HCLESSERR_SEEPHONEERR:
                return CodigosRetorno.CTLSS_DISPOSITIVO_EXTERNO;
            case HCLESS_ErrorCode.HCLESSERR_NOCANDIDATE:
                return CodigosRetorno.CTLSS_SEM_APLICACAO;
            case HCLESS_ErrorCode.HCLESSERR_COMMERR:
                return CodigosRetorno.ERRO_COMUNICACAO_CTLSS;
            case HCLESS_ErrorCode.HCLESSERR_CARDBLOCKED:
                return CodigosRetorno.CTLSS_INVALIDADO;
            case HCLESS_ErrorCode.HCLESSERR_OTHERINTERFACE:
                return CodigosRetorno.CTLSS_MUDA_INTERFACE;
            case HCLESS_ErrorCode.HCLESSERR_EXECERR:
                return CodigosRetorno.ERRO_INTERNO;
            default:
                return CodigosRetorno.CTLSS_COM_PROBLEMAS;
        }
    }

    /** Valor de uma tag do cartao contactless lido, ou null. */
    private static byte[] dadoContactless(int tag) throws RemoteException {
        // A non-zero result means the tag is not available, and the caller gets null rather than
        // an empty array.
        if (HCLESS.getData(tag) != 0) {
            return null;
        }
        byte[] valor = new byte[512];
        // The value is read into a 512-byte buffer, then cut to the length HCLESS reports.
        return Arrays.copyOf(valor, HCLESS.getDataValue(valor));
    }

    private static SaidaComandoGetCard leContactless(List<Integer> posicoes, long valor, String dataHora) throws RemoteException {
        HCLESS.startTransaction();
        for (HCLESS_App app : montaApps(posicoes, true)) {
            HCLESS.defApp(app.getiRef(), HCLESS_Util.hexStr2Bytes(app.getAID()), app.getiRefData());
            // AID data is added after the terminal data, so when both hold the same tag the AID
            // value wins.
            Map<Integer, String> dados = new HashMap<Integer, String>(app.getDataTerm());
            dados.putAll(app.getDataAid());
            for (Map.Entry<Integer, String> tag : dados.entrySet()) {
                HCLESS.defData(app.getiRefData(), tag.getKey(), HCLESS_Util.hexStr2Bytes(tag.getValue()));
            }
        }
        for (TabelaCAPK capk : tabelasCAPK) {
            // CAPKs and the transaction fields below are set under reference 0, shared by all the
            // apps defined above.
            HCLESS.defData(0, HCLESS_Util.TAG_CAPK, HCLESS_Util.hexStr2Bytes(capk.obtemDadosKernel()));
        }
        // Transaction type 9C is 0, 9F02 holds the amount, 9F03 the other amount as zero, and 9A
        // and 9F21 the date and time, all as BCD.
        HCLESS.defData(0, 0x9C, new byte[]{0});
        HCLESS.defData(0, 0x9F02, HCLESS_Util.hexStr2Bytes(n12(valor)));
        HCLESS.defData(0, 0x9F03, HCLESS_Util.hexStr2Bytes(n12(0)));
        HCLESS.defData(0, 0x9A, HCLESS_Util.hexStr2Bytes(dataHora.substring(0, 6)));
        HCLESS.defData(0, 0x9F21, HCLESS_Util.hexStr2Bytes(dataHora.substring(6)));
        mostra("PROCESSANDO");
        int ret = HCLESS.processTransaction();
        // The abort check comes before the result, so an interrupted transaction reports
        // ERRO_INTERNO whatever the kernel returned.
        if (isGfAbortCmd()) {
            return new SaidaComandoGetCard(CodigosRetorno.ERRO_INTERNO);
        } else if (ret != 0) {
            return new SaidaComandoGetCard(erroContactless(ret));
        }
        tipoCartao = CardType.NFC.getValue();
        Map<String, byte[]> tags = new HashMap<>();
        for (int tag : new int[]{0x57, 0x5F34, 0x5F20, 0x50}) {
            // Integer.toHexString gives lowercase ("5f34"), so it is uppercased to match the keys
            // dadosChip reads.
            tags.put(Integer.toHexString(tag).toUpperCase(), dadoContactless(tag));
        }
        int registro = HCLESS.getAppRef();
        DadosCartao dados = dadosChip(tags, tabelasAID.get(registro - 1).obtemEtiquetaDefaultAplicacao());
        // A contactless read is reported as EMV when tag 9F26 is present, and as magnetic-stripe
        // contactless otherwise.
        TipoCartaoLido tipo = dadoContactless(0x9F26) != null ? TipoCartaoLido.EMV_SEM_CONTATO : TipoCartaoLido.TARJA_SEM_CONTATO;
        return new SaidaComandoGetCard(CodigosRetorno.OK, tipo, dados, registros(posicoes, tabelasAID.get(registro - 1).obtemDadosContato().get(0x9F06)));
    }

    /** Tags pedidas (listas em texto hexadecimal) sem repeticao. */
    private static List<String> tagsPedidas(byte[]... listas) {
        List<String> tags = new ArrayList<>();
        for (byte[] lista : listas) {
            if (lista != null) {
                // The trimmed text of each list is split into tag names, and a tag requested twice
                // appears once, in the order first seen.
                for (String tag : HCLESS_Util.parseListaTags(texto(lista))) {
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
            }
        }
        return tags;
    }

    /** TLV binario das tags pedidas do cartao lido. */
    private static byte[] dadosEMV(List<String> tags) throws RemoteException {
        // Only a contactless card reads from HCLESS; every other card type asks the contact
        // kernel.
        if (tipoCartao != CardType.NFC.getValue()) {
            return SunMi.obtemTags(tags);
        }
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        for (String tag : tags) {
            // Tags the contactless kernel does not have are left out of the TLV instead of being
            // encoded as empty.
            byte[] valor = dadoContactless(Integer.parseInt(tag, 16));
            if (valor != null) {
                HCLESS_Util.addTlv(tlv, tag, valor);
            }
        }
        return tlv.toByteArray();
    }

    public static SaidaComandoGoOnChip goOnChip(EntradaComandoGoOnChip entrada) throws RemoteException {
        // Only DUKPT 3DES is accepted, and a chip or contactless card must have been read by
        // getCard.
        if (entrada.obtemModoCriptografia() != ModoCriptografia.DUKPT_3DES) {
            return new SaidaComandoGoOnChip(CodigosRetorno.OPERACAO_NAO_SUPORTADA);
        } else if (tipoCartao != CardType.IC.getValue() && tipoCartao != CardType.NFC.getValue()) {
            return new SaidaComandoGoOnChip(CodigosRetorno.CARTAO_AUSENTE);
        }
        List<String> tags = tagsPedidas(entrada.obtemListaTagsEMV(), entrada.obtemDadosEMV());
        ModoCapturaPIN modoPin = ModoCapturaPIN.PIN_NAO_CAPTURADO;
        boolean assinatura = false;
        PINplug.Resultado senha = null;
        ResultadoProcessamentoEMV decisao;
        if (tipoCartao == CardType.NFC.getValue()) {
            int cvm = HCLESS.getResultCVMStat();
            int resultado = HCLESS.getResult();
            // Example: a kernel result of 1 is approved offline, 0 is declined offline, and any
            // other value, such as 2, needs online authorisation.
            decisao = resultado == 1 ? ResultadoProcessamentoEMV.TRANSACAO_APROVADA_OFFLINE
                    : resultado == 0 ? ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE : ResultadoProcessamentoEMV.TRANSACAO_REQUER_AUTORIZACAO_ONLINE;
            // A CVM status of 3 or 5 sets the signature flag, and 2 or 5 starts an online PIN
            // capture with the PAN from getCard.
            assinatura = cvm == 3 || cvm == 5;
            if (cvm == 2 || cvm == 5) {
                senha = PINplug.capturaPin(true, entrada.obtemIndiceChave(), pan, entrada.obtemMensagemPin(), entrada.permiteBypass());
                if (senha.codigo != CodigosRetorno.OK) {
                    return new SaidaComandoGoOnChip(senha.codigo);
                }
            }
        } else {
            SunMi.Evento evento = SunMi.confirmaCartao(n12(entrada.obtemValorTotal()), n12(entrada.obtemValorTroco()), entrada.forcaTransacaoOnline());
            // The contact kernel can ask for several PINs or signatures in turn; each answer
            // returns its next event, until an event of another kind ends the loop.
            while (evento.tipo == SunMi.EVT_SENHA || evento.tipo == SunMi.EVT_ASSINATURA) {
                if (evento.tipo == SunMi.EVT_ASSINATURA) {
                    assinatura = true;
                    evento = SunMi.informaAssinatura();
                    continue;
                }
                // A value of 0 asks for an online PIN, and any other value for an offline PIN that
                // the kernel checks with the card.
                boolean online = evento.valor == 0;
                PINplug.Resultado captura = PINplug.capturaPin(online, entrada.obtemIndiceChave(), pan, entrada.obtemMensagemPin(), entrada.permiteBypass());
                if (captura.codigo != CodigosRetorno.OK) {
                    // A failed or cancelled capture restarts the contact kernel before the error
                    // is returned.
                    SunMi.startTransaction();
                    return new SaidaComandoGoOnChip(captura.codigo);
                }
                if (online && captura.pinCriptografado != null) {
                    senha = captura;
                } else if (!online) {
                    modoPin = ModoCapturaPIN.PIN_VERIFICADO_OFFLINE;
                }
                // The second argument is 1 only for an online capture confirmed without a block
                // (bypass), and 0 otherwise.
                evento = SunMi.informaSenha(evento.valor, online && captura.pinCriptografado == null ? 1 : 0);
            }
            if (evento.tipo == SunMi.EVT_ABORTADO) {
                return new SaidaComandoGoOnChip(CodigosRetorno.ERRO_INTERNO);
            } else if (evento.tipo == SunMi.EVT_ONLINE) {
                decisao = ResultadoProcessamentoEMV.TRANSACAO_REQUER_AUTORIZACAO_ONLINE;
            } else if (evento.valor == 1) {
                decisao = ResultadoProcessamentoEMV.TRANSACAO_APROVADA_OFFLINE;
            } else if (evento.valor == 2 || evento.valor == -4000) {
                decisao = ResultadoProcessamentoEMV.TRANSACAO_NEGADA_OFFLINE;
            } else {
                return new SaidaComandoGoOnChip(CodigosRetorno.CARTAO_COM_PROBLEMAS);
            }
        }
        // An online PIN block sets the mode to online verification, even if an offline PIN was
        // also verified earlier.
        if (senha != null && senha.pinCriptografado != null) {
            modoPin = ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE;
        }
        return new SaidaComandoGoOnChip(CodigosRetorno.OK, decisao, modoPin, assinatura,
                senha == null ? null : senha.ksn, senha == null ? null : senha.pinCriptografado, dadosEMV(tags));
    }

    public static SaidaComandoFinishChip finishChip(EntradaComandoFinishChip entrada) throws RemoteException {
        boolean aprovadaHost = entrada.obtemResultado() == EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA;
        // The response code is padded or cut to two characters, then hex-encoded as ISO-8859-1;
        // "00" becomes "3030".
        String codigoResposta = HCLESS_Util.bytes2HexStr(String.format("%-2.2s", entrada.obtemCodigoResposta()).getBytes(StandardCharsets.ISO_8859_1));
        List<String> tags = tagsPedidas(entrada.obtemListaTagsEMV());
        if (tipoCartao == CardType.NFC.getValue()) {
            HCLESS.defData(0, 0x8A, HCLESS_Util.hexStr2Bytes(codigoResposta));
            // The contactless path reports OK with the host's decision, without a card result to
            // check.
            HCLESS.completeTransaction(aprovadaHost ? 1 : 0);
            return new SaidaComandoFinishChip(CodigosRetorno.OK, aprovadaHost, dadosEMV(tags));
        } else if (tipoCartao != CardType.IC.getValue()) {
            return new SaidaComandoFinishChip(CodigosRetorno.CARTAO_AUSENTE, false, null);
        }
        // The issuer data arrives as hex text. Only tags 91, 71 and 72 are taken from it, and any
        // of them that is missing is passed as an empty string.
        byte[] tlvEmissor = HCLESS_Util.hexStr2Bytes(texto(entrada.obtemDadosEMVRecebidos()));
        Map<String, byte[]> emissor = HCLESS_Util.parseTlv(tlvEmissor, tlvEmissor.length);
        String[] tagsEmissor = {"8A", "91", "71", "72"};
        // Tag 8A always comes from the host's response code, not from the issuer data, which is
        // why the loop starts at index 1.
        String[] valores = {codigoResposta, "", "", ""};
        for (int i = 1; i < tagsEmissor.length; i++) {
            if (emissor.containsKey(tagsEmissor[i])) {
                valores[i] = HCLESS_Util.bytes2HexStr(emissor.get(tagsEmissor[i]));
            }
        }
        // The kernel receives 0 when the host approved and 1 otherwise.
        SunMi.Evento evento = SunMi.finalizaTransacao(aprovadaHost ? 0 : 1, tagsEmissor, valores);
        if (evento.tipo == SunMi.EVT_ABORTADO) {
            return new SaidaComandoFinishChip(CodigosRetorno.ERRO_INTERNO, false, null);
        } else if (evento.tipo != SunMi.EVT_RESULTADO || (evento.valor != 1 && evento.valor != 2 && evento.valor != -4000)) {
            return new SaidaComandoFinishChip(CodigosRetorno.CARTAO_COM_PROBLEMAS, false, dadosEMV(tags));
        }
        // The transaction is approved only when both the host approved and the card answered 1; a
        // card decline still returns OK with false.
        return new SaidaComandoFinishChip(CodigosRetorno.OK, aprovadaHost && evento.valor == 1, dadosEMV(tags));
    }

    public static SaidaComandoGetPin getPin(EntradaComandoGetPin entrada) throws RemoteException {
        if (entrada.obtemModoCriptografia() != ModoCriptografia.DUKPT_3DES) {
            return new SaidaComandoGetPin(CodigosRetorno.OPERACAO_NAO_SUPORTADA, null, null);
        }
        PINplug.Resultado senha = PINplug.capturaPin(true, entrada.obtemIndiceChave(), entrada.obtemPan(), entrada.obtemMensagem(), false);
        // A confirmation with no PIN block is reported as a cancellation, since this command must
        // deliver an encrypted block.
        if (senha.codigo == CodigosRetorno.OK && senha.pinCriptografado == null) {
            return new SaidaComandoGetPin(CodigosRetorno.OPERACAO_CANCELADA, null, null);
        }
        return new SaidaComandoGetPin(senha.codigo, senha.ksn, senha.pinCriptografado);
    }

    /** Mostra a mensagem e espera o cartao sair do leitor de chip; um cartao contactless nao espera. */
    public static CodigosRetorno removeCard(String mensagem) throws RemoteException {
        mostra(duasLinhas(mensagem));
        // Polls every 100 ms while the chip slot reports a card. An abort or an interruption
        // returns ERRO_INTERNO and leaves the card state as it is.
        while (sdk().mReadCardOptV2.getCardExistStatus(CardType.IC.getValue()) == CARTAO_PRESENTE) {
            if (isGfAbortCmd()) {
                return CodigosRetorno.ERRO_INTERNO;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return CodigosRetorno.ERRO_INTERNO;
            }
        }
        // After removal the slot is powered off and the contact kernel restarted. Only the card
        // type is cleared; the PAN stays until the next getCard.
        sdk().mReadCardOptV2.cardOff(CardType.IC.getValue());
        SunMi.startTransaction();
        tipoCartao = 0;
        return CodigosRetorno.OK;
    }

    /**
     * MK_WK_3DES: grava a working key, cifrada pela master key do indice, como chave de dados do
     * mesmo indice e cifra os dados com ela (3DES ECB). Dados e chave chegam como texto
     * hexadecimal; o retorno tambem.
     */
    public static SaidaComandoEncryptBuffer encryptBuffer(EntradaComandoEncryptBuffer entrada) throws RemoteException {
        if (entrada.obtemModoCriptografia() != ModoCriptografia.MK_WK_3DES) {
            return new SaidaComandoEncryptBuffer(CodigosRetorno.OPERACAO_NAO_SUPORTADA, null);
        }
        byte[] dados = HCLESS_Util.hexStr2Bytes(texto(entrada.obtemDados()));
        // 3DES works on 8-byte blocks, so empty data and lengths that are not multiples of 8 are
        // refused.
        if (dados.length == 0 || dados.length % 8 != 0) {
            return new SaidaComandoEncryptBuffer(CodigosRetorno.VALOR_INVALIDO, null);
        }
        // The key index is cast to a byte; the same index selects both the master key and the data
        // key slot.
        byte indice = (byte) entrada.obtemIndiceChave();
        try {
            // The working key is written without a check value. A RemoteException here becomes
            // CHAVE_PIN_AUSENTE, while one raised by the encryption below propagates to the
            // caller.
            sdk().mSPIPed.writeKeySP(EPedKeyTypeSP.TMK, indice, EPedKeyTypeSP.TDK, indice,
                    HCLESS_Util.hexStr2Bytes(texto(entrada.obtemWorkingKey())), ECheckModeSP.KCV_NONE, null);
        } catch (RemoteException e) {
            return new SaidaComandoEncryptBuffer(CodigosRetorno.CHAVE_PIN_AUSENTE, null);
        }
        return new SaidaComandoEncryptBuffer(CodigosRetorno.OK, HCLESS_Util.bytes2HexStr(sdk().mSPIPed.calcDesSP(indice, null, dados, (byte) 1)));
    }
}
