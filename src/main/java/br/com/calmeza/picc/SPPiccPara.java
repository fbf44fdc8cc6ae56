/*
 * Holds one set of contactless reader settings as plain mutable fields, read and written only
 * through matching getter and setter pairs whose names end in SP. Most settings are a _val field
 * with a _w byte beside it, and the class keeps no link between the two, so setting one never
 * changes or checks the other. No method validates, converts or combines values; each setter
 * stores its argument as given and each getter returns it unchanged. The class defines no equals
 * or hashCode, so two instances holding the same values still compare unequal with equals.
 */
package br.com.calmeza.picc;

/**
 * Contactless reader parameters, each setting kept as a _val field beside a _w byte. A new
 * instance holds zero in every numeric field and null in reserved, drvVer and drvDate, so callers
 * must handle null from those three getters.
 */
public class SPPiccPara {
    /**
     * Only this field, wait_retry_limit_val and card_buffer_val are int, while their _w partners
     * stay byte. Keep the int type, since values above 127 do not fit in a byte.
     */
    private int protocol_layer_fwt_set_val;
    /**
     * This byte is set apart from the int protocol_layer_fwt_set_val, and neither setter touches
     * the other field, so a caller that needs both must set both.
     */
    private byte protocol_layer_fwt_set_w;
    /**
     * Starts null. The setter keeps the caller's array reference, so writes the caller later makes
     * to that array change what this object holds.
     */
    private byte[] reserved;
    /**
     * Byte fields are signed in Java, so a stored 0xC8 reads back from its getter as -56. Mask
     * with & 0xFF to get 200 before comparing or widening.
     */
    private byte card_RxThreshold_val;
    private byte card_RxThreshold_w;
    private byte card_type_check_val;
    private byte card_type_check_w;
    private byte a_conduct_val;
    private byte a_conduct_w;
    private byte b_card_antenna_gain_val;
    private byte b_card_antenna_gain_w;
    private byte f_conduct_val;
    private byte f_conduct_w;
    private byte a_card_RxThreshold_val;
    private byte a_card_RxThreshold_w;
    private byte a_card_filter_val;
    private byte a_card_filter_w;
    private byte b_card_filter_val;
    private byte b_card_filter_w;
    private byte f_card_RxThreshold_val;
    private byte f_card_RxThreshold_w;
    private byte f_card_antenna_gain_val;
    private byte f_card_antenna_gain_w;
    private byte a_modulate_val;
    private byte a_modulate_w;
    private byte b_modulate_val;
    private byte b_modulate_w;
    private byte a_card_antenna_gain_val;
    private byte a_card_antenna_gain_w;
    private byte f_modulate_val;
    private byte f_modulate_w;
    private byte f_card_filter_val;
    private byte f_card_filter_w;
    private int wait_retry_limit_val;
    private byte wait_retry_limit_w;
    private int card_buffer_val;
    private byte card_buffer_w;
    private byte m_conduct_val;
    private byte m_conduct_w;
    /**
     * These two are the only text fields. They are returned exactly as stored, with no parsing or
     * formatting in this class.
     */
    private String drvVer;
    private String drvDate;
    /**
     * The names in this pair do not match: the value is user_control_key_val but its partner is
     * user_control_w, and the getters and setters follow those field names exactly.
     */
    private byte user_control_key_val;
    private byte user_control_w;
    /**
     * This pair is declared with _w before _val, unlike the others. The getters and setters do not
     * depend on declaration order.
     */
    private byte configure_technology_type_w;
    private byte configure_technology_type_val;
    private byte picc_cmd_exchange_set_w;
    private byte picc_cmd_exchange_set_val;

    /**
     * There is no constructor that takes values and no builder, so every setting must go through
     * its own setter after this empty instance is created.
     */
    public SPPiccPara() {
    }

    /**
     * Callers that narrow this int to a byte keep only its low eight bits, so 300 becomes 44 and
     * 256 becomes 0.
     */
    public int getProtocol_layer_fwt_set_valSP() {
        return this.protocol_layer_fwt_set_val;
    }

