package br.com.brariren.phonemanager;

/**
 * Codes run from 1001 to 1007 and must stay distinct. Each _MSG constant pairs with the code
 * declared just above it, and GENERIC_ERROR_CODE has no message constant.
 */
public interface SPPhoneManagerErrorCode {
	/**
	 * Exceções genéricas
	 */
	public static final int GENERIC_ERROR_CODE = 1001;
	
	/**
	 * Parametro fora do intervalo válido
	 */
	public static final int INVALID_PARAMETER_CODE = 1002;
	public static final String INVALID_PARAMETER_MSG = "Used parameter is invalid";
	
	/**
	 * Metodo não disponível/implementado pelo fabricante
	 */
	public static final int METHOD_UNAVAILABLE_CODE = 1003;
	public static final String METHOD_UNAVAILABLE_MSG = "Method not available to the manufacturer";
	
	/**
	 * Serviço não disponivel/não iniciado.
	 */
	public static final int SERVICE_UNAVAILABLE_CODE = 1004;
	public static final String SERVICE_UNAVAILABLE_MSG = "The service hasn't started or it's unavailable";
	
	/**
	 * Bluetooth não conectado.
	 */
	public static final int BLUETOOTH_NOT_CONNECTED = 1005;
	public static final String BLUETOOTH_NOT_CONNECTED_MSG = "Bluetooth not connected";
	
	/**
	 *  A dimensão da imagem excede 1Mb. A imagem não pode ser impressa.
	 */
	public static final int BITMAP_EXCEEDING_CODE = 1006;
	public static final String BITMAP_EXCEEDING_MSG = "The picture exceeding 1Mb cannot be printed";
	
	/**
	 * O arquivo do TTF não existe.
	 */
	public static final int TTF_FILE_NOT_EXIST_CODE = 1007;
	public static final String TTF_FILE_NOT_EXIST_MSG = "ttf file does not exist"; 
	
}
