package br.com.callanix.liggapay.p2.data

import android.content.Context
import android.widget.ArrayAdapter

class BoletoParcelaAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
