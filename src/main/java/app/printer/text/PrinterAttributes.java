/*
 * Holds 28 printer settings as plain public fields; the constructor fills them through
 * resetDefaults. Instances cross process boundaries as a Parcelable, so writeToParcel and
 * CREATOR.createFromParcel must handle the same 28 values in the same order, with booleans carried
 * as ints 1 or 0. loadFromMap overrides fields from a map of Integer values keyed by fixed
 * strings. toString renders every field as a label=value; pair for logging.
 */
package app.printer.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import br.com.brariren.base.impl.StringBuilderHelper;

public class PrinterAttributes implements Parcelable {
    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. A
     * parcel written in any other order would shift every later field.
     */
    public static final Parcelable.Creator<PrinterAttributes> CREATOR =
        new Parcelable.Creator<PrinterAttributes>() {
            @Override
            public PrinterAttributes createFromParcel(Parcel parcel) {
                // Starts from a defaulted instance, though every field is then overwritten from
                // the parcel.
                PrinterAttributes attributes = new PrinterAttributes();
                attributes.textSize = parcel.readInt();
                attributes.align = parcel.readInt();
                attributes.typeface = parcel.readInt();
                attributes.marginLeft = parcel.readInt();
                attributes.marginRight = parcel.readInt();
                attributes.marginTop = parcel.readInt();
                attributes.marginBottom = parcel.readInt();
                attributes.lineSpace = parcel.readInt();
                attributes.weight = parcel.readInt();
                attributes.paperWidth = parcel.readInt();
                attributes.underline = parcel.readInt();
                attributes.textScaleX = parcel.readFloat();
                attributes.letterSpacing = parcel.readFloat();
                attributes.wordSpacing = parcel.readFloat();
                attributes.barcodeAlign = parcel.readInt();
                attributes.barcodeWidth = parcel.readInt();
                attributes.barcodeHeight = parcel.readInt();
                attributes.barcodeHriPos = parcel.readInt();
                attributes.barcodeFormat = parcel.readInt();
                attributes.qrSize = parcel.readInt();
                attributes.qrError = parcel.readInt();
                attributes.qrSave = parcel.readInt();
                // A boolean reads back as true only for the int 1; any other int reads as false.
                attributes.reverse = (parcel.readInt() == 1);
                attributes.doubleStrike = (parcel.readInt() == 1);
                attributes.codeType = parcel.readInt();
                attributes.fontType = parcel.readInt();
                attributes.invertBitmap = parcel.readInt();
                attributes.gray = parcel.readInt();
                return attributes;
            }

            @Override
            public PrinterAttributes[] newArray(int size) {
                return new PrinterAttributes[size];
            }
        };
    public int align;
    public int barcodeAlign;
    public int barcodeFormat;
    public int barcodeHeight;
    public int barcodeHriPos;
    public int barcodeWidth;
    public int codeType;
    /**
     * doubleStrike and reverse are the only boolean settings; both travel as 1/0 ints, both in the
     * parcel and in loadFromMap.
     */
    public boolean doubleStrike;
    public int fontType;
    public int gray;
    public int invertBitmap;
    /**
     * letterSpacing, textScaleX and wordSpacing are the only float fields. The parcel keeps their
     * fractions, but loadFromMap can only set them to whole numbers.
     */
    public float letterSpacing;
    public int lineSpace;
    public int marginBottom;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    /**
     * resetDefaults sets this to 384.
     */
    public int paperWidth;
    public int qrError;
    public int qrSave;
    public int qrSize;
    public boolean reverse;
    public int textSize;
    public float textScaleX;
    public int typeface;
    public int underline;
    public float wordSpacing;
    public int weight;

    /**
     * Fields are filled by resetDefaults, so a new instance and a reset one hold the same values.
     */
    public PrinterAttributes() {
        resetDefaults();
    }

    /**
     * Restores all 28 fields, so it also returns an instance changed by loadFromMap or a parcel to
     * the starting state. Several defaults are not zero: for example, textSize is 24, lineSpace 4,
     * weight 1, textScaleX and wordSpacing 1.0, barcodeHeight 162, codeType 3 and gray 100.
     */
    public void resetDefaults() {
        textSize = 24;
        align = 0;
        typeface = 0;
        marginLeft = 0;
        marginRight = 0;
        marginTop = 0;
        marginBottom = 0;
        lineSpace = 4;
        weight = 1;
        paperWidth = 384;
        underline = 0;
        textScaleX = 1.0F;
        letterSpacing = 0.0F;
        wordSpacing = 1.0F;
        barcodeAlign = 0;
        barcodeWidth = 2;
        barcodeHeight = 162;
        barcodeHriPos = 0;
        barcodeFormat = 8;
        qrSize = 4;
        qrError = 0;
        qrSave = 0;
        reverse = false;
        doubleStrike = false;
        codeType = 3;
        fontType = 0;
        invertBitmap = 0;
        gray = 100;
    }

