package br.com.ralvelio.p2.internal.message.socket;

import android.content.Context;

import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionTimeoutException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Cliente socket do switch de pagamentos: uma conexão por mensagem, cada pacote precedido do seu
 * tamanho (4 bytes, big-endian). Endereço e porta vêm das propriedades de sistema
 * "ralvelio.switch.host" e "ralvelio.switch.port".
 */
public class SwitchSocketClient {

    public static final String PROPERTY_HOST = "ralvelio.switch.host";
    public static final String PROPERTY_PORT = "ralvelio.switch.port";

    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 9021;
    private static final int CONNECT_TIMEOUT = 10000;

    private static SwitchSocketClient instance;

    private SwitchSocketClient() {
    }

    public static synchronized SwitchSocketClient getInstance() {
        if (instance == null) {
            instance = new SwitchSocketClient();
        }
        return instance;
    }

    /**
     * Envia o pacote e aguarda a resposta até o tempo limite. Sem conexão com o host, lança
     * SocketConnectionException com INTERNET_UNAVAILABLE (nada foi enviado); sem resposta no
     * tempo, SocketConnectionTimeoutException.
     */
    public byte[] sendMessage(Context context, byte[] packageToSend, int timeout) throws SocketConnectionException {
        Socket socket = new Socket();
        try {
            try {
                socket.connect(new InetSocketAddress(System.getProperty(PROPERTY_HOST, DEFAULT_HOST),
                        Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT)), CONNECT_TIMEOUT);
            } catch (IOException e) {
                throw new SocketConnectionException(ErrorCode.INTERNET_UNAVAILABLE.getValue(), "Sem conexão com o host.", e);
            }
            socket.setSoTimeout(timeout);
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeInt(packageToSend.length);
            output.write(packageToSend);
            output.flush();
            DataInputStream input = new DataInputStream(socket.getInputStream());
            byte[] received = new byte[input.readInt()];
            input.readFully(received);
            return received;
        } catch (SocketTimeoutException e) {
            throw new SocketConnectionTimeoutException(ErrorCode.TIMEOUT.getValue(), "Tempo de resposta do host esgotado.", e);
        } catch (IOException e) {
            throw new SocketConnectionException(ErrorCode.CONNECTION_ERROR.getValue(), "Falha na comunicação com o host.", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
