package br.com.brariren.commmanager;

/**
 * <p>
 * SPModemParam class encapsulate Modem parameters
 * </p>
 */
public class SPModemParam {

}
