/*
 * Adapts the SPIPrinter interface to an ExtPrinterService by turning alignment, bold, line spacing
 * and bitmaps into raw byte commands sent through sendRawData, and by passing text, line feeds and
 * cuts to the service's own calls. A cut mode stored by presetCutPaperSP is applied at each later
 * startSP. Many operations are unsupported: they return the METHOD_UNAVAILABLE code or print the
 * stack trace of a METHOD_UNAVAILABLE exception without throwing it. Only printStrSP and
 * printBitmapSP rethrow a RemoteException as SPPrinterException; elsewhere it is logged and either
 * swallowed or turned into an error return.
 */
package app.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.SPPrinterException;
import br.com.calmeza.printer.SPPrinterListener;
import br.com.calmeza.printer.enums.EPrinterAlignmentSP;
import br.com.calmeza.printer.enums.EPrinterBitmapModeSP;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import com.sunmi.extprinterservice.ExtPrinterService;

import app.printer.status.PrinterErrors;

public class SunmiSPPrinter implements SPIPrinter
{
	/**
	 * initSP reports SERVICE_UNAVAILABLE when this is null.
	 */
	public final ExtPrinterService service;
	/**
	 * -1 means no cut at start; 0 to 2 is passed to cutPaper by startSP and is not cleared
	 * afterwards, so the cut repeats on every start.
	 */
	public int presetCutMode = -1;
	
    public SunmiSPPrinter(ExtPrinterService service)
    {
        this.service = service;
    }

