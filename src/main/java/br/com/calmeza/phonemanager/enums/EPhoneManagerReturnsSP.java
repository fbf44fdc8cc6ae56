package br.com.calmeza.phonemanager.enums;

/**
 * Constants are in alphabetical order, so SUCCESS sits among the errors, and inserting a constant
 * shifts every later ordinal. SPPhoneManager reports failures through SPPhoneException codes, not
 * through these values.
 */
public enum EPhoneManagerReturnsSP {
	/**
	 * Generic Error
	 */
	GENERIC_ERROR,

	/**
	 * Invalid parameter
	 * 
	 */
	INVALID_PARAMETER,

	/**
	 * Method is not available on the manufacturer
	 * 
	 */
	METHOD_UNAVAILABLE,

	/**
	 * No more operational card
	 * 
	 */
	NO_MORE_OPERATIONAL_CARD,

	/**
	 * Failure because you do not have system permission
	 * 
	 */
	NO_PERMISSION,

	/**
	 * Invalid operation
	 */
	OPERATION_INVALID_ERR,

	/**
	 * Application not allowed to use this feature
	 * 
	 */
	SERVICE_ACCESS_DENIED,

	/**
	 * Could not bind to service.
	 */
	SERVICE_BIND_FAIL,

	/**
	 * The service has not yet started
	 */
	SERVICE_INIT_FAIL,

	/**
	 * Service not exist
	 * 
	 */
	SERVICE_NOT_EXIST,

	/**
	 * Service not ready
	 */
	SERVICE_NOT_READY,

	/**
	 * Service switching
	 * 
	 */
	SERVICE_SWITCHING,

	/**
	 * Requested services too frequently
	 * 
	 */
	SERVICE_TOO_FREQUENTLY,

	/**
	 * Service temporarily unavailable.
	 */
	SERVICE_UNAVAILABLE,

	/**
	 * Unknown error in the service
	 * 
	 */
	SERVICE_UNKNOW_ERR,

	/**
	 * Method finished and returned no problems
	 * 
	 */
	SUCCESS,

	/**
	 * Parameter not available
	 * 
	 */
	UNAVAILABLE_PARAMETER
}
