/*
 * Builds payment receipts as bitmaps and sends them to the device's thermal printer. Each print
 * function follows the same steps. It reads the printer status, then inflates a receipt layout and
 * fills its TextViews from JSON fields, hiding the card-only rows when the payment form is "PIX".
 * It renders the layout through converterLayoutParaBitmap, adds an inverted footer line and blank
 * lines, and starts the job. When the printer is not ready, when the job does not return SUCCESS,
 * or when any exception is thrown, the user sees a SweetAlertDialog warning. Helpers recolor the
 * logo drawable and load bitmap resources.
 */
package br.com.callanix.liggapay.p2.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.callanix.liggapay.p2.Comprovantes
import br.com.callanix.liggapay.p2.R
import br.com.ralvelio.p2.root.RalvelioSdk
import br.com.ralvelio.p2.util.Utilities
import br.com.calmeza.printer.enums.EPrinterReturnsSP

import cn.pedant.SweetAlert.SweetAlertDialog

import org.json.JSONObject

/**
 * Takes only the sizes from the two specs and measures again with EXACTLY, so the incoming spec
 * modes are dropped. For example, an AT_MOST spec of 384 and an UNSPECIFIED spec of 0 force the
 * view to exactly 384 by 0.
 */
fun medirLayout(layout: View, widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val largura = View.MeasureSpec.getSize(widthMeasureSpec)
    val altura = View.MeasureSpec.getSize(heightMeasureSpec)
    // EXACTLY makes the view and its children accept this size, whatever sizes their own layout
    // params ask for.
    layout.measure(
        View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.EXACTLY)
    )
    // Layout must follow measure before the view is drawn, or the children keep zero bounds; the
    // view is placed at the origin with its measured size.
    layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
}

/**
 * Renders a view tree into a new bitmap whose size is the view's natural measured size. The result
 * has no fixed width, so the receipt width comes from the layout itself.
 */
