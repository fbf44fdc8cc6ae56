package br.com.calmeza.commmanager;

/**
 * The comm manager as the terminal layers implement it; SPIDal hands it out as SPICommManager.
 */
public interface DalsaLiaManager extends SPICommManager {
}
