package br.com.callanix.liggapay.p2.data

data class FaturaLiggaData(
    val nome: String,
    val dataVencimento: String,
    val valor: String,
    val juros: String,
    val diasEmAberto: Int,
    val valorTotal: String,
    val idTituloBanco: String
)
