/*
 * Keeps a message as a map, sorted by field number, from each field to a list of values: Long for
 * numbers and byte[] for text and data. It converts between that map and protobuf wire bytes.
 * Senders call the setters and then closeMessage, which stores the message type and encodes every
 * stored value into the bytes returned by getMessage. Receivers call openMessage, which clears the
 * map, refills it from the bytes and is then read through the getters. Absent fields read as 0,
 * false, null or an empty list, so isFieldActive is the only way to tell a missing field from a
 * zero.
 */
package br.com.ralvelio.p2.internal.message;

import android.content.Context;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mensagem trocada com o host. Cada campo tem um número e é gravado no formato de fios do
 * protobuf: números como varint, textos e dados como bytes com tamanho; um campo de texto
 * repetido forma uma lista. O campo MESSAGE_TYPE leva o tipo da mensagem (closeMessage) e, nas
 * respostas, RESPONSE_CODE o código de resposta do host.
 */
public class ProtoMessage {

    /** Tipo da mensagem. */
    public static final int MESSAGE_TYPE = 1;

    /** Código de resposta do host (0 = sucesso). */
    public static final int RESPONSE_CODE = 2;

    /** Número de série do terminal. */
    public static final int SERIAL_NUMBER = 3;

    /** Versão do software. */
    public static final int SOFTWARE_VERSION = 4;

    /** Índices das chaves do terminal, um byte cada. */
    public static final int ACQUIRER_INDEX_KEYS = 5;

    /** Tipo de terminal. */
    public static final int TERMINAL_TYPE = 6;

    /** Data e hora no terminal (yyyyMMddHHmmss). */
    public static final int TRANSACTION_TIMESTAMP = 7;

    /** NSU do terminal. */
    public static final int NSU_TRANSACTION = 8;

    /** Forma de pagamento (PaymentMethod.value). */
    public static final int PAYMENT_METHOD = 9;

    /** Valor em centavos. */
    public static final int AMOUNT = 10;

    /** Quantidade de parcelas. */
    public static final int INSTALLMENTS_NUMBER = 11;

    /** Tipo de captura (CaptureType.value). */
    public static final int CAPTURE_TYPE = 12;

    /** Índice da chave do adquirente. */
    public static final int ACQUIRER_MASTER_KEY_INDEX = 13;

    /** Último estabelecimento do terminal: estabelecimento;canal;código no adquirente. */
    public static final int LAST_MERCHANT_LOGGED_TERMINAL = 14;

    /** Dados do estabelecimento, separados por ponto e vírgula. */
    public static final int MERCHANT_DATA = 15;

    /** Celular do cliente. */
    public static final int CUSTOMER_MOBILE_NUMBER = 16;

    /** Token ou senha do cliente. */
    public static final int TOKEN = 17;

    /** Canal do cliente: estabelecimento;canal. */
    public static final int CUSTOMER_CHANNEL = 18;

    /** Número do cartão. */
    public static final int CARD_NUMBER = 20;

    /** Trilha 1. */
    public static final int TRACK1 = 21;

    /** Trilha 2. */
    public static final int TRACK2 = 22;

    /** Trilha 3. */
    public static final int TRACK3 = 23;

    /** Validade do cartão (yyMM). */
    public static final int CARD_EXPIRATION_DATE = 24;

    /** Código de segurança. */
    public static final int CVV2 = 25;

    /** Senha criptografada (hexadecimal). */
    public static final int PIN = 26;

    /** KSN (hexadecimal). */
    public static final int KSN = 27;

    /** Tags EMV (hexadecimal). */
    public static final int EMV_TAGS = 28;

    /** Criptograma ARQC. */
    public static final int ARQC = 29;

    /** AID selecionado. */
    public static final int SELECTED_AID = 30;

    /** Número sequencial do cartão. */
    public static final int CARD_SEQUENCE_NUMBER = 31;

    /** Service code. */
    public static final int SERVICE_CODE = 32;

    /** Tipo de validação da senha (PinValidationType.value). */
    public static final int PIN_VALIDATION_TYPE = 33;

    /** Nome do portador. */
    public static final int CUSTOMER_NAME = 34;

    /** Nome da aplicação EMV. */
    public static final int APPLICATION_NAME = 35;

    /** Número do cartão mascarado. */
    public static final int MASKED_CARD_NUMBER = 36;

    /** Parte criptografada do número do cartão. */
    public static final int ENCRYPTED_PART_CARD_NUMBER = 37;

    /** Dados extras. */
    public static final int EXTRA_DATA = 38;

