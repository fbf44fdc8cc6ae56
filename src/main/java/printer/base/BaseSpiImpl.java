/*
 * Implements SPIBase with every operation unsupported. Rebooting, reading extended info and
 * updating firmware each throw SPBaseException with METHOD_UNAVAILABLE, so callers must catch it
 * instead of receiving a result.
 */
package printer.base;

import br.com.calmeza.base.SPBaseExInfo;
import br.com.calmeza.base.SPBaseException;
import br.com.calmeza.base.SPIBase;
import br.com.calmeza.base.enums.EBaseReturnsSP;

public class BaseSpiImpl implements SPIBase{

	@Override
	public void baseRebootSP() throws SPBaseException 
	{
		throw new SPBaseException(EBaseReturnsSP.METHOD_UNAVAILABLE);
	}

	@Override
	public SPBaseExInfo getBaseExInfoSP() throws SPBaseException 
	{
		throw new SPBaseException(EBaseReturnsSP.METHOD_UNAVAILABLE);
	}

	@Override
	public void updateBaseFirmwareSP(String filePath) throws SPBaseException 
	{
		throw new SPBaseException(EBaseReturnsSP.METHOD_UNAVAILABLE);
	}

}