fun converterLayoutParaBitmap(layout: View): Bitmap {
    // Mede o layout sem restrições para obter o tamanho natural
    layout.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // Positions every child, so that draw() below paints them at their measured places.
    layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

    // Bitmap.createBitmap throws IllegalArgumentException when either measured size is 0. In the
    // print functions below, that exception lands in their catch block and shows the error dialog.
    val bitmap = Bitmap.createBitmap(layout.measuredWidth, layout.measuredHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // A new ARGB_8888 bitmap starts fully transparent, so the areas with no view background are
    // first painted opaque white.
    canvas.drawColor(Color.WHITE)
    layout.draw(canvas)

    return bitmap
}

/**
 * Prints the boleto receipt. The payment fields are not read from inObjR directly: its "data" key
 * holds the fields as a JSON string. A missing key, a printer that is not ready, or a failed job
 * each ends in a warning dialog rather than a thrown exception.
 */
fun printReciboBoleto(applicationContext: Context, inObjR: JSONObject, impressaoFinal: ImpressaoFinal) {
    try {
        // The same printer object is fetched from the SDK singleton on every call; this function
        // keeps no printer state between calls.
        val spiPrinter = RalvelioSdk.getInstance().spiPrinter

        // The status is read once, before initSP, and only NORMALLY lets printing go ahead.
        val printerStatus = spiPrinter.statusSP

        // A second parse is needed because "data" is a string holding JSON, not a nested object;
        // if it is not valid JSON, JSONException goes to the catch below.
        val inObj = JSONObject(inObjR.getString("data"))

        // This is an exact, case-sensitive match, so "pix" or "Pix" take the card path and then
        // need the card keys.
        val isPix = inObj.getString("formaPgto").equals("PIX")

        if (printerStatus == EPrinterReturnsSP.NORMALLY) {

            // initSP comes first, then every content call, and startSP last; startSP's result is
            // the only check on whether the job printed.
            spiPrinter.initSP()
            spiPrinter.setGraySP(0)

            // The layout is inflated with the activity and a null parent, so the root layout
            // params from the XML are ignored. The size comes from the unspecified measure in
            // converterLayoutParaBitmap, where the root's minWidth gives the printer's width.
            val layout = LayoutInflater.from(impressaoFinal).inflate(
                R.layout.layout_comprovanteboleto,
                null
            ) as LinearLayout

            // Define o acesso à imagem
            val drawable = applicationContext.resources.getDrawable(R.drawable.logo_ligga)

            // Muda a cor da imagem
            val newDrawable = changeDrawableColor(drawable, Color.BLACK)
            // Seta o novo drawable com a imagem refeita com a cor nova
            val logoImage: ImageView = layout.findViewById(R.id.imageView2)
            logoImage.setImageDrawable(newDrawable)

            // Each getString throws JSONException when its key is absent, so every key read here
            // must be present in "data".
            layout.findViewById<TextView>(R.id.recibo1DataHoraBoleto).text = "DATA/HORA TRANSACAO: " + inObj.getString("dataHora")
            layout.findViewById<TextView>(R.id.recibo1EmpresaBoleto).text = "EMPRESA: " + inObj.getString("empresa")
            layout.findViewById<TextView>(R.id.recibo1Codbar1Boleto).text = inObj.getString("codBarP1")
            layout.findViewById<TextView>(R.id.recibo1Codbar2Boleto).text = inObj.getString("codBarP2")
            layout.findViewById<TextView>(R.id.recibo1FormaPagtoBoleto).text = "FORMA DE PAGTO: " + inObj.getString("formaPgto")
            // Bandeira and card number are read for every payment form, so a PIX payload must
            // carry them too, even though the else branch below then hides both rows.
            layout.findViewById<TextView>(R.id.recibo1BandeiraBoleto).text = "BANDEIRA: " + inObj.getString("bandeira")
            layout.findViewById<TextView>(R.id.recibo1CartaoBoleto).text = "CARTAO: " + inObj.getString("numeroCartao")
            layout.findViewById<TextView>(R.id.recibo1DocumentoBoleto).text = "CPF: " + inObj.getString("cpfConta")
            layout.findViewById<TextView>(R.id.recibo1TipoPagtoBoleto).text = "TIPO PAGTO: " + inObj.getString("tipoPagamento")
            if (!isPix) {
                layout.findViewById<TextView>(R.id.recibo1ParcelasBoleto).text = "PARCELAS: " + inObj.getString("parcelas")
                layout.findViewById<TextView>(R.id.recibo1JurosCartaoBoleto).text = "JUROS CARTAO: " + inObj.getString("jurosCartao")
                layout.findViewById<TextView>(R.id.recibo1ValorParcelasBoleto).text = "QUANTIDADE: " + inObj.getString("valorParcela")
            } else {
                // GONE rather than INVISIBLE removes these rows from the unspecified measure, so a
                // PIX receipt bitmap is shorter than a card one.
                layout.findViewById<View>(R.id.recibo1DescJuros).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1DescJuros1).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1ParcelasBoleto).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1JurosCartaoBoleto).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1ValorParcelasBoleto).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1BandeiraBoleto).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1CartaoBoleto).visibility = View.GONE
            }
            layout.findViewById<TextView>(R.id.recibo1ValorOriginalBoleto).text = "VALOR DA FATURA: " + inObj.getString("valorFatura")
            // The updated-value row is hidden by default and shown only when the two values differ
            // as strings. For example, "100,00" against "100,00" keeps it hidden, while "100,00"
            // against "105,30" shows "VALOR ATUALIZADO: 105,30".
            layout.findViewById<View>(R.id.recibo1ValorFaturaBoleto).visibility = View.GONE
            if (!inObj.getString("valorFatura").equals(inObj.getString("valorFaturaAtualizado"))) {
                layout.findViewById<View>(R.id.recibo1ValorFaturaBoleto).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.recibo1ValorFaturaBoleto).text =
                    "VALOR ATUALIZADO: " + inObj.getString("valorFaturaAtualizado")
            }
            layout.findViewById<TextView>(R.id.recibo1TaxaServicoBoleto).text =
                    "TAXA SERVICO: " + inObj.getString("taxaServico")
            layout.findViewById<TextView>(R.id.recibo1ValorTotalBoleto).text =
                    "VALOR TOTAL: " + inObj.getString("valorTotal")
            layout.findViewById<TextView>(R.id.recibo1AutorizacaoBoleto).text =
                    "AUTORIZACAO: " + inObj.getString("autorizacao")
            layout.findViewById<TextView>(R.id.recibo1NsuBoleto).text = "NSU: " + inObj.getString("nsu")
            // The authentication value is printed without a label.
            layout.findViewById<TextView>(R.id.recibo1AutenticacaoBoleto).text = inObj.getString("autenticacao")


            // All fields must be set before this call, because the bitmap is a snapshot of the
            // layout as it stands at that moment.
            spiPrinter.printBitmapSP(converterLayoutParaBitmap(layout))

            // The newline comes before the inverted footer so that the footer starts on its own
            // line below the bitmap.
            spiPrinter.printStrSP("\n", null)
            // Inverted mode is turned on only around the footer line and is turned off again
            // before the trailing blank lines.
            spiPrinter.invertSP(true)

            spiPrinter.printStrSP(
                Utilities.STRINGS.center(
                    "WWW.RECIBOS.EXAMPLE",
                    24,
                    ' '
                ) + "\n", null
            )

            spiPrinter.invertSP(false)
            spiPrinter.printStrSP("\n\n", null)

            // The status returned by startSP is logged under the "ImprimirRecibo" tag before it is
            // checked.
            val response_status = spiPrinter.startSP()
            Log.i("ImprimirRecibo", response_status.toString())

            // Enum constants are singletons, so identity comparison here gives the same result as
            // equality.
            if (response_status !== EPrinterReturnsSP.SUCCESS) {
                SweetAlertDialog(
                    impressaoFinal,
                    SweetAlertDialog.WARNING_TYPE
                )
                    .setTitleText("Ops!")
                    .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente.")
                    .setConfirmText("Ok")
                    .setConfirmClickListener { sweetAlertDialog ->
                        sweetAlertDialog.dismissWithAnimation()
                    }
                    .show()
            }
        } else {
            // This branch means the status was not NORMALLY, so nothing was sent to the printer;
            // the text matches the post-print warning.
            SweetAlertDialog(
                impressaoFinal,
                SweetAlertDialog.WARNING_TYPE
            )
                .setTitleText("Ops!")
                .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente.")
                .setConfirmText("Ok")
                .setConfirmClickListener { sweetAlertDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                }
                .show()
        }
    } catch (t: Throwable) {
        // A failure before startSP ends here, including a missing key from any getString, which
        // throws JSONException. The job is then never started, and the user sees a warning dialog
        // after the stack trace is logged.
        t.printStackTrace()
        // Both warning dialogs and this error dialog are built on impressaoFinal, so that object
        // must be a Context that can show a dialog.
        showErrorMessage(impressaoFinal, "Não foi possível imprimir o comprovante. Tente novamente.")
    }
}