    /** Transação capturada (falso na pré-autorização). */
    public static final int CAPTURED_TRANSACTION = 39;

    /** Cartão private label. */
    public static final int PRIVATE_LABEL_CARD = 40;

    /** Senha do chip bloqueada. */
    public static final int CHIP_PIN_BLOCKED = 41;

    /** Últimos 4 dígitos do cartão. */
    public static final int LAST4_DIGITS_CARD = 42;

    /** NSU do terminal da transação original. */
    public static final int ORIGINAL_NSU_TRANSACTION = 45;

    /** Data e hora da transação original (yyyyMMddHHmmss). */
    public static final int ORIGINAL_TRANSACTION_TIMESTAMP = 46;

    /** Mensagem auxiliar. */
    public static final int AUXILIARY_MESSAGE = 47;

    /** Aguarda o resultado da confirmação. */
    public static final int WAIT_FOR_TRANSACTION_CONFIRMATION_RESULT = 48;

    /** Senha do operador ou de cancelamento. */
    public static final int PASSWORD = 49;

    /** Índice lógico da chave. */
    public static final int LOGICAL_KEY_INDEX = 50;

    /** Código do estabelecimento. */
    public static final int MERCHANT_CODE = 51;

    /** Índice do terminal. */
    public static final int TERMINAL_INDEX = 52;

    /** Código do operador. */
    public static final int OPERATOR_CODE = 53;

    /** Início do período (yyyyMMddHHmmss). */
    public static final int INITIAL_TIMESTAMP = 55;

    /** Fim do período (yyyyMMddHHmmss). */
    public static final int FINAL_TIMESTAMP = 56;

    /** Data e hora no host (yyyyMMddHHmmss). */
    public static final int HOST_TIMESTAMP = 60;

    /** NSU do adquirente. */
    public static final int NSU_ACQUIRER = 61;

    /** Código de autorização. */
    public static final int AUTHORIZATION_CODE = 62;

    /** Bandeira (Brand.value). */
    public static final int BRAND = 63;

    /** Código de resposta do adquirente. */
    public static final int ACQUIRER_RESPONSE_CODE = 64;

    /** Dados EMV do emissor (hexadecimal). */
    public static final int ISSUER_EMV_DATA = 65;

    /** NSU do host. */
    public static final int NSU_HOST = 66;

    /** Nome do produto do cartão. */
    public static final int CARD_NAME = 67;

    /** Chaves do terminal atualizadas. */
    public static final int TERMINAL_KEYS_UPDATED = 70;

    /** Registros da tabela de AID. */
    public static final int AID_ROWS = 71;

    /** Registros da tabela de CAPK. */
    public static final int CAPK_ROWS = 72;

    /** Adquirente das tabelas. */
    public static final int ACQUIRER_ID = 73;

    /** Versão das tabelas. */
    public static final int TABLES_VERSION = 74;

    /** Identificador do estabelecimento. */
    public static final int MERCHANT_ID = 75;

    /** Identificador do canal. */
    public static final int CHANNEL_ID = 76;

    /** Código do estabelecimento no adquirente. */
    public static final int ACQUIRER_MERCHANT_ID = 77;

    /** Código do terminal no adquirente. */
    public static final int ACQUIRER_TERMINAL_ID = 78;

    /** Adquirente da sessão. */
    public static final int SESSION_ACQUIRER_ID = 79;

    /** Nome do estabelecimento. */
    public static final int MERCHANT_NAME = 80;

    /** CPF ou CNPJ do estabelecimento. */
    public static final int CPF_CNPJ = 81;

    /** Endereço do estabelecimento. */
    public static final int ADDRESS = 82;

    /** Cidade do estabelecimento. */
    public static final int CITY = 83;

    /** MCC do estabelecimento. */
    public static final int MERCHANT_CATEGORY_CODE = 84;

    /** Sigla do país. */
    public static final int COUNTRY_INITIALS = 85;

    /** Código da moeda. */
    public static final int CURRENCY_CODE = 86;

    /** Parâmetros gerais (JSON). */
    public static final int GENERAL_PARAMETERS = 87;

    /** Formas de pagamento habilitadas (PaymentMethodParametersHelper). */
    public static final int PAYMENT_METHOD_PARAMETERS = 88;

    /** Limites de valor por funcionalidade (JSON). */
    public static final int TRANSACTION_PARAMETERS = 89;

    /** Parâmetros de produto (ProductParametersHelper). */
    public static final int PRODUCT_PARAMETERS = 90;

    /** Faixas de BIN: início;fim;bandeira;produtos;categorias. */
    public static final int BIN_ROWS = 91;

