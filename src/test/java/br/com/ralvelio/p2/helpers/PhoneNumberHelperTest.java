/*
 * Round-trips an eleven-digit mobile number and a ten-digit landline through getRawPhoneNumber and
 * formatRawPhoneNumber, checking that the area code goes in brackets and the hyphen sits four
 * digits from the end.
 */
package br.com.ralvelio.p2.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneNumberHelperTest {

    @Test
    public void formatsMobileAndLandlineNumbersFromTheRawForm() {
        assertEquals("(41) 99999-0001", PhoneNumberHelper.formatRawPhoneNumber(PhoneNumberHelper.getRawPhoneNumber("41999990001")));
        assertEquals("(11) 3333-4444", PhoneNumberHelper.formatRawPhoneNumber(PhoneNumberHelper.getRawPhoneNumber("1133334444")));
    }
}
