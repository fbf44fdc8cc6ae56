/*
 * Carries the data of one card transaction as a mutable bean: each private field has a getter and
 * a setter that only stores the value, with no validation, conversion or cross-field check. Fields
 * never set keep Java defaults, so numbers read as 0, flags as false, and strings and enum
 * references as null. A consumer cannot tell an unset NSU, service code or key index from a real
 * zero. Implementing Serializable lets the whole object, including card number, tracks, CVV, PIN
 * and KSN strings, pass through Java serialization; the enum fields pose no obstacle because every
 * Java enum is serializable.
 */
package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;

import java.io.Serializable;

/**
 * Dados de envio de uma transação com cartão.
 */
public class SendCardTransactionRequestData implements Serializable {

    /**
     * Data e hora da transação no terminal (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    /**
     * NSU do terminal.
     */
    private int nsuTransaction;

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Indica transação capturada (falso na pré-autorização).
     */
    private boolean capturedTransaction;

    /**
     * Nome do portador.
     */
    private String customerName;

    /**
     * Nome da aplicação EMV.
     */
    private String applicationName;

    /**
     * Service code do cartão.
     */
    private int serviceCode;

    /**
     * Índice da chave do adquirente.
     */
    private int acquirerMasterKeyIndex;

    /**
     * Dados extras da transação.
     */
    private String extraData;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Quantidade de parcelas.
     */
    private short installmentsNumber;

    /**
     * Tipo de captura.
     */
    private CaptureType captureType;

    /**
     * Validade do cartão (yyMM).
     */
    private String cardExpirationDate;

    /**
     * Tipo de validação da senha.
     */
    private PinValidationType pinValidationType;

    /**
     * Indica senha do chip bloqueada.
     */
    private boolean chipPinBlocked;

    /**
     * Indica cartão private label.
     */
    private boolean privateLabelCard;

    /**
     * Número do cartão mascarado.
     */
    private String maskedCardNumber;

    /**
     * Trilha 1.
     */
    private String track1;

    /**
     * Trilha 2.
     */
    private String track2;

    /**
     * Trilha 3.
     */
    private String track3;

    /**
     * Número do cartão.
     */
    private String cardNumber;

    /**
     * Parte criptografada do número do cartão.
     */
    private String encryptedPartCardNumber;

    /**
     * Código de segurança.
     */
    private String cvv2;

    /**
     * AID selecionado.
     */
    private String selectedAid;

    /**
     * Número sequencial do cartão.
     */
    private int cardSequenceNumber;

    /**
     * Criptograma ARQC.
     */
    private String arqc;

    /**
     * Tags EMV (hexadecimal).
     */
    private String emvTags;

    /**
     * Senha criptografada (hexadecimal).
     */
    private String pin;

    /**
     * Indica que a senha foi capturada.
     */
    private boolean pinCaptured;

    /**
     * KSN da chave DUKPT (hexadecimal).
     */
    private String ksn;

    /**
     * Indica que o KSN foi capturado.
     */
    private boolean ksnCaptured;

    /**
     * The timestamp is a long because a 14-digit yyyyMMddHHmmss value does not fit in an int,
     * whose maximum has only 10 digits. It is a packed decimal, not epoch milliseconds, so turning
     * it into a date means splitting the digits.
     */
    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public int getNsuTransaction() {
        return nsuTransaction;
    }

    /**
     * Stores the terminal NSU as an int, so values above 2147483647 cannot be represented. Zero
     * and negative values are accepted as given.
     */
    public void setNsuTransaction(int nsuTransaction) {
        this.nsuTransaction = nsuTransaction;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Takes the amount in centavos, for example 1050 for 10.50 in currency units. No sign or range
     * check is made, so a negative or zero amount passes through unchanged.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public boolean isCapturedTransaction() {
        return capturedTransaction;
    }

    /**
     * The default matters here: a request built without calling this setter reads as not captured,
     * which is the same state as a pre-authorization.
     */
    public void setCapturedTransaction(boolean capturedTransaction) {
        this.capturedTransaction = capturedTransaction;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * The service code is held as an int, so any leading zeros in its printed form are not kept.
     * Whoever formats it must pad it again.
     */
    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getAcquirerMasterKeyIndex() {
        return acquirerMasterKeyIndex;
    }

    public void setAcquirerMasterKeyIndex(int acquirerMasterKeyIndex) {
        this.acquirerMasterKeyIndex = acquirerMasterKeyIndex;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public short getInstallmentsNumber() {
        return installmentsNumber;
    }

    /**
     * A short holds at most 32767 installments. Passing an int needs an explicit cast, and that
     * cast silently wraps values outside the short range; for example, 40000 becomes -25536.
     */
    public void setInstallmentsNumber(short installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    /**
     * Kept as a String so that leading zeros in the yyMM form survive. No length or format check
     * is made.
     */
    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public PinValidationType getPinValidationType() {
        return pinValidationType;
    }

    public void setPinValidationType(PinValidationType pinValidationType) {
        this.pinValidationType = pinValidationType;
    }

    public boolean isChipPinBlocked() {
        return chipPinBlocked;
    }

    public void setChipPinBlocked(boolean chipPinBlocked) {
        this.chipPinBlocked = chipPinBlocked;
    }

    public boolean isPrivateLabelCard() {
        return privateLabelCard;
    }

    public void setPrivateLabelCard(boolean privateLabelCard) {
        this.privateLabelCard = privateLabelCard;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    /**
     * The masked number is independent of cardNumber. Setting one never updates or derives the
     * other, so the caller must keep both consistent.
     */
    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    /**
     * Track data is stored exactly as given. Unset tracks stay null, so consumers must null-check
     * each track rather than assume all three are present.
     */
    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Holds the full card number beside maskedCardNumber and encryptedPartCardNumber. None of
     * these setters fills or checks the others.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getEncryptedPartCardNumber() {
        return encryptedPartCardNumber;
    }

    /**
     * Stored as an opaque string. Nothing here encrypts, decrypts or relates it to cardNumber.
     */
    public void setEncryptedPartCardNumber(String encryptedPartCardNumber) {
        this.encryptedPartCardNumber = encryptedPartCardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getSelectedAid() {
        return selectedAid;
    }

    public void setSelectedAid(String selectedAid) {
        this.selectedAid = selectedAid;
    }

    public int getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    /**
     * An unset sequence number reads as 0, the same as a card whose sequence number really is 0.
     */
    public void setCardSequenceNumber(int cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getEmvTags() {
        return emvTags;
    }

    /**
     * Expected in hexadecimal, but any string is accepted. No parsing of the tags takes place.
     */
    public void setEmvTags(String emvTags) {
        this.emvTags = emvTags;
    }

    /**
     * Returns the PIN string exactly as stored. Its presence is not linked to pinCaptured, so a
     * consumer that relies on the flag must check both.
     */
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isPinCaptured() {
        return pinCaptured;
    }

    /**
     * This flag is set independently of setPin. Setting it true without a PIN leaves pin null, and
     * the reverse is also possible.
     */
    public void setPinCaptured(boolean pinCaptured) {
        this.pinCaptured = pinCaptured;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public boolean isKsnCaptured() {
        return ksnCaptured;
    }

    /**
     * Like pinCaptured, this flag is separate from the value it describes. setKsn does not change
     * it, and ksn may be null while it is true.
     */
    public void setKsnCaptured(boolean ksnCaptured) {
        this.ksnCaptured = ksnCaptured;
    }
}
