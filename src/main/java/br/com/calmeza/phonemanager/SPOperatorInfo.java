package br.com.calmeza.phonemanager;

/**
 * Operator name, State.
 *
 */
public class SPOperatorInfo {
	
	/**
	 * Operator State
	 */
	public enum SPState{
		/**
		 * SPPhoneManager maps the service's numeric states 1, 2 and 3 to AVAILABLE, CURRENT and
		 * FORBIDDEN; any other number becomes UNKNOWN.
		 */
		UNKNOWN, AVAILABLE, CURRENT, FORBIDDEN
	};
	
	/**
	 * The name and code fields start as null and stay null until a setter is called; no value is
	 * checked.
	 */
	private String mOperatorAlphaLong;
	
	private String mOperatorAlphaShort;
	
	private String mOperatorNumeric;
	
	/**
	 * State
	 */
	private SPState mState = SPState.UNKNOWN;

	
	/**
	 * Get the State
	 * @return SPState
	 */
	public SPState getStateSP() {
		return mState;
	}

	
	/**
	 * Get the Operator Long name
	 * @return String
	 */
	public String getmOperatorAlphaLongSP() {
		return mOperatorAlphaLong;
	}

	
	/**
	 * Get the Operator Short name
	 * @return String
	 */
	public String getmOperatorAlphaShortSP() {
		return mOperatorAlphaShort;
	}
	
	/**
	 * Get the Operator numeric code
	 * @return String
	 */
	public String getmOperatorNumericSP() {
		return mOperatorNumeric;
	}
	
	/**
	 * Set the State
	 * @param state
	 * @see SPState
	 */
	public void setStateSP(SPOperatorInfo.SPState state) {
		// Accepts null, so getStateSP can return null despite the UNKNOWN default.
		this.mState = state;
	}
	
	/**
	 * Set the Operator Long name
	 */
	public void setmOperatorAlphaLongSP(String operatorAlphaLong) {
		this.mOperatorAlphaLong = operatorAlphaLong;
	}

	
	/**
	 * Set the Operator Short name
	 */
	public void setmOperatorAlphaShortSP(String operatorAlphaShort) {
		this.mOperatorAlphaShort = operatorAlphaShort;
	}

	
	/**
	 * Set the Operator numeric code
	 */
	public void setmOperatorNumericSP(String operatorNumeric) {
		this.mOperatorNumeric = operatorNumeric;
	}
}
