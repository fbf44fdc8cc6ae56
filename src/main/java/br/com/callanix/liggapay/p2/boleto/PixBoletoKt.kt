/*
 * Holds a package-private ApiManager for the Pix boleto flow.
 */
package br.com.callanix.liggapay.p2.boleto

import br.com.callanix.liggapay.p2.data.ApiManager

private lateinit var pixApiManager: ApiManager
