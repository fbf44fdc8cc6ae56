/*
 * Declares a file-level ApiManager that stays unset until something assigns it.
 */
@file:JvmName("PagarComPixKt")

package br.com.callanix.liggapay.p2.pay

import br.com.callanix.liggapay.p2.data.ApiManager

internal lateinit var pixApiManager: ApiManager
