/*
 * Keeps a FaturaCesan list in a mutable top-level property that starts empty.
 */
package br.com.callanix.liggapay.p2.choices

import br.com.callanix.liggapay.p2.data.FaturaCesan
import java.util.ArrayList

var faturasCesan : List<FaturaCesan> = ArrayList()
