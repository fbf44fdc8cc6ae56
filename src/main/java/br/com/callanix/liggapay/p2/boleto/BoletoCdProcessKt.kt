/*
 * Holds the ApiManager that BoletoCdProcess assigns and uses, shared across this package.
 */
package br.com.callanix.liggapay.p2.boleto

import br.com.callanix.liggapay.p2.data.ApiManager

internal lateinit var apiManager: ApiManager
