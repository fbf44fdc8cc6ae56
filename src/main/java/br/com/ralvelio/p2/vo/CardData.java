package br.com.ralvelio.p2.vo;

import android.content.Context;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.exceptions.CardValidationException;
import br.com.ralvelio.p2.util.Utilities;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Representa uma struct dos dados do cartão e algumas informações da aplicação do cartão.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class CardData implements Serializable {

    /**
     * Trilha 1 sem mascaramento.
     */
    private String track1;

    /**
     * Trilha 2 sem mascaramento.
     */
    private String track2;

    /**
     * Trilha 3 sem mascaramento.
     */
    private String track3;

    /**
     * Service Code do cartão.
     */
    private String serviceCode;

    /**
     * Indica se a transação precisa ser realizada com a
     * senha do usuário.
     */
    private boolean needPassword;

    /**
     * Nome do portador do cartão.
     */
    private String cardHolderName;

    /**
     * Data e hora de validade do cartão
     */
    private Date cardExpirationDate;

    /**
     * Número do cartão.
     */
    private String pan;

    /**
     * Nome da aplicação que está sendo utilizada no cartão EMV.
     */
    private String applicationName;

    /**
     * Indica que é um cartão com chip.
     */
    private boolean emvCard;

    /**
     * Tipo do cartão lido.
     */
    private SaidaComandoGetCard.TipoCartaoLido cardType;

    /**
     * Indica se a bandeira do cartão é private label.
     */
    private boolean privateLabel;

    /**
     * Bin do cartão.
     */
    private String bin;

    /**
     * Identificador de cartão proprietário
     */
    private String proprietaryCardGroupIdentifier;

    /**
     * ID do Accredit.
     */
    private int aidAccreditId;

    /**
     * Identificador da aplicação que está sendo exeutada no cartão.
     */
    private byte[] aidApplicationId;

    /**
     * Número sequencial do cartão.
     */
    private int panSequenceNumber;

    /**
     * Identificador do index do AID utilizado.
     */
    private int aidTableIndex;

    /**
     * Tipo de captura do cartão.
     */
    private CaptureType captureType;

    /**
     * CVV do cartão
     */
    private String cvv;


    /**
     * Construtor
     *
     * @param cardData, pacote contendo as trilhas.
     * @param cardType, tipo do cartão lido
     * @throws CardValidationException, caso pan do cartão seja inválido
     */
    public CardData(Context context, SaidaComandoGetCard.DadosCartao cardData, SaidaComandoGetCard.TipoCartaoLido cardType) throws CardValidationException {
        // Without AID data, aidAccreditId and aidTableIndex are set to -1 and aidApplicationId to
        // null.
        this(context, cardData, cardType, -1, -1, null);
    }

    /**
     * Construtor
     *
     * @param cardData, pacote contendo as trilhas.
     * @param cardType, tipo do cartão lido
     * @throws CardValidationException, caso pan do cartão seja inválido
     */
    public CardData(Context context, SaidaComandoGetCard.DadosCartao cardData, SaidaComandoGetCard.TipoCartaoLido cardType, int aidAccreditId, int aidIndex, byte[] aidApplicationId) throws CardValidationException {

        this.track1 = cardData.obtemTrilha1();
        this.track2 = cardData.obtemTrilha2();
        this.track3 = cardData.obtemTrilha3();

        // Track 1 wins. Track 2 is parsed only when track 1 is absent or in an unknown layout. If
        // neither yields a PAN, validatePan throws.
        if(!this.parseTrack1(track1))
            this.parseTrack2(track2);

        // This must run before needPassword is computed, because it sets privateLabel, which
        // checkIfCardNeedPassword falls back on when there is no service code. It also guarantees
        // a PAN of at least 12 characters, so the length test below always passes.
        this.validatePan(context);

        if(pan.length() >= 6)
            bin = pan.substring(0, 6);

        this.panSequenceNumber = cardData.obtemPanSequenceNumber();
        // A holder name taken from track 1 is kept. The chip reader's name is used only when the
        // track gave none, and the field is never left null.
        if (Utilities.STRINGS.isNullOrEmpty(cardHolderName)) {
            if(cardData.obtemNomePortador() != null)
                cardHolderName = cardData.obtemNomePortador().trim();
            else
                cardHolderName = "";
        }
        // Never null. A missing application name becomes an empty string.
        applicationName = cardData.obtemNomeAplicacao() != null ? cardData.obtemNomeAplicacao().trim() : "";
        needPassword = checkIfCardNeedPassword();
        emvCard = checkEmvCard();
        this.cardType = cardType;
        this.aidAccreditId = aidAccreditId;
        this.aidApplicationId = aidApplicationId;
        this.aidTableIndex = aidIndex;

        // Any other reader type, including null, is treated as a contact chip read.
        if(cardType == SaidaComandoGetCard.TipoCartaoLido.EMV_SEM_CONTATO)
            this.captureType = CaptureType.CONTACTLESS_EMV_CHIP;
        else if(cardType == SaidaComandoGetCard.TipoCartaoLido.TARJA_SEM_CONTATO)
            this.captureType = CaptureType.CONTACTLESS_MAGNETIC_STRIPE;
        else if(cardType == SaidaComandoGetCard.TipoCartaoLido.MAGNETICO)
            this.captureType = CaptureType.MAGNETIC_STRIPE;
        else
            this.captureType = CaptureType.EMV_CHIP;
    }

    /**
     * Construtor
     *
     * @param track1, trilha 1
     * @param track2, trilha 2
     * @param captureType tipo de captura do cartão
     * @throws CardValidationException, caso pan do cartão seja inválido
     */
    public CardData(Context context, String track1, String track2, String track3, CaptureType captureType) throws CardValidationException {

        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;

        if(!this.parseTrack1(this.track1))
            this.parseTrack2(this.track2);

        this.validatePan(context);

        if(this.pan.length() >= 6)
            this.bin = this.pan.substring(0, 6);

        // Same order as the chip constructor: validatePan must already have set privateLabel.
        this.needPassword = this.checkIfCardNeedPassword();
        this.emvCard = this.checkEmvCard();
        // Built from raw tracks only, so panSequenceNumber, cardType and the AID fields keep their
        // defaults.
        this.applicationName = "";
        this.captureType = captureType;
    }

    /**
     * Construtor
     *
     * @param pan               Número do cartão.
     * @param cardExpirationDate Data de vencimento do cartão
     * @param cvv               CVV do cartão
     * @param captureType       Tipo de captura do cartão
     * @throws CardValidationException, caso pan do cartão seja inválido
     */
    public CardData(Context context, String pan, Date cardExpirationDate, String cvv, CaptureType captureType) throws CardValidationException {

        // With no tracks, serviceCode stays null, and needPassword and emvCard are never computed,
        // so both stay false.
        this.cardExpirationDate = cardExpirationDate;
        this.pan = pan;
        this.cvv = cvv;
        this.captureType = captureType;
        validatePan(context);
        if (this.pan.length() >= 6)
            this.bin = this.pan.substring(0, 6);
    }

    /**
     * Verifica se é cartão EMV ou tarja, de acordo com o service code.
     *
     * @return, emvCard - service code iniciando com 2 ou 6, ou igual a 721.
     */
    private boolean checkEmvCard() {

        // A card with no service code is never treated as chip.
        if (this.serviceCode == null)
            return false;

        // Chip when the first digit is 2 or 6. "721" is also accepted even though it starts with
        // 7.
        return (this.serviceCode.charAt(0) == '2') || (this.serviceCode.charAt(0) == '6') ||
                (this.serviceCode.equalsIgnoreCase("721"));
    }

    /**
     * Verifica se a transação precisa ser realizada com senha através do
     * service code do cartão.
     *
     * @return needPassword, precisa ser realizada com senha quando service code conter 0, 3, 5, 6, 7, no terceiro caracter.
     */
    private boolean checkIfCardNeedPassword() {

        // With no service code, a PIN is required only for private label cards.
        if (this.serviceCode == null)
            return this.privateLabel;

        // Reads the third character, so the service code must have at least 3 characters. For
        // example, "201" gives false and "206" gives true.
        return (this.serviceCode.charAt(2) == '0') || (this.serviceCode.charAt(2) == '3') ||
                (this.serviceCode.charAt(2) == '5') || (this.serviceCode.charAt(2) == '6') ||
                (this.serviceCode.charAt(2) == '7');
    }

    /**
     * Efetua o parsing da primeira trilha do cartão magnético.
     *
     * @param track1, primeira trilha do cartão.
     * @return boolean
     */
    private boolean parseTrack1(String track1) {

        // Returns false for null or very short input, so the caller moves on to track 2.
        if (track1 == null || track1.length() <= 2) {
            return false;
        }

        String[] track1data = track1.split("\\^");
        // Three '^' fields: PAN, holder name, then the rest, which starts with expiry as yyMM and
        // the service code at positions 4 to 7.
        if (track1data.length == 3) {

            // Keeps only digits and dots. For example, "%B1234 " becomes "1234".
            this.pan = track1data[0].trim().replaceAll("[^\\d.]", "");
            this.cardHolderName = track1data[1].trim();

            try {
                String expDate = track1data[2].substring(0, 4);
                SimpleDateFormat df = new SimpleDateFormat("yyMM");
                this.cardExpirationDate = df.parse(expDate);

                // A proprietary group identifier is read only when the third field has at least 24
                // characters.
                if (track1data[2].length() >= 24) {
                    this.proprietaryCardGroupIdentifier = track1data[2].substring(12, 24);
                }

            } catch (Throwable throwable) {
                // A bad or short expiry does not reject the card. The expiry becomes the current
                // time instead, and the proprietary identifier is then not read.
                throwable.printStackTrace();
                this.cardExpirationDate = Calendar.getInstance().getTime();
            }
            // A third field of exactly 13 characters is taken to carry no service code.
            if (track1data[2].length() != 13 && track1data[2].length() >= 7)
                this.serviceCode = track1data[2].substring(4, 7).trim();

        } else if (track1data.length == 1) {

            // Trilha 1 sem separador '^': campos em posições fixas após o '%'.
            String[] result = track1.split("%");

            if (result.length != 2) {
                return false;
            }

            if (track1.length() <= 25 || result[1].length() < 32) {
                return false;
            }

            this.pan = result[0].trim().replaceAll("[^\\d.]", "");
            this.cardHolderName = result[1].substring(0, 25).trim();
            this.serviceCode = result[1].substring(29, 32).trim();

            try {
                String expDate = result[1].substring(25, 29);
                SimpleDateFormat df = new SimpleDateFormat("MMyy");
                this.cardExpirationDate = df.parse(expDate);

                if (result[1].length() >= 49) {
                    this.proprietaryCardGroupIdentifier = result[1].substring(37, 49);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
                this.cardExpirationDate = Calendar.getInstance().getTime();
            }

        } else return false;

        return true;
    }

    /**
     * Efetua o parsing da segunda trilha do cartão.
     *
     * @return boolean
     */
    private boolean parseTrack2(String track2) {

        // Needs more than 7 characters. Shorter input leaves pan unset, and validatePan then
        // throws.
        if (track2 == null || track2.length() <= 7) {
            return false;
        }

        // With '=' the layout is PAN=yyMM followed by the service code at positions 4 to 7 after
        // the separator, unless that part is exactly 13 characters long.
        String[] strings = track2.split("=");
        if (strings.length == 2) {

            this.pan = strings[0].trim().replaceAll("[^\\d.]", "");
            try {
                String expDate = strings[1].substring(0, 4);
                SimpleDateFormat df = new SimpleDateFormat("yyMM");
                this.cardExpirationDate = df.parse(expDate);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                this.cardExpirationDate = Calendar.getInstance().getTime();
            }
            if (strings[1].length() != 13 && strings[1].length() >= 7)
                this.serviceCode = track2.split("=")[1].substring(4, 7);

        } else {
            if (strings.length == 1) {
                // With no separator, the first 16 digits are the PAN, and digits 16 to 18 select
                // the proprietary identifier.
                String track2Result = track2.trim().replaceAll("[^\\d.]", "");
                if (track2Result.length() >= 16) {
                    this.pan = track2Result.substring(0, 16);
                    if (track2Result.length() >= 18) {
                        String chdTypeConsumerIdentifier = track2Result.substring(16, 18);
                        if (chdTypeConsumerIdentifier.equalsIgnoreCase("03")) {
                            this.proprietaryCardGroupIdentifier = "000000000003";
                        } else if (chdTypeConsumerIdentifier.equalsIgnoreCase("05")) {
                            this.proprietaryCardGroupIdentifier = "000000000005";
                        } else if (chdTypeConsumerIdentifier.equalsIgnoreCase("04") && track2Result.length() >= 26) {

                            String chdIntegratorIdentifier = track2Result.substring(18, 26);
                            // Always 12 characters. For example, digits 18 to 26 of "12345678"
                            // give "001234567800".
                            this.proprietaryCardGroupIdentifier = "00" + chdIntegratorIdentifier + "00";
                        }
                    }
                }
            } else return false;
        }
        // Returns true even when fewer than 16 digits left pan unset. validatePan rejects that
        // case.
        return true;
    }

    /**
     * Efetua a validação do número do cartão.
     *
     * @throws CardValidationException, caso o pan do cartão seja inválido
     */
    private void validatePan(Context context) throws CardValidationException {

        // The checks run in order: missing PAN, then a length under 12, then the BIN lookup and
        // check digit.
        if (this.pan == null)
            throw new CardValidationException("Número do cartão não capturado.");

        if (this.pan.length() < 12)
            throw new CardValidationException("Número do cartão com tamanho inválido.");

        BinProductDbHelper binProductDbHelper = new BinProductDbHelper(context);
        // The lookup key is the first 10 digits parsed as a long, not the 6-character bin field.
        BinProductEntity binData = binProductDbHelper.selectByBin(Long.parseLong(this.pan.substring(0, 10)));

        // Reset on every call. Only a BIN found in the table can mark the card as private label.
        this.privateLabel = false;
        if (binData != null)
            this.privateLabel = CardHelper.isPrivateLabel(Brand.fromValue(binData.getBrand()));

        // Private label cards skip the check-digit test. All other cards must pass it or the card
        // is rejected.
        if (!this.privateLabel && !CardHelper.isLastDigitValid(this.pan))
            throw new CardValidationException("Dígito verificador do cartão inválido.");
    }


    /**
     * Obtém o AID para realização da transação EMV.
     *
     * @return Identificador da aplicação que está sendo exeutada no cartão
     */
    public byte[] getAidApplicationId() {
        return aidApplicationId;
    }

    /**
     * Configura o AID para realização da transação EMV.
     *
     * @param aidApplicationId Identificador da aplicação que está sendo exeutada no cartão
     */
    public void setAidApplicationId(byte[] aidApplicationId) {
        this.aidApplicationId = aidApplicationId;
    }

    /**
     * Obtém o nome da aplicação que está sendo utilizada no cartão EMV.
     *
     * @return Nome da aplicação que está sendo utilizada no cartão EMV
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Obtém a Trilha 3.
     *
     * @return trilha 3 não mascarada
     */
    public String getTrack3() {
        return track3;
    }

    /**
     * Obtém a Trilha 3.
     *
     * @return trilha 3 não mascarada
     */
    public String getTruncatedTrack3() {
        // Returns track 3 exactly as stored. Nothing is truncated here.
        return track3;
    }

    /**
     * Obtém o bin (6 primeiros dígitos do cartão) do cartão utilizado.
     *
     * @return bin, primeiros 6 dígitos do cartão
     */
    public String getBin() {
        return bin;
    }

    /**
     * Captura tipo de captura do cartão.
     *
     * @return Tipo de captura do cartão.
     */
    public CaptureType getCaptureType() {
        return captureType;
    }

    /**
     * Obtém a data/hora de validade do cartão.
     *
     * @return The card expiration date.
     */
    public Date getCardExpirationDate() {
        return cardExpirationDate;
    }

    /**
     * Obtém o nome do portador do cartão.
     *
     * @return, nome do portador
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * Obtém o CVV do cartão.
     *
     * @return CVV
     */
    public String getCvv() {
        return cvv;
    }

    /**
     * Obtém os 4 últimos números do cartão.
     *
     * @return 4 últimos dígitos do cartão
     */
    public String getLast4Pan() {
        // Safe only because every constructor makes validatePan enforce a PAN of at least 12
        // characters.
        return pan.substring(pan.length() - 4, pan.length());
    }

    /**
     * Obtém PAN mascarado, apenas os 4 últimos dígitos não são mascarados.
     *
     * @return String
     */
    public String getMaskedPan() {
        return "****" + pan.substring(pan.length() - 4, pan.length());
    }

    /**
     * Obtém número do cartão.
     *
     * @return pan, número do cartão
     */
    public String getPan() {
        return pan;
    }

    /**
     * Obtém número sequencial do pan.
     *
     * @return o número sequencila do pan
     */
    public int getPanSequenceNumber() {
        return panSequenceNumber;
    }

    /**
     * Obtém o identificador de cartões proprietários.
     *
     * @return identificador de cartões proprietários
     */
    public String getProprietaryCardGroupIdentifier() {
        return proprietaryCardGroupIdentifier;
    }

    /**
     * Obtém service Code.
     *
     * @return serviceCode, service Code.
     */
    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * Obtém a Trilha 1 não mascarada.
     *
     * @return trilha 1 não mascarada
     */
    public String getTrack1() {
        return track1;
    }

    /**
     * Obtém a Trilha 2 não mascarada.
     *
     * @return trilha 2 não mascarada
     */
    public String getTrack2() {
        return track2;
    }

    /**
     * Obtém o pan truncado do cartão.
     *
     * @return truncated pan
     */
    public String getTruncatedPan() {
        String result = null;

        // Returns null for a PAN of 6 characters or fewer. Otherwise it keeps the first 6 digits
        // and pads with '0' to the PAN's own length.
        if (!Utilities.STRINGS.isNullOrEmpty(this.pan) && this.pan.length() > 6)
            result = Utilities.STRINGS.padRight(this.pan.substring(0, 6), '0', this.pan.length());

        return result;
    }

    /**
     * Obtém a primeira trilha com o número do cartão truncado.
     *
     * @return trilha 1 truncada, ou null caso não seja possível obtê-la.
     */
    public String getTruncatedTrack1() {
        String result = null;

        if (!Utilities.STRINGS.isNullOrEmpty(this.track1)) {

            // '^' is swapped for '@' before splitting, so a track whose fields contain '@' no
            // longer gives exactly 3 parts and yields null.
            String[] data = this.track1.replace('^', '@').split("@");
            if (data.length == 3) {
                String pan = data[0];

                // Keeps the first 7 characters of the first field, while track 2 keeps 6.
                result = Utilities.STRINGS.padRight(pan.substring(0, 7), '0', pan.length()) + "^" + data[1] + "^" + data[2];
            }
        }

        return result;
    }

    /**
     * Obtém a segunda trilha com o número do cartão truncado.
     *
     * @return trilha 2 truncada, ou null caso não seja possível obtê-la.
     */
    public String getTruncatedTrack2() {
        String result = null;

        if (!Utilities.STRINGS.isNullOrEmpty(this.track2)) {

            String[] data = this.track2.split("=");
            if (data.length == 2) {

                String pan = data[0];
                // Only a track with exactly one '=' is rebuilt. Anything else yields null.
                result = Utilities.STRINGS.padRight(pan.substring(0, 6), '0', pan.length()) + "=" + data[1];
            }
        }

        return result;
    }

    /**
     * Obtém o tipo do cartão lido.
     *
     * @return TipoDeCartão
     */
    public SaidaComandoGetCard.TipoCartaoLido getCardType() {
        return cardType;
    }

    /**
     * Indica que o cartão precisa de senha.
     *
     * @return True, caso o cartão precise de senha.
     */
    public boolean isNeedPassword() {
        return needPassword;
    }

    /**
     * Indica que é um cartão EMV (com chip).
     *
     * @return True, caso o cartão seja EMV
     */
    public boolean isEmvCard() {
        return emvCard;
    }

    /**
     * Obtém o ID do Accredit.
     *
     * @return ID do Accredit
     */
    public int getAidAccreditId() {
        return aidAccreditId;
    }

    public void setAidAccreditId(int aidAccreditId) {
        this.aidAccreditId = aidAccreditId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * Obtém o identificador do AID utilizado.
     *
     * @return O identificador do AID utilizado.
     */
    public int getAidTableIndex() {
        return aidTableIndex;
    }

    /**
     * Altera o identificador do AID utilizado.
     *
     * @param aidTableIndex O identificador do AID utilizado.
     */
    public void setAidTableIndex(int aidTableIndex) {
        this.aidTableIndex = aidTableIndex;
    }

    /**
     * Altera o tipo de captura do cartão.
     *
     * @param captureType Tipo de captura do cartão.
     */
    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    /**
     * Altera o identificador de cartões proprietários.
     *
     * @param proprietaryCardGroupIdentifier identificador de cartões proprietários
     */
    public void setProprietaryCardGroupIdentifier(String proprietaryCardGroupIdentifier) {
        this.proprietaryCardGroupIdentifier = proprietaryCardGroupIdentifier;
    }

    @Override
    public String toString() {
        // The tracks and PAN pass through the CardHelper truncation helpers. The CVV, track 3 and
        // the AID fields are left out.
        return "CardData{" +
                "track1='" + CardHelper.truncateTrack1(track1) + '\'' +
                ", track2='" + CardHelper.truncateTrack2(track2) + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                ", needPassword=" + needPassword +
                ", cardHolderName='" + cardHolderName + '\'' +
                ", cardExpirationDate=" + cardExpirationDate +
                ", applicationName='" + applicationName + '\'' +
                ", pan='" + CardHelper.truncateCardNumber(pan) + '\'' +
                '}';
    }
}
