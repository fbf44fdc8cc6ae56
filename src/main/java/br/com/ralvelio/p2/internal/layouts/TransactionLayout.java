package br.com.ralvelio.p2.internal.layouts;

import br.com.ralvelio.p2.vo.TransactionData;

/**
 * One transaction record of the host's generic data (field 126), read into the fields of the
 * transaction data it stands for.
 */
public class TransactionLayout extends TransactionData {
}