/**
 * Prints the standard receipt from a flat JSON object, with the fields at the top level and no
 * "data" wrapper. It uses layout_comprovante and dot-padded labels, and adds the optional
 * "isCesan" rows. The startSP result is checked but not logged.
 */
fun printRecibo(applicationContext: Context, inObj: JSONObject, impressaoFinal: ImpressaoFinal) {
    try {
        val spiPrinter = RalvelioSdk.getInstance().spiPrinter

        val printerStatus = spiPrinter.statusSP

        // The exact "PIX" match decides both which keys are read and which rows are hidden.
        val isPix = inObj.getString("formaPgto").equals("PIX")

        if (printerStatus == EPrinterReturnsSP.NORMALLY) {
            spiPrinter.initSP()
            spiPrinter.setGraySP(0)

            // The layout is inflated with a null parent, as in printReciboBoleto, so its size
            // again comes from the unspecified measure in converterLayoutParaBitmap.
            val layout = LayoutInflater.from(impressaoFinal).inflate(
                R.layout.layout_comprovante,
                null
            ) as LinearLayout

            layout.findViewById<TextView>(R.id.recibo1DataHora).text = "DATA/HORA TRANSACAO: " + inObj.getString("dataHora")
            layout.findViewById<TextView>(R.id.recibo1Empresa).text = "EMPRESA: " + inObj.getString("empresa")
            layout.findViewById<TextView>(R.id.recibo1Codbar1).text = inObj.getString("codBarP1")
            layout.findViewById<TextView>(R.id.recibo1Codbar2).text = inObj.getString("codBarP2")
            // "isCesan" is required: a missing key throws, while any value other than "1" simply
            // skips these rows. When the value is "1", the keys "matriculaCesan",
            // "referenciaCesan" and "origemCesan" must also exist.
            if (inObj.getString("isCesan").equals("1")) {
                layout.findViewById<View>(R.id.recibo1CesanMatricula).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.recibo1CesanMatricula).text =
                        "MAT: " + inObj.getString("matriculaCesan") + " REF: " + inObj.getString("referenciaCesan") + " ORIGEM: " + inObj.getString("origemCesan")
                // has() is checked first, so "parcelamentoCesan" is optional; only the exact value
                // "1" shows the installment row and requires both of its keys.
                if (inObj.has("parcelamentoCesan") && inObj.getString("parcelamentoCesan").equals("1")) {
                    layout.findViewById<View>(R.id.recibo1CesanParcelamento).visibility = View.VISIBLE
                    layout.findViewById<TextView>(R.id.recibo1CesanParcelamento).text =
                        "COD. PARC.: " + inObj.getString("codigoParcCesan") + " PARCELA: " + inObj.getString("parcelaParcCesan")
                }
            }
            layout.findViewById<TextView>(R.id.recibo1FormaPagto).text = "FORMA DE PAGTO.: " + inObj.getString("formaPgto")
            // Unlike printReciboBoleto, bandeira and card number are read only when the payment is
            // not PIX, so a PIX payload may leave those keys out.
            if (!isPix) layout.findViewById<TextView>(R.id.recibo1Bandeira).text = "BANDEIRA.......: " + inObj.getString("bandeira")
            if (!isPix) layout.findViewById<TextView>(R.id.recibo1Cartao).text = "CARTAO.........: " + inObj.getString("numeroCartao")
            layout.findViewById<TextView>(R.id.recibo1Documento).text = "CPF............: " + inObj.getString("cpfConta")
            layout.findViewById<TextView>(R.id.recibo1TipoPagto).text = "TIPO PAGTO.....: " + inObj.getString("tipoPagamento")
            if (!isPix) {
                layout.findViewById<TextView>(R.id.recibo1Parcelas).text = "PARCELAS.......: " + inObj.getString("parcelas")
                layout.findViewById<TextView>(R.id.recibo1JurosCartao).text = "JUROS CARTAO...: " + inObj.getString("jurosCartao")
                layout.findViewById<TextView>(R.id.recibo1ValorParcelas).text = "QUANTIDADE......: " + inObj.getString("valorParcela")
            } else {
                layout.findViewById<View>(R.id.recibo1DescJuros).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1DescJuros1).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Parcelas).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1JurosCartao).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1ValorParcelas).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Bandeira).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Cartao).visibility = View.GONE
            }
            // In this receipt, the invoice value is printed without any comparison to an updated
            // value.
            layout.findViewById<TextView>(R.id.recibo1ValorFatura).text = "VALOR DA FATURA: " + inObj.getString("valorFatura")
            layout.findViewById<TextView>(R.id.recibo1TaxaServico).text = "TAXA SERVICO...: " + inObj.getString("taxaServico")
            layout.findViewById<TextView>(R.id.recibo1ValorTotal).text = "VALOR TOTAL....: " + inObj.getString("valorTotal")
            layout.findViewById<TextView>(R.id.recibo1Autorizacao).text = "AUTORIZACAO.....: " + inObj.getString("autorizacao")
            layout.findViewById<TextView>(R.id.recibo1Nsu).text = "NSU.............: " + inObj.getString("nsu")
            layout.findViewById<TextView>(R.id.recibo1Autenticacao).text = inObj.getString("autenticacao")

            spiPrinter.printBitmapSP(converterLayoutParaBitmap(layout))
            spiPrinter.printStrSP("\n", null)
            spiPrinter.invertSP(true)

            spiPrinter.printStrSP(
                Utilities.STRINGS.center(
                    "WWW.RECIBOS.EXAMPLE",
                    24,
                    ' '
                ) + "\n", null
            )

            spiPrinter.invertSP(false)
            spiPrinter.printStrSP("\n\n", null)

            // The footer sequence matches printReciboBoleto, and startSP again comes last.
            val response_status = spiPrinter.startSP()

            if (response_status !== EPrinterReturnsSP.SUCCESS) {
                SweetAlertDialog(
                    impressaoFinal,
                    SweetAlertDialog.WARNING_TYPE
                )
                    .setTitleText("Ops!")
                    .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente.")
                    .setConfirmText("Ok")
                    .setConfirmClickListener { sweetAlertDialog ->
                        sweetAlertDialog.dismissWithAnimation()
                    }
                    .show()
            }
        } else {
            SweetAlertDialog(
                impressaoFinal,
                SweetAlertDialog.WARNING_TYPE
            )
                .setTitleText("Ops!")
                .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente.")
                .setConfirmText("Ok")
                .setConfirmClickListener { sweetAlertDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                }
                .show()
        }
    } catch (t: Throwable) {
        t.printStackTrace()
        showErrorMessage(impressaoFinal, "Não foi possível imprimir o comprovante. Tente novamente.")
    }
}

