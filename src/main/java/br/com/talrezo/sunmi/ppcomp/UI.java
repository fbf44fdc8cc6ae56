/*
 * Bridges pinpad display, LED and menu requests to the application. Each request goes to an
 * optional IPPCompListener held on the singleton, to the static InterfaceUsuarioPinpad in mUI, or
 * to both. Display text is classified into a notification type by keyword matching, and LED states
 * are packed into a bitmask for the listener. A menu is either answered directly by the listener
 * or shown through mUI and then awaited by polling the static menuSelected, which the
 * informaOpcaoSelecionada callback sets.
 */
package br.com.talrezo.sunmi.ppcomp;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/***
 * Interface de usuário do pinpad.
 */
public class UI implements Menu.MenuCallback {
    // Instancia da classe UI
    private static volatile UI INSTANCE = null;
    // Instancia do objeto 'UI' relacionado com o kernel de pagamento
    static InterfaceUsuarioPinpad mUI;
    // Opcao selecionada do menu aberto (repassada atraves do modulo proprio da implementacao da interface de usuario
    private static volatile int menuSelected;
    // Callback para assumir a UI do componente
    private IPPCompListener ippCompListener = null;

    /**
     * Double-checked locking on the volatile INSTANCE gives every caller one shared object, which
     * holds the listener and also serves as the menu callback.
     */
    public static UI getInstance() {
        UILog.show("</getInstance>");
        if (null == INSTANCE) {
            synchronized (UI.class) {
                if (null == INSTANCE) {
                    INSTANCE = new UI();
                }
            }
        }
        return INSTANCE;
    }

    public static void setListener(IPPCompListener listener) {
        UI.getInstance().ippCompListener = listener;
    }

    public static IPPCompListener getListener() {
        return UI.getInstance().ippCompListener;
    }

