package br.com.talrezo.sunmi.ppcomp.hcless;

import android.os.RemoteException;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;

import support.bluetooth.HexUtils;

import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.CapkV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sunmi.paylib.SunmiPayKernel;

/**
 * Conversoes do kernel: hexadecimal, TLV, tipo das tags e os beans do Sunmi (AidV2, CapkV2,
 * EmvTermParamV2) montados a partir dos dados de uma aplicacao.
 */
public class HCLESS_Util {

    /** Tag propria que leva uma CAPK (formato de TabelaCAPK.obtemDadosKernel). */
    public static final int TAG_CAPK = 0xDF8E01;

    private static final List<Integer> TAGS_TERMINAL = Arrays.asList(
            0x9F1A, 0x5F2A, 0x5F36, 0x9F33, 0x9F40, 0x9F35, 0x9F16, 0x9F15, 0x9F1C, 0x9F4E, 0x9F53);
    private static final List<Integer> TAGS_COMUNS = Arrays.asList(0x81, 0x9F02, 0x9F03, 0x9C, 0x9A, 0x9F21);

    public static String bytes2HexStr(byte[] bArray) {
        return HexUtils.bytesToHexString(bArray);
    }

    public static byte[] hexStr2Bytes(String hex) {
        return Utils.hexStringToByteArray(hex);
    }

    public static byte hexStr2Byte(String hex) {
        return (byte) Integer.parseInt(hex.substring(0, 2), 16);
    }

    /** 1 dado do terminal, 3 CAPK, 4 dado comum da transacao, 2 dado do AID. */
    public static int getTagType(int tag) {
        if (TAGS_TERMINAL.contains(tag)) {
            return 1;
        } else if (tag == TAG_CAPK) {
            return 3;
        } else if (TAGS_COMUNS.contains(tag)) {
            return 4;
        }
        return 2;
    }

    /**
     * Le uma CAPK (RID, indice, tamanho e expoente, tamanho e modulo) e a entrega as aplicacoes do
     * mesmo RID.
     */
    public static void addCAPKList(String hex, List<HCLESS_App> appList) {
        String rid = hex.substring(0, 10);
        String index = hex.substring(10, 12);
        int expLen = Integer.parseInt(hex.substring(12, 14), 16) * 2;
        String exponent = hex.substring(14, 14 + expLen);
        int modLen = Integer.parseInt(hex.substring(14 + expLen, 16 + expLen), 16) * 2;
        String modulus = hex.substring(16 + expLen, 16 + expLen + modLen);
        HCLESS_CAPK capk = new HCLESS_CAPK(rid, index, exponent, modulus);
        for (HCLESS_App app : appList) {
            if (app.getAID().startsWith(rid)) {
                app.getCapk().add(capk);
            }
        }
    }

    /** Numero decimal em texto para binario de len bytes em hexadecimal: ("10000", 4) da "00002710". */
    public static String numStrToHexStrArray(String num, int len) {
        return String.format("%0" + (len * 2) + "X", Long.parseLong(num));
    }

    /** Limite em binario de 4 bytes (hexadecimal) para n12: "00002710" da "000000010000". */
    private static byte[] n12(String hexBinario) {
        return hexStr2Bytes(String.format(Locale.ROOT, "%012d", Long.parseLong(hexBinario, 16)));
    }

    public static AidV2 defDataAidV2(HCLESS_App app) {
        Map<Integer, String> aidData = app.getDataAid();
        AidV2 aid = new AidV2();
        aid.aid = hexStr2Bytes(app.getAID());
        aid.selFlag = 0;
        aid.version = hexStr2Bytes(aidData.get(0x9F09));
        aid.TACDefault = hexStr2Bytes(aidData.get(0xDF8120));
        aid.TACDenial = hexStr2Bytes(aidData.get(0xDF8121));
        aid.TACOnline = hexStr2Bytes(aidData.get(0xDF8122));
        aid.floorLimit = hexStr2Bytes(aidData.getOrDefault(0x9F1B, aidData.getOrDefault(0xDF8123, "00000000")));
        aid.dDOL = hexStr2Bytes(aidData.get(0x9F49));
        aid.tDOL = hexStr2Bytes(aidData.get(0x97));
        if (aidData.containsKey(0xDF8124)) {
            aid.termClssLmt = n12(aidData.get(0xDF8124));
            aid.termClssOfflineFloorLmt = n12(aidData.getOrDefault(0xDF8123, "00000000"));
            aid.cvmLmt = n12(aidData.getOrDefault(0xDF8126, "00000000"));
        }
        return aid;
    }

