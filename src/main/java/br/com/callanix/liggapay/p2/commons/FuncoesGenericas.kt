/*
 * Maps invoice origin codes 1, 3, 7 and 10 to display labels. Any other value is returned as text,
 * so null becomes "null".
 */
package br.com.callanix.liggapay.p2.commons

fun getOrigemFaturaCesan(valor:Int?):String{
    return if (valor != null && valor == 1) {
        "Fatura de Água"
    } else if (valor != null && valor == 3) {
        "Fatura de Notif."
    } else if (valor != null && valor == 7) {
        "Fatura Parcelamento"
    } else if (valor != null && valor == 10) {
        " Fat. Avulsa-Out.Serv."
    } else {
        valor.toString()
    }
}
