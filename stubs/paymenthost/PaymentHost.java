// Stand-in for the payment host (switch) that the payment SDK talks to over a socket (the real host
// can't be had). It speaks the SDK's own messages (ProtoMessage inside an ALEPackage, each package
// preceded by its length) on 127.0.0.1, keeps the terminals that logged on, their NSU numbers and
// transactions in memory, and approves or declines each request by the rules below. Merchants,
// customers, BIN ranges, products, parameters and the AID/CAPK rows come from a data file
// (stubs/paymenthost/payment-host.json, or the file named by -Dralvelio.host.data); the AID/CAPK
// rows are the sample rows of LoadTablesProvider. When the data file turns card encryption on
// (generalParameters.encryptCard), logon hands the terminal a card-data key of its own, wrapped
// under the terminal master key (terminalMasterKey, the key the installer writes into the PED),
// and a sale's encrypted card number is deciphered with it before the rules below.
// Card sale rules, in order: terminal logged on (13), amount above zero (30), payment method
// enabled (16), installments 2..maxInstallments for instalment credit (135), transaction parameter
// limits (87, 88), card number present and Luhn-valid (71), BIN in a known range (55), card not
// expired (66), chip reads carry their cryptogram (71), NSU and timestamp not repeated (98), and an
// amount ending in 51 centavos is declined for insufficient funds (121). Digital-account sales are
// done when approved (the terminal confirms none); the summary counts what was captured, so a
// pre-authorization only through its confirmation.
// Run: java paymenthost.PaymentHost [port] (default -Dralvelio.switch.port or 9021).
package paymenthost;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.EncryptionKeyType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TerminalLibraryEncryptionType;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import standin.Hex;
import standin.Ped;

public final class PaymentHost {
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final ServerSocket server;
    private final JsonObject data;
    private final Map<String, Terminal> terminals = new HashMap<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private final Map<String, Long> balances = new HashMap<>();
    private long sequence;

    /** A terminal that logged on: its merchant, channel and key. */
    private static final class Terminal {
        JsonObject merchant;
        int channelId;
        int terminalIndex;
        int keyIndex;
        byte[] cardDataKey;
    }

    /** A transaction as the host keeps it. */
    private static final class Transaction {
        String serial;
        int nsuTerminal;
        long terminalTimestamp;
        TransactionStatusInquiryResponse status;
        long amount;
        long originalAmount;
        PaymentMethod paymentMethod;
        int installments;
        CaptureType captureType;
        Brand brand;
        long nsuRalvelio;
        long hostTimestamp;
        long nsuHostCancellation;
        long hostTimestampCancellation;
        boolean pinCaptured;
        boolean confirmed;
        boolean authorizationOnly;
        String cardNumber = "";
        String cardName = "";
        String applicationName = "";
        String aid = "";
        String arqc = "";
        String nsuAcquirer = "";
        String authorizationCode = "";
        String nsuAcquirerCancellation = "";
        String authorizationCodeCancellation = "";
        String extraData = "";
    }

    private PaymentHost(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            balances.put(text(customer, "mobile"), customer.getAsJsonObject().get("balance").getAsLong());
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "payment-host");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on the port (0 = any free one) with the data file named by the setting. */
    public static PaymentHost start(int port) throws IOException {
        return new PaymentHost(port, dataFile());
    }

    private static String dataFile() {
        return System.getProperty("ralvelio.host.data", "stubs/paymenthost/payment-host.json");
    }

    /** The terminal master key in the data file, which installing a terminal writes into its PED. */
    public static byte[] terminalMasterKey() throws IOException {
        return Hex.toBytes(text(JsonParser.parseString(Files.readString(Paths.get(dataFile()))), "terminalMasterKey"));
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ralvelio.switch.port", 9021);
        System.out.println("Host de pagamentos em 127.0.0.1:" + start(port).port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "payment-host-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One package in, one package out; a package that does not open closes the connection unanswered. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] received = new byte[in.readInt()];
            in.readFully(received);
            ALEPackage ale = new ALEPackage(null);
            ProtoMessage request = new ProtoMessage(null);
            if (!request.openMessage(ale.getReceivedPackage(received), false)) {
                return;
            }
            ProtoMessage response = handle(request);
            byte[] reply = ale.getPackageToSend(response.getMessage(), ALEPackage.getKeyIndex(received));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(reply.length);
            out.write(reply);
            out.flush();
        } catch (IOException e) {
            // the terminal hung up
        }
    }