    @Override
    public void setPrinterStyleSP(EPrinterStyleSP printerStyle, int size) throws SPPrinterException
    {
        try
        {
            // For LINE_SPACE the size is sent as a single byte after 27, 51, so values above 255
            // wrap (300 becomes 44). LEFT_SPACE does nothing, and other styles only log an
            // INVALID_PARAMETER exception instead of throwing it.
            switch(printerStyle)
            {
                case LINE_SPACE:
                    service.sendRawData(new byte[]{27, 51, (byte) size}); break;
                case LEFT_SPACE: break;
                default: new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER).printStackTrace(); break;
            }
        }
        catch (RemoteException e){e.printStackTrace();}
    }

    @Override
    public EPrinterReturnsSP startSP() throws SPPrinterException
    {
        try
        {
        	// Corte de papel (opcional)        	
        	if (presetCutMode != -1)
        	{
        		// The field is public and can be set outside presetCutPaperSP; any value other
        		// than -1 to 2 makes startSP return INVALID_PARAMETER before anything is sent.
        		switch (presetCutMode)
        		{
        			case 0:
        			case 1:
        			case 2:
        	            int result;
        	            try 
        	            {
        	                result = service.cutPaper(presetCutMode, 0);
        	            }
        	            catch (RemoteException e)
        	            {
        	                e.printStackTrace();
        	                // -99 marks a remote failure, so the nonzero check below reports
        	                // GENERIC_ERROR and the empty payload is never sent.
        	                result = -99;
        	            }
        	            if(result != 0) return EPrinterReturnsSP.GENERIC_ERROR;
        	            break;
        	            
        	        default: return EPrinterReturnsSP.INVALID_PARAMETER;
        		}
        	}

            service.sendRawData(new byte[]{});
        }
        
        catch(RemoteException e)
        {
            e.printStackTrace();
            Log.d("Printer ESC", "" + -99);
        }
        // Also reached after a RemoteException from sendRawData, so that failure still yields
        // SUCCESS.
        return EPrinterReturnsSP.SUCCESS;
    }

    @Override
    public void printSP(Bitmap bitmap, int arg2, SPPrinterListener cb){}

    @Override
    public void printStrDirectlySP(String data, SPPrinterListener cb){}
    
    @Override
    public EPrinterReturnsSP getStatusSP() throws SPPrinterException
    {
        // The service's status code is mapped by PrinterErrors.fromCode; a remote failure gives
        // GENERIC_ERROR.
        try {return PrinterErrors.fromCode(service.getPrinterStatus());}
        catch(RemoteException e)
        {
            e.printStackTrace();
            return EPrinterReturnsSP.GENERIC_ERROR;
        }
    }

    @Override
    public EPrinterReturnsSP initSP() throws SPPrinterException
    {
        // Only the reference is checked; the service is not contacted.
        if(service == null) return EPrinterReturnsSP.SERVICE_UNAVAILABLE;
        else return EPrinterReturnsSP.SUCCESS;
    }

    @Override
    public int setFontPathSP(String path) throws SPPrinterException
    {
        // Returns the numeric code, not the enum.
        return EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod();
    }

    @Override
    public EPrinterReturnsSP setGraySP(int garayLevel)
    {
        int size = 0;
        for (int i = 0; i < garayLevel; i += 15) size += 5;
        if (garayLevel < 15) size = 0;
        else if (garayLevel >= 200) size = 60;

        // The result comes from mapping the return of an empty sendRawData call through
        // PrinterErrors.fromCode.
        try{return PrinterErrors.fromCode(service.sendRawData(new byte[]{}));}
        catch(RemoteException e)
        {
            e.printStackTrace();
            return EPrinterReturnsSP.GENERIC_ERROR;
        }
    }
    
    @Override
    public void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP paramEPrinterBitmapModeSP) throws SPPrinterException 
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void setPrinterStyleSP(EPrinterStyleSP printerStyle, boolean isOn) throws SPPrinterException
    {
        try
        {
            switch(printerStyle){
                // Bold is sent as 27, 69 followed by 1 for on or 0 for off; other styles are
                // ignored without any log.
                case BOLD_STYLE: service.sendRawData(isOn ? new byte[]{27, 69, 1} : new byte[]{27, 69, 0}); break;
                default: break;
            }
        }
        catch(RemoteException e) {e.printStackTrace();}
    }

    @Override
    public int getCutModeSP() throws SPPrinterException
    {
        return EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod();
    }

    @Override
    public void setSpaceSP(int arg0, int arg1) throws SPPrinterException 
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void setSizeSP(int arg0) throws SPPrinterException 
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void invertSP(boolean arg0) throws SPPrinterException
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void doubleWidthSP(boolean arg0) throws SPPrinterException
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void doubleHeightSP(boolean arg0) throws SPPrinterException
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void stepSP(int arg0) throws SPPrinterException
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }

    @Override
    public void leftIndentSP(int arg0) throws SPPrinterException 
    {
        new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE).printStackTrace();
    }
    
    @Override
    public int getDotLineSP() throws SPPrinterException
    {
        return EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod();
    }
    
    @Override
    public void printStrSP(String str, String arg1) throws SPPrinterException
    {
        // str - texto para imprimir
        if(str == null) throw new NullPointerException();
        // A null string fails before any remote call; a remote failure becomes SPPrinterException
        // with GENERIC_ERROR.
        try {service.printText(str);}
        catch(RemoteException e)
        {
            e.printStackTrace();
            throw new SPPrinterException(EPrinterReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void printBitmapSP(Bitmap bitmap) throws SPPrinterException
    {
        if(bitmap == null) throw new NullPointerException();
        // The whole raster is built in memory and sent in a single sendRawData call, so its size
        // grows with width times height.
        try {service.sendRawData(BitmapRasterizer.toRasterBytes(bitmap));}
        catch(RemoteException e)
        {
            e.printStackTrace();
            throw new SPPrinterException(EPrinterReturnsSP.GENERIC_ERROR);
        }
    }
     
    @Override
    public void setAlignmentSP(EPrinterAlignmentSP align) throws SPPrinterException
    {
        if(align == null) throw new NullPointerException();
        try
        {
            // Each alignment is sent as 27, 97 followed by 0 for left, 1 for center or 2 for
            // right; a remote failure is only logged.
            switch(align)
            {
            	case CENTER: service.sendRawData(new byte[]{27, 97, 1}); break;
            	case RIGHT: service.sendRawData(new byte[]{27, 97, 2}); break;
            	case LEFT: service.sendRawData(new byte[]{27, 97, 0}); break;
            	
            	default: new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER).printStackTrace(); break;
            }
        }
        catch(RemoteException e) {e.printStackTrace();}
    }

    /**
     * The line count goes straight to the service, and a remote failure is only logged, so callers
     * get no error signal.
     */
    @Override
    public void lineWrapSP(int line) throws SPPrinterException
    {
        // line - número de linhas a avançar
        try {service.lineWrap(line);}
        catch(RemoteException e) {e.printStackTrace();}
    }
    
    /**
     * Corte de Papel
     */
    
    @Override
    public int cutPaperSP(int mode) throws SPPrinterException
    {
        // modos válidos: 0 a 2 - fora disso: param inválido
    	if (mode >= 0 && mode <= 2)
    	{
            int result;
            try 
            {
                // This uses the same cut call as startSP with a second argument of 0. A nonzero
                // result, or -99 on a remote failure, gives the GENERIC_ERROR code, and a zero
                // result gives SUCCESS. Modes outside 0 to 2 return INVALID_PARAMETER without
                // contacting the service.
                result = service.cutPaper(mode, 0);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                result = -99;
            }
            if(result != 0) return EPrinterReturnsSP.GENERIC_ERROR.getCod();
            return EPrinterReturnsSP.SUCCESS.getCod();
    	}
    	else return EPrinterReturnsSP.INVALID_PARAMETER.getCod();
    }
    
    @Override
    public void presetCutPaperSP(int mode) throws SPPrinterException
    {
    	// -1 clears the preset. An out-of-range mode only logs an exception and leaves the
    	// previous preset in place.
    	if (mode >= -1 && mode <= 2)
    	{
    		presetCutMode = mode;
    	}
    	else new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER).printStackTrace();

	}
}