    @Override
    public String toString() {
        // The StringBuffer collects the output; each LogBuilder.appendAll call below writes one
        // finished label=value; pair into it as a side effect.
        StringBuffer buffer = new StringBuffer();
        buffer.append("PrinterAttributes:");
        // The nested calls run innermost first. The first one, starting from the mTextSize=
        // builder, appends "mTextSize=24;" (with defaults) to buffer and returns a builder holding
        // "mAlign=". The next call adds align and ";", and so on. The outermost result,
        // "mTextScaleX=1.0;", is appended last, after all inner calls have filled buffer, so the
        // fields come out in declaration order of the chain.
        buffer.append(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(StringBuilderHelper.newBuilder("mTextSize="),
                                                                                                                                                                           textSize,
                                                                                                                                                                           ";",
                                                                                                                                                                           buffer,
                                                                                                                                                                           "mAlign="),
                                                                                                                                                                align,
                                                                                                                                                                ";",
                                                                                                                                                                buffer,
                                                                                                                                                                "mTypeface="),
                                                                                                                                     typeface,
                                                                                                                                     ";",
                                                                                                                                     buffer,
                                                                                                                                     "mMarginLeft="),
                                                                                                          marginLeft,
                                                                                                          ";",
                                                                                                          buffer,
                                                                                                          "mMarginRight="),
                                                                                               marginRight,
                                                                                               ";",
                                                                                               buffer,
                                                                                               "mMarginTop="),
                                                                                    marginTop,
                                                                                    ";",
                                                                                    buffer,
                                                                                    "mMarginBottom="),
                                                                         marginBottom,
                                                                         ";",
                                                                         buffer,
                                                                         "mLinespace="),
                                                              lineSpace,
                                                              ";",
                                                              buffer,
                                                              "mWeight="),
                                                   weight,
                                                   ";",
                                                   buffer,
                                                   "mPaperwidth="),
                                        paperWidth,
                                        ";",
                                        buffer,
                                        "mUnderline="),
                             underline,
                             ";",
                             buffer,
                             "mTextScaleX=").append(textScaleX).append(';').toString());
        // Float fields go through string concatenation, so they print in Java's float form, such
        // as 0.0 and 1.0 with defaults.
        buffer.append("mLetterSpacing=" + letterSpacing + ";");
        buffer.append("mWordSpacing=" + wordSpacing + ";");
        // Uses the same nesting pattern for the barcode and QR group, ending with the reverse flag
        // printed as true or false.
        buffer.append(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(new StringBuilder().append("mBarcodeAlign="),
                                                                                                                                                                barcodeAlign,
                                                                                                                                                                ";",
                                                                                                                                                                buffer,
                                                                                                                                                                "mBarcodeWidth="),
                                                                                                                                     barcodeWidth,
                                                                                                                                     ";",
                                                                                                                                     buffer,
                                                                                                                                     "mBarcodeHeight="),
                                                                                                          barcodeHeight,
                                                                                                          ";",
                                                                                                          buffer,
                                                                                                          "mBarcodeHRIPOS="),
                                                                                               barcodeHriPos,
                                                                                               ";",
                                                                                               buffer,
                                                                                               "mBarcodeFormat="),
                                                                                    barcodeFormat,
                                                                                    ";",
                                                                                    buffer,
                                                                                    "mQRCodeSize="),
                                                                         qrSize,
                                                                         ";",
                                                                         buffer,
                                                                         "mQRCodeError="),
                                                              qrError,
                                                              ";",
                                                              buffer,
                                                              "mQRCodeSave="),
                                                   qrSave,
                                                   ";",
                                                   buffer,
                                                   "mReverse=").append(reverse).append(';').toString());
        buffer.append("mDStrike=" + doubleStrike + ";");
        // The last group; with defaults it adds
        // mCodeType=3;mFontType=0;mInvertBitmap=0;mGray=100;.
        buffer.append(LogBuilder.appendAll(LogBuilder.appendAll(LogBuilder.appendAll(new StringBuilder().append("mCodeType="),
                                                                                     codeType,
                                                                                     ";",
                                                                                     buffer,
                                                                                     "mFontType="),
                                                                fontType,
                                                                ";",
                                                                buffer,
                                                                "mInvertBitmap="),
                                           invertBitmap,
                                           ";",
                                           buffer,
                                           "mGray=").append(gray).append(';').toString());
        return buffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(textSize);
        parcel.writeInt(align);
        parcel.writeInt(typeface);
        parcel.writeInt(marginLeft);
        parcel.writeInt(marginRight);
        parcel.writeInt(marginTop);
        parcel.writeInt(marginBottom);
        parcel.writeInt(lineSpace);
        parcel.writeInt(weight);
        parcel.writeInt(paperWidth);
        parcel.writeInt(underline);
        parcel.writeFloat(textScaleX);
        parcel.writeFloat(letterSpacing);
        parcel.writeFloat(wordSpacing);
        parcel.writeInt(barcodeAlign);
        parcel.writeInt(barcodeWidth);
        parcel.writeInt(barcodeHeight);
        parcel.writeInt(barcodeHriPos);
        parcel.writeInt(barcodeFormat);
        parcel.writeInt(qrSize);
        parcel.writeInt(qrError);
        parcel.writeInt(qrSave);
        // Booleans are encoded as 1 or 0 to match the == 1 checks on read.
        parcel.writeInt(reverse ? 1 : 0);
        parcel.writeInt(doubleStrike ? 1 : 0);
        parcel.writeInt(codeType);
        parcel.writeInt(fontType);
        parcel.writeInt(invertBitmap);
        parcel.writeInt(gray);
    }

    /**
     * Overrides only the fields whose keys are present and leaves the rest as they were; a null
     * map changes nothing. Values are unboxed with intValue, so a present key mapped to null
     * throws inside the try.
     */
    public void loadFromMap(Map<String, Integer> map) {
        if(map != null) {
            // The empty catch stops at the first failing entry. Fields checked before it keep
            // their new values, later ones keep their old values, and the caller gets no error.
            try {
                if(map.containsKey("key_attributes_align")) {
                    align = (map.get("key_attributes_align")).intValue();
                }
                if(map.containsKey("key_attributes_textsize")) {
                    textSize = (map.get("key_attributes_textsize")).intValue();
                }
                if(map.containsKey("key_attributes_typeface")) {
                    typeface = (map.get("key_attributes_typeface")).intValue();
                }
                if(map.containsKey("key_attributes_marginleft")) {
                    marginLeft = (map.get("key_attributes_marginleft")).intValue();
                }
                if(map.containsKey("key_attributes_marginright")) {
                    marginRight = (map.get("key_attributes_marginright")).intValue();
                }
                if(map.containsKey("key_attributes_margintop")) {
                    marginTop = (map.get("key_attributes_margintop")).intValue();
                }
                if(map.containsKey("key_attributes_marginbottom")) {
                    marginBottom = (map.get("key_attributes_marginbottom")).intValue();
                }
                if(map.containsKey("key_attributes_linespace")) {
                    lineSpace = (map.get("key_attributes_linespace")).intValue();
                }
                if(map.containsKey("key_attributes_weight")) {
                    weight = (map.get("key_attributes_weight")).intValue();
                }
                if(map.containsKey("key_attributes_paperwidth")) {
                    paperWidth = (map.get("key_attributes_paperwidth")).intValue();
                }
                if(map.containsKey("key_attributes_underline")) {
                    underline = (map.get("key_attributes_underline")).intValue();
                }
                // Integer values go into float fields here, so textScaleX, letterSpacing and
                // wordSpacing can only be set to whole numbers; for example, 2 becomes 2.0.
                if(map.containsKey("key_attributes_textscalex")) {
                    textScaleX = (map.get("key_attributes_textscalex")).intValue();
                }
                if(map.containsKey("key_attributes_letterspacing")) {
                    letterSpacing = (map.get("key_attributes_letterspacing")).intValue();
                }
                if(map.containsKey("key_attributes_wordspacing")) {
                    wordSpacing = (map.get("key_attributes_wordspacing")).intValue();
                }
                if(map.containsKey("key_attributes_baralign")) {
                    barcodeAlign = (map.get("key_attributes_baralign")).intValue();
                }
                if(map.containsKey("key_attributes_barwidth")) {
                    barcodeWidth = (map.get("key_attributes_barwidth")).intValue();
                }
                if(map.containsKey("key_attributes_barheight")) {
                    barcodeHeight = (map.get("key_attributes_barheight")).intValue();
                }
                if(map.containsKey("key_attributes_barhripos")) {
                    barcodeHriPos = (map.get("key_attributes_barhripos")).intValue();
                }
                if(map.containsKey("key_attributes_barformat")) {
                    barcodeFormat = (map.get("key_attributes_barformat")).intValue();
                }
                if(map.containsKey("key_attributes_qrsize")) {
                    qrSize = (map.get("key_attributes_qrsize")).intValue();
                }
                if(map.containsKey("key_attributes_qrerror")) {
                    qrError = (map.get("key_attributes_qrerror")).intValue();
                }
                if(map.containsKey("key_attributes_qrsave")) {
                    qrSave = (map.get("key_attributes_qrsave")).intValue();
                }
                // Any value other than 1, including 0 or 2, turns the flag off.
                if(map.containsKey("key_attributes_reverse")) {
                    reverse = ((map.get("key_attributes_reverse")).intValue() == 1);
                }
                if(map.containsKey("key_attributes_doublestrike")) {
                    doubleStrike = ((map.get("key_attributes_doublestrike")).intValue() == 1);
                }
                // codeType is read from the key key_attributes_codetable, and fontType from
                // key_font_type, which lacks the attributes prefix; callers must use these exact
                // strings.
                if(map.containsKey("key_attributes_codetable")) {
                    codeType = (map.get("key_attributes_codetable")).intValue();
                }
                if(map.containsKey("key_font_type")) {
                    fontType = (map.get("key_font_type")).intValue();
                }
                if(map.containsKey("key_attributes_invert_bitmap")) {
                    invertBitmap = (map.get("key_attributes_invert_bitmap")).intValue();
                }
                if(map.containsKey("key_attributes_gray")) {
                    gray = (map.get("key_attributes_gray")).intValue();
                }
            } catch(Exception e) {
            }
        }
    }
}
