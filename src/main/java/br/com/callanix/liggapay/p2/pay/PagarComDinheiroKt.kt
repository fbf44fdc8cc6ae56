/*
 * Holds the file-level ApiManager that PagarComDinheiro assigns in onCreate.
 */
@file:JvmName("PagarComDinheiroKt")

package br.com.callanix.liggapay.p2.pay

import br.com.callanix.liggapay.p2.data.ApiManager

internal lateinit var apiManager: ApiManager
