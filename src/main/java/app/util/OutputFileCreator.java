package app.util;

import java.io.File;
import java.io.IOException;

public class OutputFileCreator
{
	// Não é atualizado por createFile
	public boolean created;	
	
	// Arquivo da última tentativa de criação
	public File file;
	
	/**
	 * Tenta criar um arquivo com nome, tipo de arquivo e diretório especificados.
	 * @param directory: Pasta/diretório ao qual o arquivo pertencerá
	 * @param name: Nome do arquivo, concatenado ao diretório
	 * @param type: Tipo do arquivo: 1 para ".txt", 2 para ".bmp", outro valor sem extensão
	 * @return true em caso de sucesso
	 */
	public boolean createFile(String directory, String name, int type)
	{
		boolean created = false;
		// Diretório nulo, vazio ou só com espaços é tratado como ausente
		boolean blank = true;
		if(directory != null)
		{
			int length = directory.length();
			for(int i = 0; i < length; i++)
			{
				if(!Character.isWhitespace(directory.charAt(i)))
				{
					blank = false;
					break;
				}
			}
		}
		File dir = blank ? null : new File(directory);
		if(!DirectoryUtil.ensureDirectory(dir)) return false;

		directory += name;
		
		switch(type)
		{
			case 1: directory += ".txt"; break;
			case 2: directory += ".bmp"; break;
		}
		
		file = new File(directory);

		if(file.exists()) created = file.isFile();
		else
		{
			File dir2 = new File(directory).getParentFile();
			if(DirectoryUtil.ensureDirectory(dir2)) try {created = file.createNewFile();} 
			catch (IOException e) {e.printStackTrace();}
		}
		return created;
	}	
}
