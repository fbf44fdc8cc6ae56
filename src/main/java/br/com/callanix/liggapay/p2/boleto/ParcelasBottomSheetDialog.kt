/*
 * Bottom sheet that lists installment options and reports the chosen one to a listener.
 * newInstance stores the JSON array as a string argument, onCreateView parses it back, builds one
 * label per entry and, on a tap, passes the original object at that index to the listener before
 * dismissing. The listener lives in a plain field rather than in the arguments, so after the
 * fragment is recreated it is null and a tap only closes the sheet.
 */
package br.com.callanix.liggapay.p2.boleto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.data.BoletoParcelaAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

class ParcelasBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(parcelas: JSONArray): ParcelasBottomSheetDialog {
            val args = Bundle()
            args.putString("parcelas", parcelas.toString())
            val fragment = ParcelasBottomSheetDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: ParcelaSelectionListener? = null

    fun setParcelaSelectionListener(listener: ParcelaSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_parcelas, container, false)
        // A missing argument falls back to an empty array, giving an empty list instead of a parse
        // error.
        val parcelasJson = arguments?.getString("parcelas") ?: "[]"
        val parcelasArray = JSONArray(parcelasJson)

        val parcelasList = mutableListOf<String>()
        for (i in 0 until parcelasArray.length()) {
            val parcela = parcelasArray.getJSONObject(i)
            // getDouble throws if any of the four keys is missing or not numeric, which aborts
            // building the view.
            val valor = parcela.getDouble("valor")
            val taxaParcela = parcela.getDouble("taxaParcela")
            val valorTotal = parcela.getDouble("valorTotal")
            val valorJuros = parcela.getDouble("valorJuros")
            // The installment count comes from the position, not the data: the third entry with
            // valor 50.0 reads "3x de R$ 50.0 (...)", with the Double's default formatting.
            parcelasList.add("${i+1}x de R$ $valor (Taxa: $taxaParcela%, Total: $valorTotal, Juros: $valorJuros)")
        }

        val listView = view.findViewById<ListView>(R.id.listViewBoletoParcelas)
        listView.adapter = BoletoParcelaAdapter(requireContext(), parcelasList)

        listView.setOnItemClickListener { _, _, position, _ ->
            val parcelaSelecionada: JSONObject = parcelasArray.getJSONObject(position)
            listener?.onParcelaSelected(parcelaSelecionada)
            dismiss()
        }
        return view
    }
}
