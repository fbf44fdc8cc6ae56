/*
 * Decodes a buffer of back-to-back 18-byte little-endian product records into
 * ProductParametersEntity objects, in buffer order. Each record holds a 2-byte product code, a
 * 1-byte type, 64 flag bits, three unused bytes and a 4-byte contactless amount limit. Flag bits 0
 * and 2 to 18 map to boolean settings.
 */
package br.com.ralvelio.p2.internal.helpers;

import br.com.ralvelio.p2.internal.dataaccess.entities.ProductParametersEntity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ProductParametersHelper {
    /**
     * Returns null for a null buffer. The do-while runs its body before checking the length, and
     * each record reads 18 bytes. A buffer whose length isn't a multiple of 18, including an empty
     * one, therefore throws ArrayIndexOutOfBoundsException out of this method.
     */
    public static List<ProductParametersEntity> readList(final byte[] byteArray) {

        if (byteArray == null) {
            return null;
        }

        List<ProductParametersEntity> productList = new ArrayList<ProductParametersEntity>();

        int current = 0;

        do
        {
            ByteBuffer buffProdCode = ByteBuffer.allocate(2);
            buffProdCode.order(ByteOrder.LITTLE_ENDIAN);
            int next = current + 2;
            for (int pos = current; pos < next; pos++) {
                buffProdCode.put(byteArray[pos]);
            }
            current = next;
            // Little-endian, so bytes 34 12 give 0x1234, that is 4660. getShort is signed, so
            // codes above 0x7FFF come out negative.
            short productCode = buffProdCode.getShort(0);

            // PRODUCT TYPE
            next = current + 1;
            int productType = ConversionHelper.byteToInt(byteArray[current]);
            current = next;

            // Parameter Flags (64 bits)
            ByteBuffer buffFlags = ByteBuffer.allocate(8);
            buffFlags.order(ByteOrder.LITTLE_ENDIAN);
            next = current + 8;
            for (int pos = current; pos < next; pos++) {
                buffFlags.put(byteArray[pos]);
            }
            current = next;
            long flagsLong = buffFlags.getLong(0);

            // Skipped byte (8 bits)
            current+=1;
            // Skipped byte (8 bits)
            current+=1;
            // Skipped byte (8 bits)
            current+=1;

            // Contactless maximum amount without password
            ByteBuffer buffContactlessMaxAmount = ByteBuffer.allocate(4);
            buffContactlessMaxAmount.order(ByteOrder.LITTLE_ENDIAN);

            next = current + 4;
            for (int pos = current; pos <next ; pos++) {
                buffContactlessMaxAmount.put(byteArray[pos]);
            }
            current = next;
            // getInt is signed and then widened to long, so bytes E8 03 00 00 give 1000 while FF
            // FF FF FF gives -1.
            long contactlessMaximumAmountWithoutPassword = buffContactlessMaxAmount.getInt(0);


            // Creates the object
            ProductParametersEntity product = new ProductParametersEntity();
            product.setProductCode(productCode);
            product.setProductType((short)productType);
            product.setContactlessMaximumAmountWithoutPassword(contactlessMaximumAmountWithoutPassword);

            // BitSet.valueOf maps bit 0 to the least significant bit of the long, which is the
            // lowest bit of the first flag byte. For example, a first flag byte of 0x41 sets bits
            // 0 and 6, allowing a missing CVV and the EMV chip. Bit 1 and bits 19 to 63 are
            // ignored.
            BitSet bits = BitSet.valueOf(new long[] { flagsLong });
            product.setNonexistentOrUnreadableCVVAllowed(bits.get(0));
            product.setEmvChipAndMagneticStripeRequestCVV(bits.get(2));
            product.setManualEntryRequestsCVV(bits.get(3));
            product.setManualFallbackAllowed(bits.get(4));
            product.setMagneticFallbackAllowed(bits.get(5));
            product.setEmvChipAllowed(bits.get(6));
            product.setManualEntryAllowed(bits.get(7));
            product.setMagneticStripeAllowed(bits.get(8));
            product.setMagneticStripeAllowedForEmvChipCard(bits.get(9));
            product.setManualEntryRequestsCardExpiration(bits.get(10));
            product.setCardRequestsPin(bits.get(11));
            product.setTransactionInOneInstallmentAllowed(bits.get(12));
            product.setTransactionInInstallmentsWithoutInterestAllowed(bits.get(13));
            product.setTransactionInInstallmentsWithInterestAllowed(bits.get(14));
            product.setCartaoValorMode(bits.get(15));
            product.setShouldUseRalvelioReceipt(bits.get(16));
            product.setContactlessAllowed(bits.get(17));
            product.setShouldUseContactlessWithoutPassword(bits.get(18));

            // Add the product to the list
            productList.add(product);

        } while(current < byteArray.length);




        return  productList;
    }




}
