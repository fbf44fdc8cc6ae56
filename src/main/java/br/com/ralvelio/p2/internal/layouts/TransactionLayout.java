package br.com.ralvelio.p2.internal.layouts;

/**
 * One transaction record of the host's generic data (field 126). Status, payment method, capture
 * type and brand are the host codes of those enums.
 */
public class TransactionLayout {

    private int nsuTerminal;
    private long terminalTimestamp;
    private int status;
    private long amount;
    private long originalAmount;
    private int paymentMethod;
    private int totalInstallments;
    private int captureType;
    private int brand;
    private long nsuHost;
    private long hostTimestamp;
    private long nsuRalvelio;
    private long nsuHostCancellation;
    private long hostTimestampCancellation;
    private boolean pinCaptured;
    private boolean transactionWithSignature;
    private String cardNumber;
    private String cardName;
    private String applicationName;
    private String aid;
    private String arqc;
    private String nsuAcquirer;
    private String authorizationCode;
    private String nsuAcquirerCancellation;
    private String authorizationCodeCancellation;
    private String extraData;

    public int getNsuTerminal() {
        return nsuTerminal;
    }

    public void setNsuTerminal(int nsuTerminal) {
        this.nsuTerminal = nsuTerminal;
    }

    public long getTerminalTimestamp() {
        return terminalTimestamp;
    }

    public void setTerminalTimestamp(long terminalTimestamp) {
        this.terminalTimestamp = terminalTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(long originalAmount) {
        this.originalAmount = originalAmount;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getTotalInstallments() {
        return totalInstallments;
    }

    public void setTotalInstallments(int totalInstallments) {
        this.totalInstallments = totalInstallments;
    }

    public int getCaptureType() {
        return captureType;
    }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public long getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(long nsuHost) {
        this.nsuHost = nsuHost;
    }

    public long getHostTimestamp() {
        return hostTimestamp;
    }

    public void setHostTimestamp(long hostTimestamp) {
        this.hostTimestamp = hostTimestamp;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public long getNsuHostCancellation() {
        return nsuHostCancellation;
    }

    public void setNsuHostCancellation(long nsuHostCancellation) {
        this.nsuHostCancellation = nsuHostCancellation;
    }

    public long getHostTimestampCancellation() {
        return hostTimestampCancellation;
    }

    public void setHostTimestampCancellation(long hostTimestampCancellation) {
        this.hostTimestampCancellation = hostTimestampCancellation;
    }

    public boolean isPinCaptured() {
        return pinCaptured;
    }

    public void setPinCaptured(boolean pinCaptured) {
        this.pinCaptured = pinCaptured;
    }

    public boolean isTransactionWithSignature() {
        return transactionWithSignature;
    }

    public void setTransactionWithSignature(boolean transactionWithSignature) {
        this.transactionWithSignature = transactionWithSignature;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getNsuAcquirer() {
        return nsuAcquirer;
    }

    public void setNsuAcquirer(String nsuAcquirer) {
        this.nsuAcquirer = nsuAcquirer;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getNsuAcquirerCancellation() {
        return nsuAcquirerCancellation;
    }

    public void setNsuAcquirerCancellation(String nsuAcquirerCancellation) {
        this.nsuAcquirerCancellation = nsuAcquirerCancellation;
    }

    public String getAuthorizationCodeCancellation() {
        return authorizationCodeCancellation;
    }

    public void setAuthorizationCodeCancellation(String authorizationCodeCancellation) {
        this.authorizationCodeCancellation = authorizationCodeCancellation;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
