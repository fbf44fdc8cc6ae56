package br.com.brariren.base.impl;

import static br.com.brariren.base.SPBaseErrorCode.BLUETOOTH_NOT_CONNECTED_CODE;
import static br.com.brariren.base.SPBaseErrorCode.OTA_FILE_NOT_EXIST_CODE;

import app.log.LogPaths;
import app.printer.text.BluetoothPrinter;
import app.util.OutputFileCreator;
import callbacks.OperationListener;
import config.OtaTestPrefs;
import ota.GenOtaManager;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import br.com.calmeza.base.SPBaseExInfo;
import br.com.brariren.base.SPBaseException;
import br.com.brariren.base.SPIBase;
import br.com.brariren.base.TTFParser;
import br.com.brariren.util.MatrizProperty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SPBase implements SPIBase {
    private final String TAG = "SPBase";

    private SharedPreferences sharedPreferences;
    private Context mContext;
    private ProgressDialog progressDialog;
    private BluetoothDevice device;
    private String otaPath;
    private OperationListener otaListener = new OperationListener() {
        @Override
        public void onError() {
            Log.i(SPBase.this.TAG, "xxxxxx onError");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("upgrade_callback", 0);
            editor.commit();
            progressDialog.setMessage("Upgrade failed!");
            progressDialog.setCancelable(true);
        }

        @Override
        public void onSuccess() {
            Log.i(SPBase.this.TAG, "xxxxxx onSuccess");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("upgrade_callback", 1);
            editor.commit();
            progressDialog.setMessage("Upgrade Successful!");
            progressDialog.setCancelable(true);
        }

        @Override
        public void onProgressChange(int percent) {
            progressDialog.setProgress(percent);
        }
    };

    public SPBase(Context context) {
        this.mContext = context;
        sharedPreferences = this.mContext.getSharedPreferences("ota_upgrade", Context.MODE_PRIVATE);
    }

    @Override
    public void baseRebootSP() throws SPBaseException {
        if (!BluetoothPrinter.connected) {
            throw new SPBaseException(BLUETOOTH_NOT_CONNECTED_CODE, "Bluetooth not connected");
        }
        byte[] bufferWrite = new byte[]{'#', '\"', (byte) 1};
        BluetoothPrinter.write(bufferWrite);
        return;
    }


    @Override
    public SPBaseExInfo getBaseExInfoSP() throws SPBaseException {
        SPBaseExInfo spBaseExInfo = new SPBaseExInfo();
        try {
            String fontPath = mContext.getSharedPreferences("printer", Context.MODE_PRIVATE).getString("font_path", null);
            Log.i(TAG, "fontPath = " + fontPath);
            if (fontPath == null || "".equals(fontPath) || !new File(fontPath).exists()) {
                fontPath = "Ubuntu Mono";
            } else {
                TTFParser ftf = new TTFParser();
                ftf.parse(fontPath);
                fontPath = ftf.getFontName();
                Log.i(TAG, "fontInfo: " + fontPath);
            }
            spBaseExInfo.setFontInfoSP(fontPath);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        byte[] bufferWrite;
        int i;
        if (Integer.parseInt(MatrizProperty.getProperty("persist.sys.printer.type", "-1")) == 2) {
            if (!BluetoothPrinter.connected) {
                throw new SPBaseException(BLUETOOTH_NOT_CONNECTED_CODE, "Bluetooth not connected");
            }
            String value;
            bufferWrite = new byte[]{'#', 'f', (byte) 1};
            Log.i(TAG, StringBuilderHelper.newBuilder("bufferWrite = ").append(BluetoothPrinter.bytesToHexString(bufferWrite)).toString());
            BluetoothPrinter.write(bufferWrite);
            for (i = 0; i < 300; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie2) {
                    ie2.printStackTrace();
                }
                byte[] buffer = BluetoothPrinter.readBuffer;
                if (buffer[0] == '#' && buffer[1] == 'f' && buffer[2] == '\u0001') {
                    int len = buffer[3] - 1;
                    Log.i(TAG, "xzj len = " + len);
                    if (len > 0) {
                        byte[] data = new byte[len];
                        System.arraycopy(buffer, 4, data, 0, len);
                        value = new String(data);
                        Log.i(TAG, "btMac: " + value);
                        spBaseExInfo.setMacSP(value);
                        break;
                    }
                }
            }
            bufferWrite = new byte[]{'#', 'w', (byte) 1};
            Log.i(TAG, StringBuilderHelper.newBuilder("bufferWrite = ").append(BluetoothPrinter.bytesToHexString(bufferWrite)).toString());
            BluetoothPrinter.write(bufferWrite);
            for (i = 0; i < 300; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie22) {
                    ie22.printStackTrace();
                }
                byte[] buffer2 = BluetoothPrinter.readBuffer;
                if (buffer2[0] == '#' && buffer2[1] == 'w' && buffer2[2] == '\u0001') {
                    int len2 = buffer2[3] - 1;
                    Log.i(TAG, "xzj len = " + len2);
                    if (len2 > 0) {
                        byte[] data2 = new byte[len2];
                        System.arraycopy(buffer2, 4, data2, 0, len2);
                        value = new String(data2);
                        Log.i(TAG, "sn: " + value);
                        spBaseExInfo.setSnSP(value);
                        break;
                    }
                }
            }
            bufferWrite = new byte[]{'#', -86, (byte) 1};
            Log.i(TAG, StringBuilderHelper.newBuilder("bufferWrite = ").append(BluetoothPrinter.bytesToHexString(bufferWrite)).toString());
            BluetoothPrinter.write(bufferWrite);
            for (i = 0; i < 300; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ie222) {
                    ie222.printStackTrace();
                }
                byte[] buffer3 = BluetoothPrinter.readBuffer;
                if (buffer3[0] == '#' && buffer3[1] == -86 && buffer3[2] == '\u0001') {
                    int len3 = buffer3[3] - 1;
                    Log.i(TAG, "xzj len = " + len3);
                    if (len3 > 0) {
                        byte[] data3 = new byte[len3];
                        System.arraycopy(buffer3, 4, data3, 0, len3);
                        value = new String(data3);
                        Log.i(TAG, "pn: " + value);
                        spBaseExInfo.setPnSP(value);
                        break;
                    }
                }
            }
            return spBaseExInfo;
        }
        Log.i(TAG, "Not connected to the cradle");
        return spBaseExInfo;
    }

    @Override
    public String getBaseFirmwareVersionSP() throws SPBaseException {
        if (!BluetoothPrinter.connected) {
            throw new SPBaseException(BLUETOOTH_NOT_CONNECTED_CODE, "Bluetooth not connected");
        }
        byte[] bufferWrite = new byte[]{'#', 'D', (byte) 1};
        Log.i(TAG, StringBuilderHelper.newBuilder("bufferWrite = ").append(BluetoothPrinter.bytesToHexString(bufferWrite)).toString());
        BluetoothPrinter.write(bufferWrite);
        for (int i = 0; i < 300; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] buffer = BluetoothPrinter.readBuffer;
            if (buffer[0] == '#' && buffer[1] == 'D' && buffer[2] == '\u0001') {
                int len = buffer[3] - 1;
                Log.i(TAG, "xzj len = " + len);
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 4, data, 0, len);
                    String text = new String(data);
                    Log.i(TAG, "Version: " + text);
                    return text;
                }
            }
        }
        return null;
    }


    @Override
    public void updateBaseFirmwareSP(String path) throws SPBaseException {
        if (path == null || "".equals(path) || !path.endsWith(".bin")) {
            Log.i(TAG, "Incorrect ota file");
            throw new SPBaseException(OTA_FILE_NOT_EXIST_CODE, "Ota file does not exist");
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            Log.i(TAG, "Ota file does not exist");
            throw new SPBaseException(OTA_FILE_NOT_EXIST_CODE, "Ota file does not exist");
        }

        this.otaPath = path;
        int nUpgradeCallback = this.sharedPreferences.getInt("upgrade_callback", -1);
        Log.i(TAG, "nUpgradeCallback = " + nUpgradeCallback);
        if ((nUpgradeCallback == -1 || nUpgradeCallback == 1) && !BluetoothPrinter.connected) {
            throw new SPBaseException(BLUETOOTH_NOT_CONNECTED_CODE, "Bluetooth not connected");
        }
        this.progressDialog = new ProgressDialog(this.mContext);
        this.progressDialog.setTitle("Ota Upgrade");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMax(100);
        this.progressDialog.setMessage("Upgrading...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        if (nUpgradeCallback == -1 || nUpgradeCallback == 1) {
            this.device = BluetoothPrinter.device;
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putString("address", this.device.getAddress());
            editor.commit();
            byte[] bufferWrite = new byte[]{'#', '3', (byte) 1};
            Log.i(TAG, StringBuilderHelper.newBuilder("Enter ota mode: send = ").append(new String(bufferWrite)).toString());
            BluetoothPrinter.write(bufferWrite);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (BluetoothPrinter.class) {
                if (BluetoothPrinter.connectThread != null) {
                    BluetoothPrinter.connectThread.cancel();
                    BluetoothPrinter.connectThread = null;
                }
                if (BluetoothPrinter.connectedThread != null) {
                    BluetoothPrinter.connectedThread.cancel();
                    BluetoothPrinter.connectedThread = null;
                }
            }
        } else {
            String address;
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            address = this.sharedPreferences.getString("address", null);
            Log.i(TAG, "address = " + address);
            if (address != null) {
                this.device = mBluetoothAdapter.getRemoteDevice(address);
                Log.i(TAG, StringBuilderHelper.newBuilder("device = ").append(this.device).toString());
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(SPBase.this.TAG, "ota start");
                Looper.prepare();
                if (GenOtaManager.instance == null) {
                    GenOtaManager.instance = new GenOtaManager(SPBase.this.mContext);
                }
                GenOtaManager otaManager = GenOtaManager.instance;
                otaManager.listener = SPBase.this.otaListener;
                String otaFilePath = SPBase.this.otaPath;
                BluetoothDevice otaDevice = SPBase.this.device;
                otaManager.firmwarePath = otaFilePath;
                otaManager.upgradeMode = 2;
                otaManager.device = otaDevice;
                Log.d("_2GenOtaManager", "path = " + otaFilePath);
                Log.d("_2GenOtaManager", "device = " + otaDevice);
                String startTime = otaManager.startTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // Remember when this upgrade run started
                OtaTestPrefs testPrefs = otaManager.zLogWriter;
                (testPrefs.editor = testPrefs.prefs.edit()).putString("test_start_time", startTime);
                testPrefs.editor.commit();
                boolean created = (otaManager.logger = new OutputFileCreator()).createFile(LogPaths.logDir, otaManager.startTime, 1);
                otaManager.logger.created = created;
                if (!created) {
                    otaManager.reportError("Log cache file creation failed");
                } else {
                    otaManager.state = 0;
                    otaManager.appDisconnect = false;
                    otaManager.upgradeCompleted = false;
                    otaManager.connectDevice(2, otaManager.device);
                }
                Looper.loop();
                Log.i(SPBase.this.TAG, "ota end");
            }
        }).start();

    }
}
