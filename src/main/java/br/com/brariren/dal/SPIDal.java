package br.com.brariren.dal;

import br.com.brariren.base.SPIBase;
import br.com.brariren.commmanager.DalsaLiaManager;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.brariren.network.SPINetwork;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.brariren.ped.SPIPed;
import br.com.brariren.phonemanager.SPIPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.brariren.printer.SPIPrinter;
import br.com.brariren.sys.SPISys;

/**
 * SPIDal接口 提供设备的各类功能接口
 */
public interface SPIDal {

    /**
     * 得到硬件设备中的IC卡读写接口
     *
     * @return 硬件IC卡读写接口，如果不支持接触式IC卡读写功能，则返回null
     */
    SPIIcc getSPIIcc();

    /**
     * 得到硬件设备的打印机对象接口
     *
     * @return 打印机对象接口，如果硬件没有打印机模块，则返回null
     */
    SPIPrinter getSPIPrinter();

    /**
     * 得到硬件设备的刷卡接口
     *
     * @return 刷卡接口，如果没有刷卡硬件模块，则返回null
     */
    SPIMag getSPIMag();

    /**
     * 得到硬件终端基本信息接口
     *
     * @return 基本信息接口
     */
    SPIBase getBase();

    /**
     * 得到非接触式IC卡读写的接口
     *
     * @return 非接IC卡读取接口，如果该硬件没有非接读写模块，则返回null
     */
    SPIPicc getSPIPicc(EPiccTypeSP ePiccTypeSP);

    /**
     * 得到网络接口操控对象
     *
     * @return 网络接口操控对象
     */
    SPINetwork getSPINetwork();

    /**
     * 返回系统相关操作方法调用接口
     *
     * @return 系统相关操作方法调用接口
     */
    SPISys getSPISys();

    /**
     * 返回sp管理的相关操控
     *
     * @return spManager的控制相关
     */
    DalsaLiaManager getDalsaLiaManager();

    /**
     * 返回SPIPed接口控制
     *
     * @param ePedTypeSP PED设备类型
     * @return 返回SPIPed接口对象
     */
    SPIPed getSPIPed(EPedTypeSP ePedTypeSP);

    /**
     * 返回电话相关的管理设置接口
     *
     * @return 返回电话相关的管理设置接口
     */
    SPIPhoneManager getSPIPhoneManager();
}