    /** Complementos da tabela de AID, separados por ponto e vírgula. */
    public static final int AID_COMPLEMENT_ROWS = 92;

    /** Chaves de criptografia: tipo;adquirente;algoritmo;índice;chave. */
    public static final int ENCRYPTION_KEY_ROWS = 93;

    /** Resumo de vendas: bandeira;forma de pagamento;quantidade;valor. */
    public static final int SUMMARY_ROWS = 94;

    /** Dados genéricos (listas e parâmetros). */
    public static final int GENERIC_DATA = 126;

    /** Texto do QR Code. */
    public static final int QRCODE_FIELDS = 127;

    /** Dados adicionais do QR Code. */
    public static final int QRCODE_ADDITIONAL_DATA = 129;

    /** NSU Ralvelio. */
    public static final int NSU_BRIDGE = 137;

    private final Context context;

    /**
     * Valores de cada campo: Long para números, byte[] para textos e dados.
     */
    private final Map<Integer, List<Object>> fields = new TreeMap<>();

    /**
     * Encoded bytes of the current message. They are set by closeMessage, or by openMessage once
     * the whole input has parsed, and stay null until one of those happens.
     */
    private byte[] message;

    public ProtoMessage(Context context) {
        this.context = context;
    }

    /**
     * Indica se o campo veio na mensagem (ou foi informado).
     */
    public boolean isFieldActive(int field) {
        // True for any key in the map, even one holding 0 or false. A setter called with false
        // still makes the field active. A text setter given null removes the field, making it
        // inactive.
        return fields.containsKey(field);
    }

