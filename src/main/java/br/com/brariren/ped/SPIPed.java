package br.com.brariren.ped;

/**
 * Interface do PED.
 * 
 * @see SPIPed.SPIPedInputPinListener
 * 
 */

public interface SPIPed {

	/**
	 * Declares no methods, so any class can implement it without adding code.
	 */
	interface SPIPedInputPinListener{
		
	}
}
