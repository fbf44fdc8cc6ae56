package br.com.callanix.liggapay.p2.data

/**
 * Nome mostrado nos títulos das telas.
 */
const val APP_NAME = "LiggaPay"

/**
 * Credenciais do terminal na API de pagamentos (chamada auth).
 */
const val API_USERNAME = "liggapay-p2"
const val API_PASSWORD = "p2-terminal"

/**
 * Número de série do terminal, lido do SDK na abertura do app (MainWl).
 */
var pax_serial: String = ""

/**
 * Token da API, preenchido pela chamada auth.
 */
var pax_auth: String = ""

/**
 * Posição de cada campo no mapa do recibo devolvido pela transação.
 */
val chavesImpressao: Map<String, Int> = mapOf("reciboLoja" to 2)
