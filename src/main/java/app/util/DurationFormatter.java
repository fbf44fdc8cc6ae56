package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DurationFormatter 
{
	/**
	 * Dadas as Strings de data, subtrai a primeira da segunda 
	 * e retorna a diferença em uma string formatada {a}Day{b}{c}{d}{e}
	 * 
	 *           (a): Dias      (c): Minutos
	 *           (b): Horas     (d): Segundos
	 *           (e): Milissegundos
	 * 
	 * @return String formatada com período/duração
	 * @throws IllegalArgumentException se uma das datas não segue yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDuration(String startDate, String endDate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  

		Date d1 = null;  
		Date d2 = null;  

		try 
		{  
			d1 = sdf.parse(startDate);  
			d2 = sdf.parse(endDate);  
		} 
		catch (ParseException e) 
		{  
			throw new IllegalArgumentException(e);
		}  

		long diff = d2.getTime() - d1.getTime();

		int ss = 1000;  
		int mi = ss * 60;  
		int hh = mi * 60;  
		int dd = hh * 24;  

		long day = diff / dd;  
		long hour = (diff - day * dd) / hh;  
		long minute = (diff - day * dd - hour * hh) / mi;  
		long second = (diff - day * dd - hour * hh - minute * mi) / ss;  
		long milliSecond = diff - day * dd - hour * hh - minute * mi - second * ss;  

		StringBuffer sb = new StringBuffer();  
		if(day > 0) sb.append(day+"Day");  
		if(hour > 0) sb.append(hour+"");  
		if(minute > 0) sb.append(minute+"");  
		if(second > 0) sb.append(second+"");  
		if(milliSecond > 0) sb.append(milliSecond+"");  
		return sb.toString();
	}
}
