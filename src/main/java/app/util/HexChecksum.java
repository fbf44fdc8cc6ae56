package app.util;

public class HexChecksum
{
	/**
	 * Dada uma sequência de pares de dígitos hexadecimais,
	 * soma a conversão em inteiro de cada par.
	 * Retorna -1 se a string for nula ou vazia.
	 */
	public static int checksumHex(String hex)
	{
		if(hex == null || hex.equals("")) return -1;
		
		int len =  hex.length();
		int value =  0;

		for(int i =  0; i < len; i += 2)
		{
			value += Integer.parseInt(hex.substring(i, i + 2), 16);
		}

		return value;
	}
}
