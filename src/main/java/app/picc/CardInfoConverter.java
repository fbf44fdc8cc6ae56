/*
 * Copies the other, serial info, cid and card type fields from a paylib adapter card-info object
 * into a new br.com.calmeza card-info object.
 */
package app.picc;

import br.com.calmeza.picc.SPPiccCardInfo;

public class CardInfoConverter {

    public static SPPiccCardInfo convert(sunmi.paylib.adapter.spipicc.SPPiccCardInfo cardInfo) {
        SPPiccCardInfo spCardInfo = new SPPiccCardInfo();
        spCardInfo.setOtherSP(cardInfo.getOtherSP());
        spCardInfo.setSerialInfoSP(cardInfo.getSerialInfoSP());
        spCardInfo.setCidSP(cardInfo.getCidSP());
        spCardInfo.setCardTypeSP(cardInfo.getCardTypeSP());
        return spCardInfo;
    }
}