    /** A soma de verificacao e o SHA-1 de RID, indice, modulo e expoente. */
    public static CapkV2 defDataCapkV2(HCLESS_CAPK capk) {
        CapkV2 capkV2 = new CapkV2();
        capkV2.rid = hexStr2Bytes(capk.getRid());
        capkV2.index = hexStr2Byte(capk.getIndex());
        capkV2.hashInd = 1;
        capkV2.arithInd = 1;
        capkV2.modul = hexStr2Bytes(capk.getModulus());
        capkV2.exponent = hexStr2Bytes(capk.getExponent());
        try {
            capkV2.checkSum = MessageDigest.getInstance("SHA-1").digest(
                    hexStr2Bytes(capk.getRid() + capk.getIndex() + capk.getModulus() + capk.getExponent()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return capkV2;
    }

    public static EmvTermParamV2 defDataEmvTermParamV2(HCLESS_App app) {
        Map<Integer, String> termData = app.getDataTerm();
        EmvTermParamV2 param = new EmvTermParamV2();
        param.countryCode = termData.get(0x9F1A);
        param.currencyCode = termData.get(0x5F2A);
        return param;
    }

    /**
     * Envia ao kernel, na operacao da aplicacao, os dados do terminal e do AID, menos o AID e as
     * tags proprias da biblioteca (DF8E..).
     */
    public static void setTLVAidData(HCLESS_App app) {
        Map<Integer, String> dados = new LinkedHashMap<Integer, String>(app.getDataTerm());
        dados.putAll(app.getDataAid());
        for (Map.Entry<Integer, String> dado : dados.entrySet()) {
            int tag = dado.getKey();
            if (tag == 0x9F06 || (tag >> 8) == 0xDF8E) {
                continue;
            }
            try {
                SunmiPayKernel.getInstance().mEMVOptV2.setTlv(app.getOpCode(), Integer.toHexString(tag).toUpperCase(), dado.getValue());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** Le as tags de um TLV binario (tag em hexadecimal -> valor); tags construidas ficam inteiras. */
    public static Map<String, byte[]> parseTlv(byte[] tlv, int len) {
        Map<String, byte[]> tags = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            int inicio = i;
            if ((tlv[i++] & 0x1F) == 0x1F) {
                while ((tlv[i++] & 0x80) != 0) {
                }
            }
            String tag = bytes2HexStr(Arrays.copyOfRange(tlv, inicio, i));
            int tamanho = tlv[i++] & 0xFF;
            if (tamanho > 0x80) {
                int bytes = tamanho & 0x7F;
                tamanho = 0;
                while (bytes-- > 0) {
                    tamanho = (tamanho << 8) | (tlv[i++] & 0xFF);
                }
            }
            tags.put(tag, Arrays.copyOfRange(tlv, i, i + tamanho));
            i += tamanho;
        }
        return tags;
    }

    /** Separa uma lista de tags em hexadecimal ("9F269F2795") em tags ("9F26", "9F27", "95"). */
    public static List<String> parseListaTags(String lista) {
        List<String> tags = new ArrayList<>();
        byte[] bytes = hexStr2Bytes(lista);
        int i = 0;
        while (i < bytes.length) {
            int inicio = i;
            if ((bytes[i++] & 0x1F) == 0x1F) {
                while (i < bytes.length && (bytes[i++] & 0x80) != 0) {
                }
            }
            tags.add(bytes2HexStr(Arrays.copyOfRange(bytes, inicio, i)));
        }
        return tags;
    }

    /** Acrescenta tag, tamanho e valor a um TLV em montagem. */
    public static void addTlv(ByteArrayOutputStream tlv, String tag, byte[] valor) {
        byte[] bytesTag = hexStr2Bytes(tag);
        tlv.write(bytesTag, 0, bytesTag.length);
        if (valor.length > 0x7F) {
            tlv.write(0x81);
        }
        tlv.write(valor.length);
        tlv.write(valor, 0, valor.length);
    }
}