    private synchronized ProtoMessage handle(ProtoMessage request) {
        ProtoMessage response = new ProtoMessage(null);
        int type = request.getMessageType();
        int code;
        Terminal terminal = terminals.get(request.getSerialNumber());
        if (type == 10) {
            code = logon(request, response);
        } else if (terminal == null) {
            code = 13;
        } else {
            switch (type) {
                case 20: code = request.isFieldActive(ProtoMessage.CUSTOMER_MOBILE_NUMBER)
                        ? mobileNumberSale(request, response, terminal) : cardSale(request, response, terminal); break;
                case 21: code = undo(request); break;
                case 22: code = confirm(request); break;
                case 23: code = advice(request); break;
                case 25: code = customerChannels(request, response, terminal); break;
                case 30: code = voidTransaction(request, response, terminal); break;
                case 31: code = confirmPreAuthorization(request, response); break;
                case 40: code = merchants(response, terminal); break;
                case 42: code = transactionList(request, response); break;
                case 43: code = summary(request, response); break;
                case 62: code = tecbanQrcode(request, response); break;
                default: code = 238;
            }
        }
        response.setResponseCode(code);
        response.closeMessage(type);
        return response;
    }

    // ---- logon ----

    private int logon(ProtoMessage request, ProtoMessage response) {
        JsonObject merchant = null;
        for (JsonElement m : data.getAsJsonArray("merchants")) {
            if (text(m, "code").equals(request.getMerchantCode())) merchant = m.getAsJsonObject();
        }
        if (merchant == null) return 9;
        JsonObject operators = merchant.getAsJsonObject("operators");
        if (operators != null && operators.size() > 0 && !(operators.has(String.valueOf(request.getOperatorCode()))
                && text(operators, request.getOperatorCode()).equals(request.getPassword()))) {
            return 102;
        }
        byte[] keys = request.getAcquirerIndexKeys();
        boolean keyPresent = false;
        for (int i = 0; keys != null && i < keys.length; i++) keyPresent |= keys[i] == request.getLogicalKeyIndex();
        if (!keyPresent) return 137;

        Terminal terminal = new Terminal();
        terminal.merchant = merchant;
        terminal.channelId = merchant.getAsJsonArray("channels").get(0).getAsJsonObject().get("channelId").getAsInt();
        terminal.terminalIndex = request.getTerminalIndex();
        terminal.keyIndex = request.getLogicalKeyIndex();
        terminals.put(request.getSerialNumber(), terminal);

        response.setMerchantId(merchant.get("merchantId").getAsLong());
        response.setChannelId(terminal.channelId);
        response.setAcquirerMerchantId(text(merchant, "acquirerMerchantId"));
        response.setAcquirerTerminalId(String.format("%08d", terminal.terminalIndex));
        response.setSessionAcquirerId(data.get("acquirerId").getAsInt());
        response.setAcquirerMasterKeyIndex(terminal.keyIndex);
        response.setMerchantName(text(merchant, "name"));
        response.setCpfCnpj(text(merchant, "cpfCnpj"));
        response.setAddress(text(merchant, "address"));
        response.setCity(text(merchant, "city"));
        response.setMerchantCategoryCode(text(merchant, "mcc"));
        response.setCountryInitials(text(merchant, "country"));
        response.setCurrencyCode(text(merchant, "currency"));
        response.setGeneralParameters(data.getAsJsonObject("generalParameters").toString());
        JsonArray methods = data.getAsJsonArray("paymentMethods");
        byte[] methodBytes = new byte[methods.size() + 1];
        methodBytes[0] = (byte) methods.size();
        for (int i = 0; i < methods.size(); i++) methodBytes[i + 1] = (byte) methods.get(i).getAsInt();
        response.setPaymentMethodParameters(methodBytes);
        response.setTransactionParameters(data.getAsJsonArray("transactionParameters").toString());
        response.setProductParameters(productRecords());
        response.setBinRows(strings("bins"));
        response.setAidComplementRows(strings("aidComplements"));
        List<String> keyRows = new ArrayList<>();
        if (data.getAsJsonObject("generalParameters").get("encryptCard").getAsBoolean()) {
            terminal.cardDataKey = new byte[16];
            new SecureRandom().nextBytes(terminal.cardDataKey);
            keyRows.add(EncryptionKeyType.CARD_DATA.value + ";" + terminal.keyIndex + ";" + TerminalLibraryEncryptionType.TRIPLE_DES.value
                    + ";" + terminal.keyIndex + ";" + Hex.toHex(Ped.cipher(Hex.toBytes(text(data, "terminalMasterKey")), terminal.cardDataKey, true, null)));
        }
        response.setEncryptionKeyRows(keyRows);
        response.setAidRows(strings("aidRows"));
        response.setCapkRows(strings("capkRows"));
        response.setAcquirerId(data.get("acquirerId").getAsInt());
        response.setTablesVersion(text(data, "tablesVersion"));
        response.setTerminalKeysUpdated(false);
        response.setHostTimestamp(now());
        return 0;
    }

