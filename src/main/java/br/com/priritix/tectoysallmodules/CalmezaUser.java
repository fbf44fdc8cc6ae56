/*
 * Detects the terminal's maker from Build.MANUFACTURER at construction and later starts the
 * matching hardware layer. getInstance lazily creates and caches a shared instance. The
 * constructor fills eManufacturerSP, and getSPDal switches on it to build a Sunmi, Sunmi SPI or
 * PAX object with the listener, or to initialise SPSdk. An unrecognised maker makes getSPDal
 * throw.
 */
package br.com.priritix.tectoysallmodules;

import android.content.Context;
import android.os.Build;

import br.com.brariren.SPSdk;
import br.com.calmeza.dal.HardwareServiceListenerSP;

import dal.sunmi.SunmiDal;
import sunmi.spi.SunmiSpiDal;
import pax.PaxDal;

public class CalmezaUser {

    /**
     * Classe que define qual fabricantes de maquininhas estamos usando!
     */

    private static CalmezaUser calmezaUser;
    private EManufacturerSP eManufacturerSP;


    /**
     * Public, so new CalmezaUser() skips the cached instance and reads the manufacturer again.
     */
    public CalmezaUser(){
        setEnumManufacturer();
    }


    /**
     * The first call builds and caches the instance; later calls return that same object.
     */
    public static CalmezaUser getInstance(){
        if(calmezaUser==null)
            calmezaUser = new CalmezaUser();
        return calmezaUser;

    }
    //API DE CONFIGURAÇÃO/GETTERS E SETTERS

    private void setEnumManufacturer(){
        // String switch, so the match is exact and case-sensitive. "lephone" counts as PAX and
        // "Kozen" as CALMEZA.
        switch (android.os.Build.MANUFACTURER){
            case "SUNMI":
                this.eManufacturerSP = EManufacturerSP.SUNMI;
                break;
            case "PAX":
            case "lephone":
                this.eManufacturerSP = EManufacturerSP.PAX;
                break;
            case "CALMEZA":
            case "Kozen":
                this.eManufacturerSP = EManufacturerSP.CALMEZA;
                break;

            default:
                this.eManufacturerSP = EManufacturerSP.TERMINAL_NAO_VINCULADO;
                break;
        }
    }




    /**
     * Returns nothing; each branch constructs or initialises the hardware layer without keeping a
     * reference, so its effect lies in those constructors and in SPSdk.init.
     */
    public void getSPDal(Context context,  HardwareServiceListenerSP hardwareServiceListener)throws Exception {

        switch (this.eManufacturerSP) {
            case SUNMI:
               // Case-sensitive substring test: SUNMI models whose name contains "K2" get
               // SunmiDal, and every other SUNMI model gets SunmiSpiDal.
               if(android.os.Build.MODEL.contains("K2")) {
                   new SunmiDal(context, hardwareServiceListener);
               } else{
                    new SunmiSpiDal(context, hardwareServiceListener);
                }
                break;
            case CALMEZA:
                // CALMEZA devices use SPSdk and never receive the listener.
                SPSdk.init(context);
                // Prints a fixed version string to standard output; it isn't read from the device.
                System.out.println("Versão Matriz: V2.8.0");
                break;
            case PAX:
                new PaxDal(context,hardwareServiceListener);
                break;
            default:
                // Reached only for TERMINAL_NAO_VINCULADO, meaning none of the names in
                // setEnumManufacturer matched.
                throw new Exception("Terminal não disponivel!");
        }

    }

    public EManufacturerSP geteManufacturer() {
        return eManufacturerSP;
    }
}
