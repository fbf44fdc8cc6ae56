package br.com.ralvelio.p2.internal.message;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Envelope das mensagens trocadas com o host: versão (1 byte), índice da chave (1 byte), CRC32
 * da mensagem (4 bytes, big-endian) e a mensagem.
 */
public class ALEPackage {

    private static final byte VERSION = 1;
    private static final int HEADER_LENGTH = 6;

    private final Context context;

    public ALEPackage(Context context) {
        this.context = context;
    }

    /**
     * Monta o envelope da mensagem com o índice de chave informado.
     */
    public byte[] getPackageToSend(byte[] message, int keyIndex) {
        return ByteBuffer.allocate(HEADER_LENGTH + message.length)
                .put(VERSION)
                .put((byte) keyIndex)
                .putInt(crc(message))
                .put(message)
                .array();
    }

    /**
     * Retorna a mensagem do envelope recebido, ou null se o envelope é inválido.
     */
    public byte[] getReceivedPackage(byte[] receivedPackage) {
        if (receivedPackage == null || receivedPackage.length < HEADER_LENGTH || receivedPackage[0] != VERSION) {
            return null;
        }
        byte[] message = Arrays.copyOfRange(receivedPackage, HEADER_LENGTH, receivedPackage.length);
        return ByteBuffer.wrap(receivedPackage, 2, 4).getInt() == crc(message) ? message : null;
    }

    /**
     * Índice da chave informado no envelope.
     */
    public static int getKeyIndex(byte[] receivedPackage) {
        return receivedPackage[1] & 0xFF;
    }

    private static int crc(byte[] message) {
        CRC32 crc32 = new CRC32();
        crc32.update(message);
        return (int) crc32.getValue();
    }
}
