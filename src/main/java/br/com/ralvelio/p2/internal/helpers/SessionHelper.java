/*
 * Formats a session's merchant id, channel id and acquirer merchant id as one semicolon-separated
 * string, falling back to "0;0;0" when the session is null.
 */
package br.com.ralvelio.p2.internal.helpers;

import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;

public class SessionHelper {

    public static String getSessionDataFormatted(SessionEntity session) {
        String data = "0;0;0";
        if (session != null) {
            data = String.valueOf(session.getMerchantId()) + ";" +
                    String.valueOf(session.getChannelId()) + ";" +
                    session.getAcquirerMerchantId();
        }
        return data;
    }
}
