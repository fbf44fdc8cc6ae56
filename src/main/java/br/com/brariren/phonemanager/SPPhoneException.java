package br.com.brariren.phonemanager;

import br.com.brariren.SPGenericException;

/**
 * Erros de PhoneManager
 * 
 *
 */

public class SPPhoneException extends SPGenericException {

	/**
	 * Codigo genérico do erro
	 */
	private int codeError;
	
	/**
	 * Seta o código do erro e a mensagem de erro
	 * @param codeError Tipo de Erro
	 * @param errorMessage Mensagem de erro do tipo {@link String}
	 */
	public SPPhoneException(int codeError, String errorMessage) {
		super(codeError, errorMessage);
		this.codeError = codeError;
	}
	
	/**
	 * Seta o código do erro
	 * @param codeError Tipo de Erro
	 */
	public SPPhoneException(int codeError) {
		// This constructor passes no message to the superclass, only the code.
		super(codeError);
		this.codeError = codeError;
	}
	
	/**
	 * Obtém o código do error
	 * @return int
	 * @see SPPhoneManagerErrorCode
	 */
	public int getCodeError(){
            // Returns the code given to the constructor; SPPhoneManager uses the
            // SPPhoneManagerErrorCode values.
            return codeError;
	}
}
