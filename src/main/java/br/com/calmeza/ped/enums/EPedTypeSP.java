package br.com.calmeza.ped.enums;

/**
 * Lista de tipos que se podem encontrar PED
 *
 */

public enum EPedTypeSP {

	/**
	 * Declaration order fixes each constant's ordinal; adding new constants at the end keeps
	 * existing ordinals unchanged.
	 */
	EXTERNAL_TYPEA,//Tipo A
	EXTERNAL_TYPEB,//Tipo B
	EXTERNAL_TYPEC,//Tipo C
	INTERNAL
}
