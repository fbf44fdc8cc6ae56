package br.com.callanix.liggapay.p2.data

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import br.com.callanix.liggapay.p2.commons.getOrigemFaturaCesan

class FaturaAdapter(context: Context, items: ArrayList<FaturaCesan>) :
    ArrayAdapter<FaturaCesan>(context, android.R.layout.simple_list_item_2, android.R.id.text1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val fatura = getItem(position)!!
        val paga = if (fatura.isPay == "1") " - PAGA" else ""
        view.findViewById<TextView>(android.R.id.text1).text =
            "Ref. ${fatura.mesReferencia} - Venc. ${fatura.dataVencimento} - R$ ${fatura.valor}$paga"
        view.findViewById<TextView>(android.R.id.text2).text =
            "${getOrigemFaturaCesan(fatura.origemFatura)} - Juros: ${fatura.juros} Multa: ${fatura.multa} Desconto: ${fatura.desconto}"
        return view
    }
}