/**
 * Reprints a receipt from the Comprovantes screen with the same layout and rows as printRecibo.
 * The differences are that the date comes from "dataOperacao", setGraySP is not called, the footer
 * text has extra spaces, the status is logged under "ReciboReprint", and each warning carries a
 * tag that tells the two failure paths apart.
 */
fun printReciboReprint(applicationContext: Context, inObj: JSONObject, comprovantes: Comprovantes) {
    try {
        val spiPrinter = RalvelioSdk.getInstance().spiPrinter

        // This is a var because the same variable later holds the result of startSP.
        var printerStatus = spiPrinter.statusSP

        Log.i("ReciboReprint", printerStatus.toString())

        val isPix = inObj.getString("formaPgto").equals("PIX")

        if (printerStatus == EPrinterReturnsSP.NORMALLY) {
            // Only initSP is called here; unlike the other two print paths, there is no
            // setGraySP(0) call.
            spiPrinter.initSP()

            val layout = LayoutInflater.from(comprovantes).inflate(
                R.layout.layout_comprovante,
                null
            ) as LinearLayout

            // A saved receipt supplies its date under "dataOperacao" rather than "dataHora", so
            // the payloads for printRecibo and for this function are not interchangeable.
            layout.findViewById<TextView>(R.id.recibo1DataHora).text = "DATA/HORA TRANSACAO: " + inObj.getString("dataOperacao")
            layout.findViewById<TextView>(R.id.recibo1Empresa).text = "EMPRESA: " + inObj.getString("empresa")
            layout.findViewById<TextView>(R.id.recibo1Codbar1).text = inObj.getString("codBarP1")
            layout.findViewById<TextView>(R.id.recibo1Codbar2).text = inObj.getString("codBarP2")
            if (inObj.getString("isCesan").equals("1")) {
                layout.findViewById<View>(R.id.recibo1CesanMatricula).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.recibo1CesanMatricula).text =
                        "MAT: " + inObj.getString("matriculaCesan") + " REF: " + inObj.getString("referenciaCesan") + " ORIGEM: " + inObj.getString("origemCesan")
                if (inObj.has("parcelamentoCesan") && inObj.getString("parcelamentoCesan").equals("1")) {
                    layout.findViewById<View>(R.id.recibo1CesanParcelamento).visibility = View.VISIBLE
                    layout.findViewById<TextView>(R.id.recibo1CesanParcelamento).text =
                        "COD. PARC.: " + inObj.getString("codigoParcCesan") + " PARCELA: " + inObj.getString("parcelaParcCesan")
                }
            }
            layout.findViewById<TextView>(R.id.recibo1FormaPagto).text = "FORMA DE PAGTO.: " + inObj.getString("formaPgto")
            layout.findViewById<TextView>(R.id.recibo1Documento).text = "CPF............: " + inObj.getString("cpfConta")
            layout.findViewById<TextView>(R.id.recibo1TipoPagto).text = "TIPO PAGTO.....: " + inObj.getString("tipoPagamento")
            // All five card rows are filled inside one branch, so a PIX payload needs none of
            // their keys.
            if (!isPix) {
                layout.findViewById<TextView>(R.id.recibo1Bandeira).text = "BANDEIRA.......: " + inObj.getString("bandeira")
                layout.findViewById<TextView>(R.id.recibo1Cartao).text = "CARTAO.........: " + inObj.getString("numeroCartao")
                layout.findViewById<TextView>(R.id.recibo1Parcelas).text = "PARCELAS.......: " + inObj.getString("parcelas")
                layout.findViewById<TextView>(R.id.recibo1JurosCartao).text = "JUROS CARTAO...: " + inObj.getString("jurosCartao")
                layout.findViewById<TextView>(R.id.recibo1ValorParcelas).text = "QUANTIDADE......: " + inObj.getString("valorParcela")
            } else {
                layout.findViewById<View>(R.id.recibo1DescJuros).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1DescJuros1).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Parcelas).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1JurosCartao).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1ValorParcelas).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Bandeira).visibility = View.GONE
                layout.findViewById<View>(R.id.recibo1Cartao).visibility = View.GONE
            }
            layout.findViewById<TextView>(R.id.recibo1ValorFatura).text = "VALOR DA FATURA: " + inObj.getString("valorFatura")
            layout.findViewById<TextView>(R.id.recibo1TaxaServico).text = "TAXA SERVICO...: " + inObj.getString("taxaServico")
            layout.findViewById<TextView>(R.id.recibo1ValorTotal).text = "VALOR TOTAL....: " + inObj.getString("valorTotal")
            layout.findViewById<TextView>(R.id.recibo1Autorizacao).text = "AUTORIZACAO.....: " + inObj.getString("autorizacao")
            layout.findViewById<TextView>(R.id.recibo1Nsu).text = "NSU.............: " + inObj.getString("nsu")
            layout.findViewById<TextView>(R.id.recibo1Autenticacao).text = inObj.getString("autenticacao")

            spiPrinter.printBitmapSP(converterLayoutParaBitmap(layout))
            spiPrinter.printStrSP("\n", null)
            spiPrinter.invertSP(true)

            // This footer string is 25 characters long, three spaces on each side of the
            // 19-character text the other functions pass, while the width given is still 24.
            spiPrinter.printStrSP(
                Utilities.STRINGS.center(
                    "   WWW.RECIBOS.EXAMPLE   ",
                    24,
                    ' '
                ) + "\n", null
            )

            spiPrinter.invertSP(false)
            spiPrinter.printStrSP("\n\n", null)


            // From this point, printerStatus holds the job result rather than the ready state, and
            // the log below tags it "[2]" to tell the two readings apart.
            printerStatus = spiPrinter.startSP()

            Log.i("ReciboReprint", "[2] printerStatus $printerStatus")
            if (printerStatus == EPrinterReturnsSP.SUCCESS) {
                Log.i("ReciboReprint", "Impressao OK")
            } else {
                // The [RPC1] tag marks a job that was started and did not return SUCCESS.
                SweetAlertDialog(
                    comprovantes,
                    SweetAlertDialog.WARNING_TYPE
                )
                    .setTitleText("Ops!")
                    .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente [RPC1].")
                    .setConfirmText("Ok")
                    .setConfirmClickListener { sweetAlertDialog ->
                        sweetAlertDialog.dismissWithAnimation()
                    }
                    .show()
            }

        } else {
            // The [RPC2] tag marks a printer status other than NORMALLY, in which case no job was
            // started.
            SweetAlertDialog(
                comprovantes,
                SweetAlertDialog.WARNING_TYPE
            )
                .setTitleText("Ops!")
                .setContentText("Verifique se tem bobina ou se a mesma não está engasgada e tente novamente [RPC2].")
                .setConfirmText("Ok")
                .setConfirmClickListener { sweetAlertDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                }
                .show()
        }
    } catch (t: Throwable) {
        // The exception is both printed to the stack trace and logged under "ReciboReprint" before
        // the dialog is shown.
        t.printStackTrace()
        Log.i("ReciboReprint", t.toString())
        showErrorMessage(comprovantes, "Não foi possível imprimir o comprovante. Tente novamente.")
    }
}

