package br.com.talrezo.sunmi.ppcomp.hcless;

import android.os.RemoteException;

import java.util.Map;

import sunmi.paylib.SunmiPayKernel;

/**
 * Leitura de tags do kernel Sunmi (EMVOptV2.getTlvList) e das tags proprietarias do HCLESS.
 */
public class HCLESS_Tag {
    private final SunmiPayKernel sdk;

    public HCLESS_Tag(SunmiPayKernel sdk) {
        this.sdk = sdk;
    }

    /**
     * Copia para out o valor da tag lida do kernel; retorna o tamanho, ou 0 quando o kernel nao
     * tem a tag.
     */
    public int getEMVTag(int tag, byte[] out, int opCode) {
        String hexTag = Integer.toHexString(tag).toUpperCase();
        byte[] tlv = new byte[1024];
        try {
            int len = sdk.mEMVOptV2.getTlvList(opCode, new String[]{hexTag}, tlv);
            if (len <= 0) {
                return 0;
            }
            Map<String, byte[]> tags = HCLESS_Util.parseTlv(tlv, Math.min(len, tlv.length));
            byte[] value = tags.get(hexTag);
            if (value == null) {
                return 0;
            }
            int n = Math.min(value.length, out.length);
            System.arraycopy(value, 0, out, 0, n);
            return n;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Tags proprietarias: 1F0C e o nome da aplicacao (tag 50). Outras retornam 0.
     */
    public int getPropTag(int tag, byte[] out, int opCode) {
        if (tag == 0x1F0C) {
            return getEMVTag(0x50, out, opCode);
        }
        return 0;
    }
}
