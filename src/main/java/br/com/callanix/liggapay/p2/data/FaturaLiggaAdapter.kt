package br.com.callanix.liggapay.p2.data

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class FaturaLiggaAdapter(context: Context, items: List<FaturaLiggaData>) :
    ArrayAdapter<FaturaLiggaData>(context, android.R.layout.simple_list_item_2, android.R.id.text1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val fatura = getItem(position)!!
        view.findViewById<TextView>(android.R.id.text1).text =
            "Vencimento: ${fatura.dataVencimento} - R$ ${fatura.valorTotal}"
        view.findViewById<TextView>(android.R.id.text2).text =
            "${fatura.nome} - Valor: R$ ${fatura.valor} + juros R$ ${fatura.juros} (${fatura.diasEmAberto} dias em aberto)"
        return view
    }
}