    /**
     * Informa o tipo da mensagem e a codifica; o resultado fica em getMessage().
     */
    public void closeMessage(int messageType) {
        // This runs before encoding and replaces any type stored earlier by setMessageType, so the
        // argument given here is the one that is sent.
        putLong(MESSAGE_TYPE, messageType);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream buffers its writes internally, so nothing reaches the byte array until
            // the flush below.
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            // The map is a TreeMap, so fields are written in ascending number order whatever order
            // the setters were called in. For example, AMOUNT (10) is written after MESSAGE_TYPE
            // (1).
            for (Map.Entry<Integer, List<Object>> entry : fields.entrySet()) {
                // Each element of a field's list becomes its own tag and value pair. This is how
                // putStrings lists are sent as a repeated field. A field holding an empty list
                // writes no bytes at all.
                for (Object value : entry.getValue()) {
                    if (value instanceof Long) {
                        // Numbers go out as varints with tag (field << 3) | 0. For example, AMOUNT
                        // 1500 encodes as 0x50 followed by 0xDC 0x0B, because 1500 = 11 * 128 +
                        // 92. Negative values are sign-extended to 64 bits and take ten bytes.
                        output.writeInt64(entry.getKey(), (Long) value);
                    } else {
                        // Text and data go out length-delimited with tag (field << 3) | 2, a
                        // varint length, then the raw bytes. For example, SERIAL_NUMBER holding
                        // the two bytes 0x41 0x42 encodes as 0x1A 0x02 0x41 0x42.
                        output.writeByteArray(entry.getKey(), (byte[]) value);
                    }
                }
            }
            // Without this flush the buffered tail of the message would be missing from
            // toByteArray.
            output.flush();
            // A fresh array is built on each call. The map is left intact, so calling closeMessage
            // again re-encodes the same fields plus any set since.
            message = bytes.toByteArray();
        } catch (Exception e) {
            // Write failures surface as an unchecked exception that wraps the original cause, so
            // callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the stored array itself rather than a copy. It is null until closeMessage or a fully
     * parsed openMessage.
     */
    public byte[] getMessage() {
        return message;
    }

    /**
     * Decodifica a mensagem recebida. Retorna false se os bytes não formam uma mensagem, ou se
     * é uma resposta (isResponse) sem código de resposta.
     */
    public boolean openMessage(byte[] bytes, boolean isResponse) {
        // Clearing comes first, so values from an earlier message or from setters never mix with
        // the incoming ones. This also holds when the method then returns false.
        fields.clear();
        // With null input the map stays empty and the previously stored message bytes are left as
        // they were.
        if (bytes == null) {
            return false;
        }
        try {
            CodedInputStream input = CodedInputStream.newInstance(bytes);
            int tag;
            // readTag returns 0 at the end of the input, which ends the loop. The tag packs the
            // field number and the wire type together.
            while ((tag = input.readTag()) != 0) {
                Object value;
                if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_VARINT) {
                    // Varint values are read as signed 64-bit and boxed to Long, matching what
                    // putLong stores, so getLong can read them back.
                    value = input.readInt64();
                } else if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    // Length-delimited values are kept as raw byte arrays. Text is decoded only
                    // later, in getString or getStrings.
                    value = input.readByteArray();
                } else {
                    // Fixed32, fixed64 and group wire types are rejected. The map keeps whatever
                    // was read before this tag, and the message field is not updated.
                    return false;
                }
                // Values are grouped by field number and appended in arrival order. A repeated
                // field therefore becomes a list, and the single-value getters read only its first
                // entry.
                List<Object> values = fields.get(WireFormat.getTagFieldNumber(tag));
                if (values == null) {
                    values = new ArrayList<>();
                    fields.put(WireFormat.getTagFieldNumber(tag), values);
                }
                values.add(value);
            }
        } catch (Exception e) {
            // A truncated or malformed input makes the reader throw. The method then returns false
            // with a partly filled map, and the message field is not updated.
            return false;
        }
        // The message bytes are stored only after the whole input parsed. The caller's array is
        // kept by reference, not copied.
        message = bytes;
        // For example, a response carrying MESSAGE_TYPE but no RESPONSE_CODE returns false, while
        // the same bytes opened with isResponse false return true. A type of 0 still counts as
        // present.
        return isFieldActive(MESSAGE_TYPE) && (!isResponse || isFieldActive(RESPONSE_CODE));
    }

    /**
     * A new one-element list replaces any earlier values, so a field set twice keeps only the last
     * value.
     */
    private void putLong(int field, long value) {
        List<Object> values = new ArrayList<>();
        values.add(value);
        fields.put(field, values);
    }

    /**
     * null removes the field, so it is neither encoded nor active. Otherwise the caller's array is
     * stored by reference, and later changes to it show up in the next closeMessage.
     */
    private void putBytes(int field, byte[] value) {
        if (value == null) {
            fields.remove(field);
        } else {
            List<Object> values = new ArrayList<>();
            values.add(value);
            fields.put(field, values);
        }
    }

    /**
     * Each string is encoded as UTF-8, one list entry per string, in list order. The list and its
     * items must not be null. An empty list leaves the field active but encodes nothing.
     */
    private void putStrings(int field, List<String> value) {
        List<Object> values = new ArrayList<>();
        for (String item : value) {
            values.add(item.getBytes(StandardCharsets.UTF_8));
        }
        fields.put(field, values);
    }

    /**
     * Reads only the first value and returns 0 when the field is absent or when that value arrived
     * length-delimited. A zero from here therefore does not prove the field was sent.
     */
    private long getLong(int field) {
        List<Object> values = fields.get(field);
        return values != null && values.get(0) instanceof Long ? (Long) values.get(0) : 0;
    }

    /**
     * Returns the stored array itself. It returns null when the field is absent or when its first
     * value arrived as a varint.
     */
    private byte[] getBytes(int field) {
        List<Object> values = fields.get(field);
        return values != null && values.get(0) instanceof byte[] ? (byte[]) values.get(0) : null;
    }

    /**
     * Decodes as UTF-8. Byte sequences that are not valid UTF-8 become replacement characters
     * instead of failing.
     */
    private String getString(int field) {
        byte[] value = getBytes(field);
        return value != null ? new String(value, StandardCharsets.UTF_8) : null;
    }

    /**
     * Builds a new list on every call and returns an empty one when the field is absent. Every
     * value is cast to byte[], so a varint occurrence under a list field would throw
     * ClassCastException.
     */
    private List<String> getStrings(int field) {
        List<String> strings = new ArrayList<>();
        if (fields.containsKey(field)) {
            for (Object value : fields.get(field)) {
                strings.add(new String((byte[]) value, StandardCharsets.UTF_8));
            }
        }
        return strings;
    }

    public int getMessageType() {
        // The long is narrowed to its low 32 bits. For example, 4294967297 (2^32 + 1) becomes 1.
        return (int) getLong(MESSAGE_TYPE);
    }

    public void setMessageType(int value) {
        putLong(MESSAGE_TYPE, value);
    }

    public int getResponseCode() {
        // A missing response code reads as 0, the same value the RESPONSE_CODE constant gives for
        // success. The isResponse check in openMessage is what keeps an absent code from passing
        // as 0.
        return (int) getLong(RESPONSE_CODE);
    }

    public void setResponseCode(int value) {
        putLong(RESPONSE_CODE, value);
    }

    public String getSerialNumber() {
        // Returns null when the field is absent or was sent as a number rather than as text.
        return getString(SERIAL_NUMBER);
    }

    public void setSerialNumber(String value) {
        // Every text setter follows this pattern: null removes the field, and any other value is
        // stored as its UTF-8 bytes.
        putBytes(SERIAL_NUMBER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getSoftwareVersion() {
        return (int) getLong(SOFTWARE_VERSION);
    }

    public void setSoftwareVersion(int value) {
        putLong(SOFTWARE_VERSION, value);
    }

    public byte[] getAcquirerIndexKeys() {
        // Returns the raw key-index bytes without copying them, one byte per index as the constant
        // describes.
        return getBytes(ACQUIRER_INDEX_KEYS);
    }

    public void setAcquirerIndexKeys(byte[] value) {
        // The array is stored by reference, and null removes the field.
        putBytes(ACQUIRER_INDEX_KEYS, value);
    }

    public int getTerminalType() {
        return (int) getLong(TERMINAL_TYPE);
    }

    public void setTerminalType(int value) {
        putLong(TERMINAL_TYPE, value);
    }

    public long getTransactionTimestamp() {
        // This is read as a full long without narrowing, so a 14-digit yyyyMMddHHmmss value stays
        // intact; an int could not hold it.
        return getLong(TRANSACTION_TIMESTAMP);
    }

    public void setTransactionTimestamp(long value) {
        putLong(TRANSACTION_TIMESTAMP, value);
    }

    public int getNsuTransaction() {
        // The NSU is narrowed to int, so any bits above 32 that the host sends are dropped.
        return (int) getLong(NSU_TRANSACTION);
    }

    public void setNsuTransaction(int value) {
        // The int is widened to long before encoding, so a negative NSU becomes a ten-byte varint.
        putLong(NSU_TRANSACTION, value);
    }

    public int getPaymentMethod() {
        return (int) getLong(PAYMENT_METHOD);
    }

    public void setPaymentMethod(int value) {
        putLong(PAYMENT_METHOD, value);
    }

    public long getAmount() {
        // The amount in cents stays a long end to end, with no narrowing on either side.
        return getLong(AMOUNT);
    }

    public void setAmount(long value) {
        putLong(AMOUNT, value);
    }

    public int getInstallmentsNumber() {
        return (int) getLong(INSTALLMENTS_NUMBER);
    }

    public void setInstallmentsNumber(int value) {
        putLong(INSTALLMENTS_NUMBER, value);
    }

    public int getCaptureType() {
        return (int) getLong(CAPTURE_TYPE);
    }

    public void setCaptureType(int value) {
        putLong(CAPTURE_TYPE, value);
    }

    public int getAcquirerMasterKeyIndex() {
        return (int) getLong(ACQUIRER_MASTER_KEY_INDEX);
    }

    public void setAcquirerMasterKeyIndex(int value) {
        putLong(ACQUIRER_MASTER_KEY_INDEX, value);
    }

    public String getLastMerchantLoggedTerminal() {
        return getString(LAST_MERCHANT_LOGGED_TERMINAL);
    }

    public void setLastMerchantLoggedTerminal(String value) {
        putBytes(LAST_MERCHANT_LOGGED_TERMINAL, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getMerchantData() {
        return getString(MERCHANT_DATA);
    }

    public void setMerchantData(String value) {
        putBytes(MERCHANT_DATA, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCustomerMobileNumber() {
        return getString(CUSTOMER_MOBILE_NUMBER);
    }

    public void setCustomerMobileNumber(String value) {
        putBytes(CUSTOMER_MOBILE_NUMBER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getToken() {
        return getString(TOKEN);
    }

    public void setToken(String value) {
        putBytes(TOKEN, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCustomerChannel() {
        return getString(CUSTOMER_CHANNEL);
    }

    public void setCustomerChannel(String value) {
        putBytes(CUSTOMER_CHANNEL, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCardNumber() {
        return getString(CARD_NUMBER);
    }

    public void setCardNumber(String value) {
        putBytes(CARD_NUMBER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getTrack1() {
        return getString(TRACK1);
    }

    public void setTrack1(String value) {
        putBytes(TRACK1, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getTrack2() {
        return getString(TRACK2);
    }

    public void setTrack2(String value) {
        putBytes(TRACK2, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getTrack3() {
        return getString(TRACK3);
    }

    public void setTrack3(String value) {
        putBytes(TRACK3, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCardExpirationDate() {
        return getString(CARD_EXPIRATION_DATE);
    }

    public void setCardExpirationDate(String value) {
        putBytes(CARD_EXPIRATION_DATE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCvv2() {
        return getString(CVV2);
    }

    public void setCvv2(String value) {
        putBytes(CVV2, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getPin() {
        return getString(PIN);
    }

    public void setPin(String value) {
        putBytes(PIN, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getKsn() {
        return getString(KSN);
    }

    public void setKsn(String value) {
        putBytes(KSN, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getEmvTags() {
        return getString(EMV_TAGS);
    }

    public void setEmvTags(String value) {
        putBytes(EMV_TAGS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getArqc() {
        return getString(ARQC);
    }

    public void setArqc(String value) {
        putBytes(ARQC, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getSelectedAid() {
        return getString(SELECTED_AID);
    }

    public void setSelectedAid(String value) {
        putBytes(SELECTED_AID, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getCardSequenceNumber() {
        return (int) getLong(CARD_SEQUENCE_NUMBER);
    }

    public void setCardSequenceNumber(int value) {
        putLong(CARD_SEQUENCE_NUMBER, value);
    }

    public int getServiceCode() {
        return (int) getLong(SERVICE_CODE);
    }

    public void setServiceCode(int value) {
        putLong(SERVICE_CODE, value);
    }

    public int getPinValidationType() {
        return (int) getLong(PIN_VALIDATION_TYPE);
    }

    public void setPinValidationType(int value) {
        putLong(PIN_VALIDATION_TYPE, value);
    }

    public String getCustomerName() {
        return getString(CUSTOMER_NAME);
    }

    public void setCustomerName(String value) {
        putBytes(CUSTOMER_NAME, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getApplicationName() {
        return getString(APPLICATION_NAME);
    }

    public void setApplicationName(String value) {
        putBytes(APPLICATION_NAME, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getMaskedCardNumber() {
        return getString(MASKED_CARD_NUMBER);
    }

    public void setMaskedCardNumber(String value) {
        putBytes(MASKED_CARD_NUMBER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getEncryptedPartCardNumber() {
        return getString(ENCRYPTED_PART_CARD_NUMBER);
    }

    public void setEncryptedPartCardNumber(String value) {
        putBytes(ENCRYPTED_PART_CARD_NUMBER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getExtraData() {
        return getString(EXTRA_DATA);
    }

    public void setExtraData(String value) {
        putBytes(EXTRA_DATA, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isCapturedTransaction() {
        // Any non-zero value reads as true, and a missing field reads as false.
        return getLong(CAPTURED_TRANSACTION) != 0;
    }

    public void setCapturedTransaction(boolean value) {
        // false is stored as 0 rather than removed, so the field stays active and is sent. Field
        // 39 with value 0 encodes as 0xB8 0x02 0x00, since 39 << 3 = 312 needs a two-byte varint
        // tag.
        putLong(CAPTURED_TRANSACTION, value ? 1 : 0);
    }

    public boolean isPrivateLabelCard() {
        return getLong(PRIVATE_LABEL_CARD) != 0;
    }

    public void setPrivateLabelCard(boolean value) {
        putLong(PRIVATE_LABEL_CARD, value ? 1 : 0);
    }

    public boolean isChipPinBlocked() {
        return getLong(CHIP_PIN_BLOCKED) != 0;
    }

    public void setChipPinBlocked(boolean value) {
        putLong(CHIP_PIN_BLOCKED, value ? 1 : 0);
    }

    public String getLast4DigitsCard() {
        return getString(LAST4_DIGITS_CARD);
    }

    public void setLast4DigitsCard(String value) {
        putBytes(LAST4_DIGITS_CARD, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getOriginalNsuTransaction() {
        // Narrowed to int like NSU_TRANSACTION, so both NSUs have the same range.
        return (int) getLong(ORIGINAL_NSU_TRANSACTION);
    }

    public void setOriginalNsuTransaction(int value) {
        putLong(ORIGINAL_NSU_TRANSACTION, value);
    }

    public long getOriginalTransactionTimestamp() {
        return getLong(ORIGINAL_TRANSACTION_TIMESTAMP);
    }

    public void setOriginalTransactionTimestamp(long value) {
        putLong(ORIGINAL_TRANSACTION_TIMESTAMP, value);
    }

    public String getAuxiliaryMessage() {
        return getString(AUXILIARY_MESSAGE);
    }

    public void setAuxiliaryMessage(String value) {
        putBytes(AUXILIARY_MESSAGE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isWaitForTransactionConfirmationResult() {
        return getLong(WAIT_FOR_TRANSACTION_CONFIRMATION_RESULT) != 0;
    }

    public void setWaitForTransactionConfirmationResult(boolean value) {
        putLong(WAIT_FOR_TRANSACTION_CONFIRMATION_RESULT, value ? 1 : 0);
    }

    public String getPassword() {
        return getString(PASSWORD);
    }

    public void setPassword(String value) {
        putBytes(PASSWORD, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getLogicalKeyIndex() {
        return (int) getLong(LOGICAL_KEY_INDEX);
    }

    public void setLogicalKeyIndex(int value) {
        putLong(LOGICAL_KEY_INDEX, value);
    }

    public String getMerchantCode() {
        return getString(MERCHANT_CODE);
    }

    public void setMerchantCode(String value) {
        putBytes(MERCHANT_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getTerminalIndex() {
        return (int) getLong(TERMINAL_INDEX);
    }

    public void setTerminalIndex(int value) {
        putLong(TERMINAL_INDEX, value);
    }

    public String getOperatorCode() {
        return getString(OPERATOR_CODE);
    }

    public void setOperatorCode(String value) {
        putBytes(OPERATOR_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public long getInitialTimestamp() {
        return getLong(INITIAL_TIMESTAMP);
    }

    public void setInitialTimestamp(long value) {
        putLong(INITIAL_TIMESTAMP, value);
    }

    public long getFinalTimestamp() {
        return getLong(FINAL_TIMESTAMP);
    }

    public void setFinalTimestamp(long value) {
        putLong(FINAL_TIMESTAMP, value);
    }

    public long getHostTimestamp() {
        return getLong(HOST_TIMESTAMP);
    }

    public void setHostTimestamp(long value) {
        putLong(HOST_TIMESTAMP, value);
    }

    public String getNsuAcquirer() {
        return getString(NSU_ACQUIRER);
    }

    public void setNsuAcquirer(String value) {
        putBytes(NSU_ACQUIRER, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getAuthorizationCode() {
        return getString(AUTHORIZATION_CODE);
    }

    public void setAuthorizationCode(String value) {
        putBytes(AUTHORIZATION_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getBrand() {
        // Returns the raw host code for the brand. Nothing here checks that it matches a known
        // brand.
        return (int) getLong(BRAND);
    }

    public void setBrand(int value) {
        putLong(BRAND, value);
    }

    public String getAcquirerResponseCode() {
        return getString(ACQUIRER_RESPONSE_CODE);
    }

    public void setAcquirerResponseCode(String value) {
        putBytes(ACQUIRER_RESPONSE_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getIssuerEmvData() {
        return getString(ISSUER_EMV_DATA);
    }

    public void setIssuerEmvData(String value) {
        putBytes(ISSUER_EMV_DATA, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public long getNsuHost() {
        // Unlike the terminal NSU, the host NSU stays a long.
        return getLong(NSU_HOST);
    }

    public void setNsuHost(long value) {
        putLong(NSU_HOST, value);
    }

    public String getCardName() {
        return getString(CARD_NAME);
    }

    public void setCardName(String value) {
        putBytes(CARD_NAME, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isTerminalKeysUpdated() {
        return getLong(TERMINAL_KEYS_UPDATED) != 0;
    }

    public void setTerminalKeysUpdated(boolean value) {
        putLong(TERMINAL_KEYS_UPDATED, value ? 1 : 0);
    }

    public List<String> getAidRows() {
        // Returns one string per occurrence of field 71, in the order received. Editing the
        // returned list does not change the message.
        return getStrings(AID_ROWS);
    }

    public void setAidRows(List<String> value) {
        // Replaces all previous rows. An empty list keeps the field active but sends no
        // occurrences.
        putStrings(AID_ROWS, value);
    }

    public List<String> getCapkRows() {
        return getStrings(CAPK_ROWS);
    }

    public void setCapkRows(List<String> value) {
        putStrings(CAPK_ROWS, value);
    }

    public int getAcquirerId() {
        return (int) getLong(ACQUIRER_ID);
    }

    public void setAcquirerId(int value) {
        putLong(ACQUIRER_ID, value);
    }

    public String getTablesVersion() {
        return getString(TABLES_VERSION);
    }

    public void setTablesVersion(String value) {
        putBytes(TABLES_VERSION, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public long getMerchantId() {
        // The merchant id stays a long, while getChannelId below narrows to int.
        return getLong(MERCHANT_ID);
    }

    public void setMerchantId(long value) {
        putLong(MERCHANT_ID, value);
    }

    public int getChannelId() {
        // Narrowed to the low 32 bits of the received value.
        return (int) getLong(CHANNEL_ID);
    }

    public void setChannelId(int value) {
        putLong(CHANNEL_ID, value);
    }

    public String getAcquirerMerchantId() {
        return getString(ACQUIRER_MERCHANT_ID);
    }

    public void setAcquirerMerchantId(String value) {
        putBytes(ACQUIRER_MERCHANT_ID, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getAcquirerTerminalId() {
        return getString(ACQUIRER_TERMINAL_ID);
    }

    public void setAcquirerTerminalId(String value) {
        putBytes(ACQUIRER_TERMINAL_ID, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public int getSessionAcquirerId() {
        return (int) getLong(SESSION_ACQUIRER_ID);
    }

    public void setSessionAcquirerId(int value) {
        putLong(SESSION_ACQUIRER_ID, value);
    }

    public String getMerchantName() {
        return getString(MERCHANT_NAME);
    }

    public void setMerchantName(String value) {
        putBytes(MERCHANT_NAME, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCpfCnpj() {
        return getString(CPF_CNPJ);
    }

    public void setCpfCnpj(String value) {
        putBytes(CPF_CNPJ, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    public void setAddress(String value) {
        putBytes(ADDRESS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCity() {
        return getString(CITY);
    }

    public void setCity(String value) {
        putBytes(CITY, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getMerchantCategoryCode() {
        return getString(MERCHANT_CATEGORY_CODE);
    }

    public void setMerchantCategoryCode(String value) {
        putBytes(MERCHANT_CATEGORY_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCountryInitials() {
        return getString(COUNTRY_INITIALS);
    }

    public void setCountryInitials(String value) {
        putBytes(COUNTRY_INITIALS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getCurrencyCode() {
        return getString(CURRENCY_CODE);
    }

    public void setCurrencyCode(String value) {
        putBytes(CURRENCY_CODE, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getGeneralParameters() {
        return getString(GENERAL_PARAMETERS);
    }

    public void setGeneralParameters(String value) {
        putBytes(GENERAL_PARAMETERS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getPaymentMethodParameters() {
        // Returns the stored bytes unchanged and undecoded, or null when absent.
        return getBytes(PAYMENT_METHOD_PARAMETERS);
    }

    public void setPaymentMethodParameters(byte[] value) {
        putBytes(PAYMENT_METHOD_PARAMETERS, value);
    }

    public String getTransactionParameters() {
        return getString(TRANSACTION_PARAMETERS);
    }

    public void setTransactionParameters(String value) {
        putBytes(TRANSACTION_PARAMETERS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getProductParameters() {
        return getBytes(PRODUCT_PARAMETERS);
    }

    public void setProductParameters(byte[] value) {
        putBytes(PRODUCT_PARAMETERS, value);
    }

    public List<String> getBinRows() {
        return getStrings(BIN_ROWS);
    }

    public void setBinRows(List<String> value) {
        putStrings(BIN_ROWS, value);
    }

    public List<String> getAidComplementRows() {
        return getStrings(AID_COMPLEMENT_ROWS);
    }

    public void setAidComplementRows(List<String> value) {
        putStrings(AID_COMPLEMENT_ROWS, value);
    }

    public List<String> getEncryptionKeyRows() {
        return getStrings(ENCRYPTION_KEY_ROWS);
    }

    public void setEncryptionKeyRows(List<String> value) {
        putStrings(ENCRYPTION_KEY_ROWS, value);
    }

    public List<String> getSummaryRows() {
        return getStrings(SUMMARY_ROWS);
    }

    public void setSummaryRows(List<String> value) {
        putStrings(SUMMARY_ROWS, value);
    }

    public byte[] getGenericData() {
        // Returns only the first occurrence of field 126. Further occurrences stay in the map but
        // are not reachable through this getter.
        return getBytes(GENERIC_DATA);
    }

    public void setGenericData(byte[] value) {
        putBytes(GENERIC_DATA, value);
    }

    public String getQrcodeFields() {
        return getString(QRCODE_FIELDS);
    }

    public void setQrcodeFields(String value) {
        putBytes(QRCODE_FIELDS, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getQrcodeAdditionalData() {
        return getString(QRCODE_ADDITIONAL_DATA);
    }

    public void setQrcodeAdditionalData(String value) {
        putBytes(QRCODE_ADDITIONAL_DATA, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public long getNsuBridge() {
        // Field 137 needs a two-byte tag, 0xC8 0x08, because 137 << 3 = 1096 = 8 * 128 + 72.
        return getLong(NSU_BRIDGE);
    }

    public void setNsuBridge(long value) {
        // Stores the full long. Like every numeric setter, it makes the field active even when the
        // value is 0.
        putLong(NSU_BRIDGE, value);
    }
}