    /** Product records as ProductParametersHelper reads them: code (2), type (1), flags (8), 3 spare, amount (4). */
    private byte[] productRecords() {
        ByteBuffer records = ByteBuffer.allocate(18 * data.getAsJsonArray("products").size()).order(ByteOrder.LITTLE_ENDIAN);
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            long flags = 0;
            for (JsonElement bit : product.getAsJsonArray("flags")) flags |= 1L << bit.getAsInt();
            records.putShort(product.get("code").getAsShort()).put(product.get("type").getAsByte()).putLong(flags)
                    .put(new byte[3]).putInt(product.get("contactlessMaxAmount").getAsInt());
        }
        return records.array();
    }

    // ---- sales ----

    private int cardSale(ProtoMessage request, ProtoMessage response, Terminal terminal) {
        Transaction t = newTransaction(request);
        t.captureType = CaptureType.fromValue(request.getCaptureType());
        t.pinCaptured = request.isFieldActive(ProtoMessage.PIN);
        t.applicationName = nonNull(request.getApplicationName());
        t.aid = nonNull(request.getSelectedAid());
        t.arqc = nonNull(request.getArqc());
        t.extraData = nonNull(request.getExtraData());
        t.authorizationOnly = !request.isCapturedTransaction();

        String pan = pan(request, terminal);
        boolean chip = t.captureType == CaptureType.EMV_CHIP || t.captureType == CaptureType.CONTACTLESS_EMV_CHIP
                || t.captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR;
        int code = checkAmount(t, request.getInstallmentsNumber());
        if (code == 0 && (pan == null || !luhn(pan))) code = 71;
        Brand brand = code == 0 ? binBrand(pan) : null;
        if (code == 0 && brand == null) code = 55;
        if (code == 0 && expired(expiry(request))) code = 66;
        if (code == 0 && chip && t.arqc.isEmpty() && request.getEmvTags() == null) code = 71;
        if (code == 0 && find(t.serial, t.nsuTerminal, t.terminalTimestamp) != null) code = 98;
        if (code == 0 && t.amount % 100 == 51) code = 121;
        response.setAcquirerResponseCode(code == 0 ? "00" : code == 121 ? "51" : "05");
        // Tag 91 (Issuer Authentication Data) is built here by echoing the terminal's own ARQC,
        // followed by a two-byte response code. A real EMV issuer returns an ARPC in this place
        // instead, which it computes from the ARQC using its card keys.
        if (chip) response.setIssuerEmvData("910A" + t.arqc + (code == 0 ? "3030" : "3035"));
        if (code != 0) return code;

        t.brand = brand;
        t.cardName = CardHelper.getBrandName(brand);
        t.cardNumber = pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
        approve(t, response);
        return 0;
    }

    private int mobileNumberSale(ProtoMessage request, ProtoMessage response, Terminal terminal) {
        Transaction t = newTransaction(request);
        t.captureType = CaptureType.DIGITAL_ACCOUNT;
        t.cardNumber = request.getCustomerMobileNumber();
        JsonObject customer = customer(t.cardNumber);
        if (customer == null) return 89;
        boolean channelFound = false;
        for (JsonObject channel : channels(customer, terminal)) {
            channelFound |= (channel.get("merchantId").getAsLong() + ";" + channel.get("channelId").getAsInt()).equals(request.getCustomerChannel());
        }
        if (!channelFound) return 34;
        int code = checkAmount(t, request.getInstallmentsNumber());
        if (code != 0) return code;
        if (t.paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
            if (!text(customer, "password").equals(request.getToken())) return 240;
        } else if (!text(customer, "token").equals(request.getToken())) {
            return 77;
        }
        if (find(t.serial, t.nsuTerminal, t.terminalTimestamp) != null) return 98;
        if (t.amount > balances.get(t.cardNumber)) return 121;
        balances.put(t.cardNumber, balances.get(t.cardNumber) - t.amount);
        t.brand = Brand.RALVELIO;
        t.cardName = CardHelper.getBrandName(Brand.RALVELIO);
        approve(t, response);
        t.status = TransactionStatusInquiryResponse.APPROVED;
        return 0;
    }

    private Transaction newTransaction(ProtoMessage request) {
        Transaction t = new Transaction();
        t.serial = request.getSerialNumber();
        t.nsuTerminal = request.getNsuTransaction();
        t.terminalTimestamp = request.getTransactionTimestamp();
        t.amount = request.getAmount();
        t.originalAmount = t.amount;
        t.paymentMethod = PaymentMethod.fromValue(request.getPaymentMethod());
        t.installments = Math.max(1, request.getInstallmentsNumber());
        return t;
    }

    /** Amount, payment method, installments and the transaction parameter limits. */
    private int checkAmount(Transaction t, int installments) {
        if (t.amount <= 0) return 30;
        boolean enabled = false;
        for (JsonElement m : data.getAsJsonArray("paymentMethods")) enabled |= t.paymentMethod != null && m.getAsInt() == t.paymentMethod.value;
        if (!enabled) return 16;
        boolean inInstallments = t.paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST
                || t.paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST;
        if (inInstallments ? installments < 2 || installments > data.get("maxInstallments").getAsInt() : installments > 1) return 135;
        for (JsonElement p : data.getAsJsonArray("transactionParameters")) {
            JsonObject limits = p.getAsJsonObject();
            if (limits.get("feature").getAsInt() == t.paymentMethod.value) {
                if (t.amount < Math.round(limits.get("minimumAmount").getAsDouble() * 100)) return 87;
                if (t.amount > Math.round(limits.get("maximumAmount").getAsDouble() * 100)) return 88;
            }
        }
        return 0;
    }

    /** Numbers the approved transaction and writes what the terminal reads back. */
    private void approve(Transaction t, ProtoMessage response) {
        t.nsuRalvelio = ++sequence;
        t.hostTimestamp = now();
        t.nsuAcquirer = String.format("%06d", 100000 + sequence);
        t.authorizationCode = String.format("%06d", (t.nsuRalvelio * 7919 + t.amount) % 1000000);
        boolean confirmation = data.getAsJsonObject("generalParameters").get("requestTransactionConfirmation").getAsBoolean();
        t.status = confirmation && t.paymentMethod != PaymentMethod.CARD_WITHDRAWAL
                ? TransactionStatusInquiryResponse.PENDING : TransactionStatusInquiryResponse.APPROVED;
        transactions.add(t);
        response.setHostTimestamp(t.hostTimestamp);
        response.setNsuAcquirer(t.nsuAcquirer);
        response.setAuthorizationCode(t.authorizationCode);
        response.setNsuBridge(t.nsuRalvelio);
        response.setNsuHost(t.nsuRalvelio);
        response.setBrand(t.brand.value);
        response.setExtraData(t.extraData);
    }

    private int undo(ProtoMessage request) {
        Transaction t = find(request.getSerialNumber(), request.getOriginalNsuTransaction(), request.getOriginalTransactionTimestamp());
        if (t != null && t.status != TransactionStatusInquiryResponse.CANCELLED) t.status = TransactionStatusInquiryResponse.UNDONE;
        return 0;
    }

    private int confirm(ProtoMessage request) {
        Transaction t = find(request.getSerialNumber(), request.getOriginalNsuTransaction(), request.getOriginalTransactionTimestamp());
        if (t == null || (t.status != TransactionStatusInquiryResponse.PENDING && t.status != TransactionStatusInquiryResponse.APPROVED)) {
            return 19;
        }
        t.status = TransactionStatusInquiryResponse.APPROVED;
        return 0;
    }

    /** A sale the card declined after the host: kept as declined. */
    private int advice(ProtoMessage request) {
        Transaction t = newTransaction(request);
        t.captureType = CaptureType.fromValue(request.getCaptureType());
        t.cardNumber = nonNull(request.getMaskedCardNumber());
        t.status = TransactionStatusInquiryResponse.DECLINED;
        t.nsuRalvelio = ++sequence;
        t.hostTimestamp = now();
        transactions.add(t);
        return 0;
    }

    private int voidTransaction(ProtoMessage request, ProtoMessage response, Terminal terminal) {
        Transaction t = byNsuRalvelio(request.getSerialNumber(), request.getNsuBridge());
        if (t == null) return 37;
        if (t.status == TransactionStatusInquiryResponse.CANCELLED) return 35;
        if (t.status != TransactionStatusInquiryResponse.APPROVED && t.status != TransactionStatusInquiryResponse.PENDING) return 36;
        String password = text(terminal.merchant, "voidPassword");
        if (!password.isEmpty() && !password.equals(request.getPassword())) return 115;
        if (request.getAmount() != t.amount) return 86;
        if (t.captureType == CaptureType.DIGITAL_ACCOUNT) balances.put(t.cardNumber, balances.get(t.cardNumber) + t.amount);
        long cancellation = ++sequence;
        t.status = TransactionStatusInquiryResponse.CANCELLED;
        t.nsuHostCancellation = cancellation;
        t.hostTimestampCancellation = now();
        t.nsuAcquirerCancellation = String.format("%06d", 100000 + cancellation);
        t.authorizationCodeCancellation = String.format("%06d", (cancellation * 7919 + t.amount) % 1000000);
        response.setAmount(t.amount);
        response.setNsuAcquirer(t.nsuAcquirerCancellation);
        response.setAuthorizationCode(t.authorizationCodeCancellation);
        response.setHostTimestamp(t.hostTimestampCancellation);
        response.setNsuBridge(t.nsuRalvelio);
        return 0;
    }

    private int confirmPreAuthorization(ProtoMessage request, ProtoMessage response) {
        Transaction original = byNsuRalvelio(request.getSerialNumber(), request.getNsuBridge());
        if (original == null) return 37;
        if (original.paymentMethod != PaymentMethod.PRE_AUTHORIZATION
                || (original.status != TransactionStatusInquiryResponse.APPROVED && original.status != TransactionStatusInquiryResponse.PENDING)) {
            return 161;
        }
        if (original.confirmed) return 237;
        if (LocalDateTime.parse(String.valueOf(original.hostTimestamp), TIMESTAMP)
                .plusDays(data.get("preAuthorizationDays").getAsInt()).isBefore(LocalDateTime.now())) {
            return 214;
        }
        if (request.getAmount() <= 0 || request.getAmount() > original.originalAmount) return 30;
        Transaction t = newTransaction(request);
        t.paymentMethod = PaymentMethod.PRE_AUTHORIZATION;
        t.originalAmount = original.originalAmount;
        t.captureType = original.captureType;
        t.brand = original.brand;
        t.cardNumber = original.cardNumber;
        t.cardName = original.cardName;
        t.applicationName = original.applicationName;
        t.aid = original.aid;
        original.confirmed = true;
        approve(t, response);
        t.status = TransactionStatusInquiryResponse.APPROVED;
        return 0;
    }

    // ---- inquiries ----

    private int customerChannels(ProtoMessage request, ProtoMessage response, Terminal terminal) {
        JsonObject customer = customer(request.getCustomerMobileNumber());
        if (customer == null) return 89;
        Records records = new Records();
        for (JsonObject channel : channels(customer, terminal)) {
            records.putInt(channel.get("merchantId").getAsLong()).putShort(channel.get("channelId").getAsInt()).putText(text(channel, "name"));
        }
        if (records.size() == 0) return 134;
        response.setGenericData(records.toByteArray());
        return 0;
    }

    private int merchants(ProtoMessage response, Terminal terminal) {
        Records records = new Records();
        JsonObject merchant = terminal.merchant;
        boolean password = merchant.getAsJsonObject("operators").size() > 0;
        for (JsonElement c : merchant.getAsJsonArray("channels")) {
            records.putInt(terminal.terminalIndex).putInt(merchant.get("merchantId").getAsLong()).putText(text(merchant, "name"))
                    .putShort(c.getAsJsonObject().get("channelId").getAsInt()).putText(text(c, "name"))
                    .putByte(password ? 1 : 0).putByte(password ? 4 : 0);
        }
        response.setGenericData(records.toByteArray());
        return 0;
    }

    private int transactionList(ProtoMessage request, ProtoMessage response) {
        byte[] statuses = request.getGenericData();
        Records records = new Records();
        for (Transaction t : transactions) {
            boolean wanted = statuses == null;
            for (int i = 0; statuses != null && i < statuses.length; i++) wanted |= statuses[i] == t.status.value;
            if (!t.serial.equals(request.getSerialNumber()) || !wanted) continue;
            records.putInt(t.nsuTerminal).putLong(t.terminalTimestamp).putByte(t.status.value).putLong(t.amount)
                    .putLong(t.originalAmount).putByte(t.paymentMethod.value).putByte(t.installments)
                    .putByte(t.captureType == null ? 0 : t.captureType.value).putByte(t.brand == null ? 0 : t.brand.value)
                    .putLong(t.nsuRalvelio).putLong(t.hostTimestamp).putLong(t.nsuRalvelio).putLong(t.nsuHostCancellation)
                    .putLong(t.hostTimestampCancellation).putByte(t.pinCaptured ? 1 : 0).putByte(0)
                    .putText(t.cardNumber).putText(t.cardName).putText(t.applicationName).putText(t.aid).putText(t.arqc)
                    .putText(t.nsuAcquirer).putText(t.authorizationCode).putText(t.nsuAcquirerCancellation)
                    .putText(t.authorizationCodeCancellation).putText(t.extraData);
        }
        if (records.size() == 0) return 21;
        response.setGenericData(records.toByteArray());
        return 0;
    }

    /** Approved, captured sales of the terminal in the period: one row per brand and payment method. */
    private int summary(ProtoMessage request, ProtoMessage response) {
        Map<String, long[]> rows = new TreeMap<>();
        for (Transaction t : transactions) {
            if (t.serial.equals(request.getSerialNumber()) && t.status == TransactionStatusInquiryResponse.APPROVED && !t.authorizationOnly
                    && t.hostTimestamp >= request.getInitialTimestamp() && t.hostTimestamp <= request.getFinalTimestamp()) {
                long[] row = rows.computeIfAbsent(t.brand.value + ";" + t.paymentMethod.value, k -> new long[2]);
                row[0]++;
                row[1] += t.amount;
            }
        }
        List<String> lines = new ArrayList<>();
        rows.forEach((key, row) -> lines.add(key + ";" + row[0] + ";" + row[1]));
        response.setSummaryRows(lines);
        return 0;
    }

    /** A Tecban withdrawal QR code for the merchant data the terminal sent. */
    private int tecbanQrcode(ProtoMessage request, ProtoMessage response) {
        String merchantData = request.getMerchantData();
        if (merchantData == null || merchantData.split(";", -1).length != 9 || merchantData.contains("null")) return 178;
        boolean enabled = false;
        for (JsonElement m : data.getAsJsonArray("paymentMethods")) enabled |= m.getAsInt() == PaymentMethod.TECBAN_WITHDRAWAL.value;
        if (!enabled || request.getPaymentMethod() != PaymentMethod.TECBAN_WITHDRAWAL.value) return 48;
        String uuid = UUID.randomUUID().toString();
        long nsu = ++sequence;
        String requestId = String.format("%012d", nsu);
        String requestTime = String.valueOf(now());
        String[] merchant = merchantData.split(";");
        response.setQrcodeFields("B24SAQUE|" + uuid + "|" + merchant[5] + "|" + merchant[4] + "|" + merchant[0]);
        response.setQrcodeAdditionalData("01" + uuid + ";02" + requestId + ";03" + requestTime);
        response.setGenericData(new byte[]{1, 10, 5, 5, 3});
        response.setNsuBridge(nsu);
        return 0;
    }

    // ---- helpers ----

    /** Little-endian records with texts as one length byte and UTF-8, as the SDK's layout readers read them. */
    private static final class Records extends ByteArrayOutputStream {
        Records putByte(int v) { write(v); return this; }
        Records putShort(int v) { write(v); write(v >> 8); return this; }
        Records putInt(long v) { for (int i = 0; i < 4; i++) write((int) (v >> (8 * i))); return this; }
        Records putLong(long v) { for (int i = 0; i < 8; i++) write((int) (v >> (8 * i))); return this; }
        Records putText(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            write(b.length);
            write(b, 0, b.length);
            return this;
        }
    }

    private Transaction find(String serial, int nsuTerminal, long terminalTimestamp) {
        for (Transaction t : transactions) {
            if (t.serial.equals(serial) && t.nsuTerminal == nsuTerminal && t.terminalTimestamp == terminalTimestamp) return t;
        }
        return null;
    }

    private Transaction byNsuRalvelio(String serial, long nsuRalvelio) {
        for (Transaction t : transactions) {
            if (t.serial.equals(serial) && t.nsuRalvelio == nsuRalvelio && t.status != TransactionStatusInquiryResponse.DECLINED) return t;
        }
        return null;
    }

    private JsonObject customer(String mobile) {
        for (JsonElement c : data.getAsJsonArray("customers")) {
            if (text(c, "mobile").equals(mobile)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The customer's channels at the terminal's merchant. */
    private static List<JsonObject> channels(JsonObject customer, Terminal terminal) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement c : customer.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("merchantId").getAsLong() == terminal.merchant.get("merchantId").getAsLong()) {
                result.add(c.getAsJsonObject());
            }
        }
        return result;
    }

    /**
     * The card number typed, or read from track 2 or track 1; with an encrypted part, its BIN and
     * the rest deciphered with the terminal's card-data key (two triple DES blocks, chained).
     */
    private static String pan(ProtoMessage request, Terminal terminal) {
        String pan = request.getCardNumber();
        if (pan == null && request.getTrack2() != null) pan = request.getTrack2().split("[=D]")[0];
        if (pan == null && request.getTrack1() != null && request.getTrack1().contains("^")) pan = request.getTrack1().split("\\^")[0];
        String encrypted = request.getEncryptedPartCardNumber();
        if (pan != null && encrypted != null && terminal.cardDataKey != null) {
            pan = pan.substring(0, 6) + new String(Ped.cipher(terminal.cardDataKey, Hex.toBytes(encrypted), false, new byte[8]),
                    StandardCharsets.US_ASCII).replace("F", "");
        }
        pan = pan == null ? null : pan.replaceAll("\\D", "");
        return pan == null || pan.length() < 12 ? null : pan;
    }

    private static String expiry(ProtoMessage request) {
        if (request.getCardExpirationDate() != null) return request.getCardExpirationDate();
        String track2 = request.getTrack2();
        return track2 != null && track2.matches("\\d+[=D]\\d{4}.*") ? track2.split("[=D]")[1].substring(0, 4) : null;
    }

    private static boolean expired(String yyMM) {
        return yyMM != null && YearMonth.of(2000 + Integer.parseInt(yyMM.substring(0, 2)), Integer.parseInt(yyMM.substring(2, 4)))
                .isBefore(YearMonth.now());
    }

    private static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Brand binBrand(String pan) {
        long bin = Long.parseLong(pan.substring(0, 10));
        for (JsonElement b : data.getAsJsonArray("bins")) {
            String[] range = b.getAsString().split(";");
            if (bin >= Long.parseLong(range[0]) && bin <= Long.parseLong(range[1])) return Brand.fromValue(Integer.parseInt(range[2]));
        }
        return null;
    }

    private List<String> strings(String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static long now() {
        return Long.parseLong(LocalDateTime.now().format(TIMESTAMP));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String text(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
