package br.com.callanix.liggapay.p2.pay

import br.com.callanix.liggapay.p2.data.ApiManager

/**
 * Package-level; reading before assignment throws UninitializedPropertyAccessException.
 */
lateinit var apiManager: ApiManager
