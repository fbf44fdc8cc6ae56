/*
 * Holds shared string keys and integer codes as public static constants, grouped as text and
 * barcode attribute keys, proxy setting keys, QR and text-style keys, availability states, printer
 * status codes and battery charge limit keys with defaults. The class has no methods or state of
 * its own.
 */
package br.com.brariren.util;

public class Constants {

    /**
     * Every key in this group, and in the barcode, QR and styling groups below, starts with
     * key_attributes_. KEY_FONT_TYPE and the proxy and charge-limit keys do not.
     */
    public static final String KEY_UNDERLINE = "key_attributes_underline";
    public static final String KEY_DOUBLESTRIKE = "key_attributes_doublestrike";
    public static final String KEY_PAPERWIDTH = "key_attributes_paperwidth";
    public static final String KEY_MARGINLEFT = "key_attributes_marginleft";
    public static final String KEY_MARGINRIGHT = "key_attributes_marginright";
    public static final String KEY_MARGINTOP = "key_attributes_margintop";
    public static final String KEY_MARGINBOTTOM = "key_attributes_marginbottom";
    public static final String KEY_LINESPACE = "key_attributes_linespace";
    public static final String KEY_WORDSPACING = "key_attributes_wordspacing";
    public static final String KEY_LETTERSPACING = "key_attributes_letterspacing";
    public static final String KEY_ALIGN = "key_attributes_align";
    public static final String KEY_GRAY = "key_attributes_gray";
    public static final String KEY_CODETABLE = "key_attributes_codetable";

    public static final String KEY_BARALIGN = "key_attributes_baraligh";
    public static final String KEY_BARFORMAT = "key_attributes_barformat";
    public static final String KEY_BARHEIGHT = "key_attributes_barheight";
    public static final String KEY_BARHRIPOS = "key_attributes_barhripos";
    public static final String KEY_BARWIDTH = "key_attributes_barwidth";

    // 网络
    public static final String KEY_PROXYSETTINGS_TYPE = "proxy_type";
    /**
     * The proxy keys use plain names without the key_attributes_ prefix.
     */
    public static final String KEY_PROXYINFO_HOST = "proxy_server_host";
    public static final String KEY_PROXYINFO_PROT = "proxy_server_port";
    public static final String KEY_PROXYINFO_AGENT = "proxy_server_agent";
    public static final String KEY_PROXYINFO_PAC = "proxy_pac_address";

    public static final String KEY_QRSIZE = "key_attributes_qrsize";
    public static final String KEY_QRERROR = "key_attributes_qrerror";
    public static final String KEY_QRSAVE = "key_attributes_qrsave";

    public static final String KEY_REVERSE = "key_attributes_reverse";
    public static final String KEY_WEIGHT = "key_attributes_weight";
    public static final String KEY_TYPEFACE = "key_attributes_typeface";
    public static final String KEY_TEXTSIZE = "key_attributes_textsize";
    public static final String KEY_TEXTSCALEX = "key_attributes_textscalex";
    /**
     * Unlike its neighbours, this is not a lookup key but the literal two-character delimiter ##.
     */
    public static final String KEY_NTP_SEPARATOR = "##";
    
    public static final String KEY_FONT_TYPE = "key_font_type";
    public static final String KEY_INVERT_BITMAP = "key_attributes_invert_bitmap";

    //未知
    public static final int UNKNOWN = 0;
    //可用
    public static final int AVAILABLE = 1;
    //当前
    public static final int CURRENT = 2;
    //禁用
    public static final int FORBIDDEN = 3;
    
    /**
     * Codes 0 to 5 are contiguous, but the no-printer and upgrade-failure codes jump to 505 and
     * 507. A check over the range 0..5 therefore matches neither of them.
     */
    public static final int STATUS_PRINTER_STATE_NORMAL = 0;// 打印机正常
    public static final int STATUS_PRINTER_STATE_NO_PAPER = 1;// 打印机缺纸
    public static final int STATUS_PRINTER_STATE_TEMPERATURE_HIGH = 2;//打印机温度过高
    public static final int STATUS_PRINTER_STATE_NO_COVERED = 3;//打印机开盖
    public static final int STATUS_PRINTER_STATE_PREPARING = 4;//打印机准备中
    public static final int STATUS_PRINTER_STATE_COMM_EXCEPTION = 5;//打印机通信异常
    public static final int STATUS_PRINTER_STATE_NO_PRINTER = 505;//no printer
    
    public static final int STATUS_PRINTER_STATE_UPGRADE_FAIL = 507;//固件升级失败
    
    /**
     * These three keys are plain names that lack the key_attributes_ prefix.
     */
    public final static String KEY_CHARGE_LIMIT_ENABLE = "charge_limit";
    public final static String KEY_CHARGE_LIMIT_LOW = "charge_limit_low";
    public final static String KEY_CHARGE_LIMIT_HIGH = "charge_limit_high";
    /**
     * The default low limit of 15 stays below the default high limit of 35, which keeps the pair
     * ordered low then high.
     */
    public final static int DEFAULT_CHARGE_LIMIT_LOW_VALUE = 15;
    public final static int DEFAULT_CHARGE_LIMIT_HIGH_VALUE = 35;

}