    public byte getProtocol_layer_fwt_set_wSP() {
        return this.protocol_layer_fwt_set_w;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it are seen by
     * every other holder of this object.
     */
    public byte[] getReservedSP() {
        return this.reserved;
    }

    public byte getCard_RxThreshold_valSP() {
        return this.card_RxThreshold_val;
    }

    public byte getCard_RxThreshold_wSP() {
        return this.card_RxThreshold_w;
    }

    public byte getCard_type_check_valSP() {
        return this.card_type_check_val;
    }

    public byte getCard_type_check_wSP() {
        return this.card_type_check_w;
    }

    public byte getA_conduct_valSP() {
        return this.a_conduct_val;
    }

    public byte getA_conduct_wSP() {
        return this.a_conduct_w;
    }

    public byte getB_card_antenna_gain_valSP() {
        return this.b_card_antenna_gain_val;
    }

    public byte getB_card_antenna_gain_wSP() {
        return this.b_card_antenna_gain_w;
    }

    public byte getF_conduct_valSP() {
        return this.f_conduct_val;
    }

    public byte getF_conduct_wSP() {
        return this.f_conduct_w;
    }

    public byte getA_card_RxThreshold_valSP() {
        return this.a_card_RxThreshold_val;
    }

    public byte getA_card_RxThreshold_wSP() {
        return this.a_card_RxThreshold_w;
    }

    public byte getA_card_filter_valSP() {
        return this.a_card_filter_val;
    }

    public byte getA_card_filter_wSP() {
        return this.a_card_filter_w;
    }

    public byte getB_card_filter_valSP() {
        return this.b_card_filter_val;
    }

    public byte getB_card_filter_wSP() {
        return this.b_card_filter_w;
    }

    public byte getF_card_RxThreshold_valSP() {
        return this.f_card_RxThreshold_val;
    }

    public byte getF_card_RxThreshold_wSP() {
        return this.f_card_RxThreshold_w;
    }

    public byte getF_card_antenna_gain_valSP() {
        return this.f_card_antenna_gain_val;
    }

    public byte getF_card_antenna_gain_wSP() {
        return this.f_card_antenna_gain_w;
    }

    public byte getA_modulate_valSP() {
        return this.a_modulate_val;
    }

    public byte getA_modulate_wSP() {
        return this.a_modulate_w;
    }

    public byte getB_modulate_valSP() {
        return this.b_modulate_val;
    }

    public byte getB_modulate_wSP() {
        return this.b_modulate_w;
    }

    public byte getA_card_antenna_gain_valSP() {
        return this.a_card_antenna_gain_val;
    }

    public byte getA_card_antenna_gain_wSP() {
        return this.a_card_antenna_gain_w;
    }

    public byte getF_modulate_valSP() {
        return this.f_modulate_val;
    }

    public byte getF_modulate_wSP() {
        return this.f_modulate_w;
    }

    public byte getF_card_filter_valSP() {
        return this.f_card_filter_val;
    }

    public byte getF_card_filter_wSP() {
        return this.f_card_filter_w;
    }

    /**
     * Returned as a full int, so no sign masking is needed here, unlike the byte getters.
     */
    public int getWait_retry_limit_valSP() {
        return this.wait_retry_limit_val;
    }

    public byte getWait_retry_limit_wSP() {
        return this.wait_retry_limit_w;
    }

    /**
     * The setter accepts any int, including negatives, so check the sign before using this value
     * as a size or an array length.
     */
    public int getCard_buffer_valSP() {
        return this.card_buffer_val;
    }

    public byte getCard_buffer_wSP() {
        return this.card_buffer_w;
    }

    public byte getM_conduct_valSP() {
        return this.m_conduct_val;
    }

    public byte getM_conduct_wSP() {
        return this.m_conduct_w;
    }

    public String getDrvVerSP() {
        return this.drvVer;
    }

    public String getDrvDateSP() {
        return this.drvDate;
    }

    public byte getUser_control_key_valSP() {
        return this.user_control_key_val;
    }

    public byte getUser_control_wSP() {
        return this.user_control_w;
    }

    public byte getConfigure_technology_type_valSP(){
        return this.configure_technology_type_val;
    }

    public byte getConfigure_technology_type_wSP(){
        return this.configure_technology_type_w;
    }

    public byte getPicc_cmd_exchange_set_valSP() {
        return this.picc_cmd_exchange_set_val;
    }

    public byte getPicc_cmd_exchange_set_wSP() {
        return this.picc_cmd_exchange_set_w;
    }

    /**
     * No range check: any int is stored as is, including zero and negative values.
     */
    public void setProtocol_layer_fwt_set_valSP(int value) {
        this.protocol_layer_fwt_set_val = value;
    }

    public void setProtocol_layer_fwt_set_wSP(byte value) {
        this.protocol_layer_fwt_set_w = value;
    }

    /**
     * Passing null stores null and returns the object to its initial state for this field. No copy
     * is made, so the same array may end up shared with other holders.
     */
    public void setReservedSP(byte[] value) {
        this.reserved = value;
    }

    /**
     * Byte setters take a byte, so callers holding an int must cast it, and the cast keeps only
     * the low eight bits. For example, (byte) 200 stores -56 and (byte) 300 stores 44, so values
     * above 255 wrap without an error.
     */
    public void setCard_RxThreshold_valSP(byte value) {
        this.card_RxThreshold_val = value;
    }

    public void setCard_RxThreshold_wSP(byte value) {
        this.card_RxThreshold_w = value;
    }

    public void setCard_type_check_valSP(byte value) {
        this.card_type_check_val = value;
    }

    public void setCard_type_check_wSP(byte value) {
        this.card_type_check_w = value;
    }

    public void setA_conduct_valSP(byte value) {
        this.a_conduct_val = value;
    }

    public void setA_conduct_wSP(byte value) {
        this.a_conduct_w = value;
    }

    public void setB_card_antenna_gain_valSP(byte value) {
        this.b_card_antenna_gain_val = value;
    }

    public void setB_card_antenna_gain_wSP(byte value) {
        this.b_card_antenna_gain_w = value;
    }

    public void setF_conduct_valSP(byte value) {
        this.f_conduct_val = value;
    }

    public void setF_conduct_wSP(byte value) {
        this.f_conduct_w = value;
    }

    public void setA_card_RxThreshold_valSP(byte value) {
        this.a_card_RxThreshold_val = value;
    }

    public void setA_card_RxThreshold_wSP(byte value) {
        this.a_card_RxThreshold_w = value;
    }

    public void setA_card_filter_valSP(byte value) {
        this.a_card_filter_val = value;
    }

    public void setA_card_filter_wSP(byte value) {
        this.a_card_filter_w = value;
    }

    public void setB_card_filter_valSP(byte value) {
        this.b_card_filter_val = value;
    }

    public void setB_card_filter_wSP(byte value) {
        this.b_card_filter_w = value;
    }

    public void setF_card_RxThreshold_valSP(byte value) {
        this.f_card_RxThreshold_val = value;
    }

    public void setF_card_RxThreshold_wSP(byte value) {
        this.f_card_RxThreshold_w = value;
    }

    public void setF_card_antenna_gain_valSP(byte value) {
        this.f_card_antenna_gain_val = value;
    }

    public void setF_card_antenna_gain_wSP(byte value) {
        this.f_card_antenna_gain_w = value;
    }

    public void setA_modulate_valSP(byte value) {
        this.a_modulate_val = value;
    }

    public void setA_modulate_wSP(byte value) {
        this.a_modulate_w = value;
    }

    public void setB_modulate_valSP(byte value) {
        this.b_modulate_val = value;
    }

    public void setB_modulate_wSP(byte value) {
        this.b_modulate_w = value;
    }

    public void setA_card_antenna_gain_valSP(byte value) {
        this.a_card_antenna_gain_val = value;
    }

    public void setA_card_antenna_gain_wSP(byte value) {
        this.a_card_antenna_gain_w = value;
    }

    public void setF_modulate_valSP(byte value) {
        this.f_modulate_val = value;
    }

    public void setF_modulate_wSP(byte value) {
        this.f_modulate_w = value;
    }

    public void setF_card_filter_valSP(byte value) {
        this.f_card_filter_val = value;
    }

    public void setF_card_filter_wSP(byte value) {
        this.f_card_filter_w = value;
    }

    /**
     * Any int is accepted, so values above 127 are stored whole. The paired
     * setWait_retry_limit_wSP still takes only a byte.
     */
    public void setWait_retry_limit_valSP(int value) {
        this.wait_retry_limit_val = value;
    }

    public void setWait_retry_limit_wSP(byte value) {
        this.wait_retry_limit_w = value;
    }

    /**
     * Stored as given with no bounds check. A zero or negative value passes through to every
     * caller of getCard_buffer_valSP.
     */
    public void setCard_buffer_valSP(int value) {
        this.card_buffer_val = value;
    }

    public void setCard_buffer_wSP(byte value) {
        this.card_buffer_w = value;
    }

    public void setM_conduct_valSP(byte value) {
        this.m_conduct_val = value;
    }

    public void setM_conduct_wSP(byte value) {
        this.m_conduct_w = value;
    }

    /**
     * The string is stored without trimming or format checks, so an empty string, a null or any
     * other text reads back exactly as passed.
     */
    public void setDrvVerSP(String value) {
        this.drvVer = value;
    }

    public void setDrvDateSP(String value) {
        this.drvDate = value;
    }

    /**
     * The setter name keeps the key_val suffix of its field, while its partner below drops the
     * word key, matching user_control_w.
     */
    public void setUser_control_key_valSP(byte value) {
        this.user_control_key_val = value;
    }

    public void setUser_control_wSP(byte value) {
        this.user_control_w = value;
    }

    /**
     * Like every byte setter here, this stores the value and its partner field is left unchanged,
     * so callers that need both must call both.
     */
    public void setConfigure_technology_type_valSP(byte value) {
        this.configure_technology_type_val = value;
    }

    public void setConfigure_technology_type_wSP(byte value) {
        this.configure_technology_type_w = value;
    }

    public void setPicc_cmd_exchange_set_valSP(byte value) {
        this.picc_cmd_exchange_set_val = value;
    }

    /**
     * Each setter returns void, so calls cannot be chained and every setting needs its own
     * statement on the instance.
     */
    public void setPicc_cmd_exchange_set_wSP(byte value) {
        this.picc_cmd_exchange_set_w = value;
    }
}
