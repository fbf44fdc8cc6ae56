package br.com.callanix.liggapay.p2.data

data class FaturaCesan(
    val dataVencimento: String,
    val valor: String,
    val valorCalc: Double,
    val mesReferencia: String,
    val diasEmAberto: String,
    val juros: String,
    val multa: String,
    val desconto: String,
    val linhaDigitavel: String,
    val origemFatura: Int,
    val isPay: String,
    val parcelamento: String,
    val parcela: String
)
