package br.com.ralvelio.p2.printer.pinsafe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.util.Utilities;

/**
 * Helper para impressão de comprovantes da transação Pinsafe no Sunmi.
 *
 */
class BaseGeneralPrinterReceipt {

    /**
     * Obtém o bitmap do logo usado na impressão do cupom fiscal.
     *
     * @param context
     * @return
     */
    static Bitmap getPrinterLogo(Context context) {
        // The cast assumes the logo resource is a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Drawable image = context.getResources().getDrawable(R.drawable.ralvelio_p2_sdk_logo_printer);
        return ((BitmapDrawable)image).getBitmap();
    }

    /**
     * Retorna uma string com o nome do método de pagamento utilizado.
     * @param paymentMethod
     * @param installmentCount
     * @return
     */
    static String getPaymentMethodLabel(PaymentMethod paymentMethod, short installmentCount) {

        // Methods not listed below, or a null paymentMethod, match no branch and yield an empty
        // string.
        StringBuilder result = new StringBuilder();
        if (paymentMethod == PaymentMethod.DEBIT) {
            result.append("DÉBITO À VISTA");
        } else if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT || paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
            result.append("CRÉDITO À VISTA");
        } else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST) {
            // The count is zero-padded to two digits, e.g. 3 gives "PARCELADO SEM JUROS EM 03
            // PARCELAS".
            result.append("PARCELADO SEM JUROS EM ")
                    .append(Utilities.STRINGS.padLeft(String.valueOf(installmentCount), '0', 2))
                    .append(" PARCELAS");
        } else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST) {
            result.append("PARCELADO COM JUROS EM ")
                    .append(Utilities.STRINGS.padLeft(String.valueOf(installmentCount), '0', 2))
                    .append(" PARCELAS");
        } else if (paymentMethod == PaymentMethod.PRE_AUTHORIZATION) {
            result.append("PRÉ-AUTORIZAÇÃO");
        } else if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL) {
            result.append("SAQUE");
        } else if (paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN ||
                    paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
            result.append("SAQUE CONTA DIGITAL");
        }

        return result.toString();
    }

    /**
     * Retorna uma string com o nome do método de pagamento usado na operação de cancelamento.
     * @param paymentMethod
     * @return
     */
    static String getCancellationLabel(PaymentMethod paymentMethod) {
        // PRE_AUTHORIZATION has no cancellation label and, like unknown methods, returns an empty
        // string.
        StringBuilder result = new StringBuilder();
        if (paymentMethod == PaymentMethod.DEBIT) {
            result.append("CANCELAMENTO DE DÉBITO");
        } else if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT ||
                paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST ||
                paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST ||
                paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
            result.append("CANCELAMENTO DE CRÉDITO");
        } else if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL ||
                paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN ||
                paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
            result.append("CANCELAMENTO DE SAQUE");
        }

        return result.toString();
    }

    /**
     * Retorna uma string representativa do endereço do estabelecimento.
     * @param session
     * @return
     */
    static String getMerchantAddress(SessionEntity session) {
        StringBuilder sb = new StringBuilder();
        // Both lines end in "\n", so callers print the result without adding a break. A null
        // address or city throws NullPointerException from trim().
        sb.append(session.getAddress().trim()).append("\n");
        sb.append(session.getCity().trim()).append("\n");
        return sb.toString();
    }

    /**
     * Imprime uma linha de texto alinhada pela margem esquerda e alinhada pela margem
     * direita.
     * @param leftJustifiedText
     * @param rightJustifiedText
     * @return
     */
    static String formatLeftRightLine(String leftJustifiedText, String rightJustifiedText) {
        // Nulls count as empty text so the width math below never dereferences null.
        if (leftJustifiedText == null) leftJustifiedText = "";
        if (rightJustifiedText == null) rightJustifiedText = "";

        // a largura padrão do cupom é de 48 colunas. compute a largura disponível entre
        // o final do texto da esquerda e o início do texto que deve ser alinhado pela margem direita
        int availableColumns = 2 * 24 - (leftJustifiedText.length() + rightJustifiedText.length());

        // Example: "TERMINAL:12345" (14 chars) plus a 14-char CNPJ leaves 48 - 28 = 20 columns
        // between them.
        StringBuilder sb = new StringBuilder(48);
        sb.append(leftJustifiedText);
        sb.append(Utilities.STRINGS.padLeft(" ", ' ', availableColumns));
        sb.append(rightJustifiedText);

        return sb.toString();
    }

    /**
     * Formata uma linha contendo id da venda, código de autorização e a fonte.
     * A fonte é uma sigla que identifica o tipo de captura da transação.
     * @param saleId
     * @param authorizationCode
     * @param source
     * @return
     */
    static String formatSaleIdLine(String saleId, String authorizationCode, String source) {
        if (saleId == null) saleId = "";
        if (authorizationCode == null) authorizationCode = "";
        if (source == null) source = "";

        StringBuilder sb = new StringBuilder(48);
        // At the padded widths the line spans 9 + 14 + 3 + 6 + 6 + 5 + 5 = 48 columns, the full
        // receipt width.
        sb.append("ID Venda:");
        // Only saleId is cut, to its first 14 characters, then zero-filled to 14.
        // authorizationCode and source are padded but never cut.
        sb.append(Utilities.STRINGS.padLeft(saleId.length() > 14 ? saleId.substring(0,14) : saleId, '0',14));
        sb.append("   ");
        sb.append("AUTO.:");
        sb.append(Utilities.STRINGS.padLeft(authorizationCode, '0', 6));
        sb.append("     ");
        sb.append(Utilities.STRINGS.padLeft(source, ' ', 5));
        return sb.toString();
    }

    /**
     * Formata uma linha contendo id da venda do cancelamento, código de autorização e a fonte.
     * A fonte é uma sigla que identifica o tipo de captura da transação.
     * @param saleId
     * @param authorizationCode
     * @param source
     * @return
     */
    static String formatCancelIdLine(String saleId, String authorizationCode, String source) {
        if (saleId == null) saleId = "";
        if (authorizationCode == null) authorizationCode = "";
        if (source == null) source = "";

        StringBuilder sb = new StringBuilder(48);
        // Same 48-column layout as formatSaleIdLine; only the 9-character prefix differs.
        sb.append("ID Canc.:");
        sb.append(Utilities.STRINGS.padLeft(saleId.length() > 14 ? saleId.substring(0,14) : saleId, '0',14));
        sb.append("   ");
        sb.append("AUTO.:");
        sb.append(Utilities.STRINGS.padLeft(authorizationCode, '0', 6));
        sb.append("     ");
        sb.append(Utilities.STRINGS.padLeft(source, ' ', 5));
        return sb.toString();
    }

}