    // Converte o texto exibido no tipo de notificacao correspondente
    private static TipoNotificacao convertStringTipoNotificacao(String szText) {
        // The checks run in order and the first match wins. "REAPROXIME" contains "APROXIME", so
        // it must be tested first to map to re-present. A text holding both "PROCESSANDO" and
        // "INSIRA" maps to processing. Matching is case-sensitive.
        if ( szText.contains("PROCESSANDO")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS DE PROCESSAMENTO
            return TipoNotificacao.DSP_PROCESSANDO;
        } else if ( szText.contains("NOVAMENTE")
                 || szText.contains("REAPROXIME")
                ) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS PARA O USUARIO REAPROXIMAR REINSERIR
            return TipoNotificacao.DSP_REAPRESENTE_CARTAO;
        } else if (szText.contains("APROXIME")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS PARA O USUARIO APROXIMAR INSERIR
            return TipoNotificacao.DSP_APROXIME_INSIRA_PASSE_CARTAO;
        } else if (szText.contains("INSIRA")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS PARA O USUARIO INSERIR
            return TipoNotificacao.DSP_INSIRA_PASSE_CARTAO;
        } else if (szText.contains("SELECIONE:")) {
            return TipoNotificacao.DSP_SELECIONE;
        } else if (szText.contains("SELECIONADO:")) {
            return TipoNotificacao.DSP_SELECIONADO;
        } else if (szText.contains("APLICA") && szText.contains("INV")) {
            return TipoNotificacao.DSP_APP_INVALIDA;
        } else if (szText.contains("BLOQUEAR") || szText.contains("BLOQUEIA")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGEM DE ULTIMA TENTATIVA DE SENHA
            return TipoNotificacao.DSP_SENHA_ULTIMA_TENTATIVA;
        } else if (szText.contains("INCORRETA") || szText.contains("SENHA") && szText.contains("INVALIDA") || szText.contains("INTENTOS")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGEM DE SENHA INVALIDA
            return TipoNotificacao.DSP_SENHA_INVALIDA;
        } else if (szText.contains("BLOQUEADA")) {
            // Only texts with BLOQUEADA that matched none of the tests above reach this point; the
            // previous test reads as INCORRETA, or SENHA together with INVALIDA, or INTENTOS, so
            // "SENHA BLOQUEADA" passes through it to here.
            return TipoNotificacao.DSP_SENHA_BLOQUEADA;
        } else if (szText.contains("RETIRE")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS PARA O USUARIO RETIRAR O CARTAO
            return TipoNotificacao.DSP_RETIRE_CARTAO;
        } else if (szText.contains("TABELAS")) {
            ////////////////////////////////////////////////////////////////
            // MENSAGENS DE ATUALIZACAO DE TABELAS
            return TipoNotificacao.DSP_ATUALIZANDO_TABELAS;
        }
        // Any text matching no keyword, including an empty one, falls back to DSP_2X16.
        return TipoNotificacao.DSP_2X16;
    }

    public static void displayText(byte[] szText) {
        // Bytes are decoded as ISO-8859-1, so each byte maps to exactly one character and no input
        // can fail to decode.
        String szTextLog = new String(szText, StandardCharsets.ISO_8859_1);
        UILog.show("</displayText - Text = [%s]>", szTextLog);
        if ( null != UI.getInstance().ippCompListener ) {
             UI.getInstance().ippCompListener.message( new String(szText, StandardCharsets.ISO_8859_1),
                                                       IPPCompListener.MessageType.Display );
        }
        // Nao notifica a interface de usuario quando houver abort de comando em andamento
        if ( !PPCompImplementation.isGfAbortCmd() ) {
            // Converte string recebida em tipo de notificacao
            TipoNotificacao crrNotificacao = convertStringTipoNotificacao(szTextLog);
            // The listener above is notified even while a command abort is pending.
            if ( null != UI.mUI ) {
                // mUI is set only through setInterface, so it may be absent; in that case only the
                // listener sees the text.
                mUI.mensagemNotificacao(szTextLog, crrNotificacao);
            }
        }
    }

    public static void setVirtualLeds(int[] wLeds) {
        // Only the first four entries are read, so wLeds must hold at least four; for the
        // listener, index 0 gets mask 0x08 and index 3 gets 0x01.
        Integer[] wLedsColor = new Integer[4];
        for ( int jP = 0; jP < wLedsColor.length; ++jP ) {
            wLedsColor[jP] = wLeds[jP];
        }
        // Mascaras dos leds: 0x08 vermelho, 0x04 verde, 0x02 amarelo, 0x01 azul
        UILog.show(
            "</setVirtualLeds - RED [%s] - GREEN [%s] - YELLOW [%s] - BLUE [%s]>",
              (Arrays.asList(wLedsColor).contains(8) ? "X" :  " ")
            , (Arrays.asList(wLedsColor).contains(4) ? "X" :  " ")
            , (Arrays.asList(wLedsColor).contains(2) ? "X" :  " ")
            , (Arrays.asList(wLedsColor).contains(1) ? "X" :  " ")
        );
        if ( null != UI.mUI ) {
            mUI.ledsProcessamentoContactless(new LedsContactless(wLedsColor));
        }
        if ( null != UI.getInstance().ippCompListener ) {
            byte cTempVal = 0;
            byte cLedMsk = 0x08;
            // The mask starts at 0x08 and halves each step, so any non-zero entry sets its own
            // bit: {0, 1, 0, 5} gives 0x04 | 0x01 = 0x05.
            for ( int jP = 0; jP < wLedsColor.length; ++jP, cLedMsk >>= 1 ) {
                if ( wLeds[jP] != 0x00 ) {
                    cTempVal |= cLedMsk;
                }
            }
            UI.getInstance().ippCompListener.ledCallback(cTempVal);
        }
    }


    public static int menu(final byte[] szTitle, final byte[][] szItems, int nTimeout) {
        UILog.show("<menu>");
        UILog.setLevel('+');
        // -2 marks that no selection has arrived yet; the wait loop below repeats until
        // informaOpcaoSelecionada stores another value.
        menuSelected = -2;
        UILog.show( "Titulo = [%s]", new String(szTitle, StandardCharsets.ISO_8859_1)  );
        String[] szItemsString = new String[szItems.length];
        for ( int jP = 0; jP < szItems.length; ++jP ) {
            szItemsString[jP] = new String(szItems[jP], StandardCharsets.ISO_8859_1);
            UILog.show( "Item %d = [%s]", jP, szItemsString[jP] );
        }
        // With a listener present, its return value is passed back unchanged, without the minus
        // one applied on the mUI path.
        if ( null != UI.getInstance().ippCompListener ) {
            return UI.getInstance().ippCompListener.menu(
                     new String(szTitle, StandardCharsets.ISO_8859_1),
                     szItemsString,
                     nTimeout);
        }

        Menu gCrrMenu = new Menu();
        gCrrMenu.informaOpcoesMenu( new ArrayList<>(Arrays.asList(szItemsString)) );
        gCrrMenu.informaTituloMenu( new String(szTitle, StandardCharsets.ISO_8859_1) );
        gCrrMenu.informaTimeout( nTimeout );
        // The singleton is registered as the callback, so the chosen option reaches
        // informaOpcaoSelecionada and from there the static menuSelected.
        gCrrMenu.informaMenuCallback( UI.getInstance() );
        UILog.show( "Timeout = [%d]", nTimeout  );
        if ( null != UI.mUI ) {
            UI.mUI.menu( gCrrMenu );
        }
        // Aguarda a selecao de uma opcao via callback
        do {
            // Polls every 50 ms and keeps waiting after an interrupt; the loop ends only when a
            // value other than -2 is stored, whether or not mUI was present to show the menu.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while ( menuSelected == -2 );
        UILog.show( "Selecionado = [%d]", menuSelected-1 );
        UILog.setLevel('-');
        UILog.show("</menu>");
        // The callback value is shifted down by one, so a selection reported as 1 is returned as
        // 0.
        return menuSelected-1;
    }

    // Callback com a opcao selecionada no menu
    @Override
    public void informaOpcaoSelecionada(int nOpcao)
    {
        // menuSelected is volatile, so the polling loop in menu sees this write even when it comes
        // from another thread.
        menuSelected = nOpcao;
    }

    /**
     * Replaces the static mUI used by displayText, setVirtualLeds and menu; passing null stops
     * those methods from calling it.
     */
    public static void setInterface(InterfaceUsuarioPinpad iMI) {
        UILog.show("</setInterface>");
        UI.mUI = iMI;
    }

    public static InterfaceUsuarioPinpad getInterface() {
        UILog.show("</getInterface>");
        return UI.mUI;
    }


    private static class UILog {
        private static String logTag = "UI-JAVA";
        private static StringBuilder logLevel = new StringBuilder();

        static void setLevel(char op) {
            if (op == '+' && null != logLevel) {
                logLevel.append('\t');
            }
            if (op == '-' && null != logLevel) {
                logLevel.deleteCharAt(0);
            }
        }

        private static String bytes2HexStr(byte[] bArray) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bArray) {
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