fun printEstabelecimento(applicationContext: Context, inObj: String, impressaoFinal: ImpressaoFinal) {
}

/**
 * Shows a warning dialog whose only action dismisses it; the three print functions use it as their
 * last step when an exception is thrown.
 */
fun showErrorMessage(context: Context, message: String) {
    SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
        .setTitleText("Ops!")
        .setContentText(message)
        .setConfirmText("Ok")
        .setConfirmClickListener { sweetAlertDialog ->
            sweetAlertDialog.dismissWithAnimation()
        }
        .show()
}

/**
 * Recolors a BitmapDrawable into a new bitmap. LightingColorFilter computes each channel as
 * channel × mul / 255 + add and leaves alpha unchanged. Because mul is 0 here, every pixel's RGB
 * becomes the RGB of targetColor and its alpha is kept. For example, with BLACK, a pixel with
 * alpha 128 and RGB (200, 50, 10) becomes alpha 128 with RGB (0, 0, 0), and fully transparent
 * pixels stay transparent.
 */
fun changeDrawableColor(drawable: Drawable, targetColor: Int): Drawable {
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap

        // Convert non-transparent pixels to the specified color
        val convertedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(convertedBitmap)
        // This Paint belongs to the source drawable, so the filter stays set on that drawable
        // after the call.
        val paint = drawable.paint
        paint.colorFilter =
            LightingColorFilter(Color.TRANSPARENT, targetColor)
        // The source is drawn at the origin with no scaling, so each pixel maps one to one into
        // the copy.
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // The returned drawable wraps the new bitmap; the source bitmap itself keeps its pixels
        // unchanged.
        return BitmapDrawable(convertedBitmap)
    }

    // For other types of Drawables, return the original Drawable
    return drawable
}


/**
 * Returns the logo resource's bitmap. The cast throws ClassCastException if the resource does not
 * load as a BitmapDrawable.
 */
fun getLogoBitmap(context: Context): Bitmap {
    val drawable = context.resources.getDrawable(R.drawable.ic_logoafblack)
    return (drawable as BitmapDrawable).bitmap
}


/**
 * Returns the qrcode resource's bitmap, with the same BitmapDrawable cast requirement as
 * getLogoBitmap.
 */
fun getQrBitmap(context: Context): Bitmap {
    val drawable = context.resources.getDrawable(R.drawable.qrcode)
    return (drawable as BitmapDrawable).bitmap
}
