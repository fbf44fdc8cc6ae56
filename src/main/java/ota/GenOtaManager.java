/*
 * Runs a Bluetooth LE firmware upgrade as a state machine on one Handler. connectDevice opens the
 * GATT link, and the connect callback posts message 0. Each request step then sends a command with
 * sendData and waits for a reply message, posted through sendMessage, that carries an OtaResponse.
 * The exchange asks for the protocol version, then the buck size and maximum packet length, may
 * raise the MTU, builds packets from either a line-based firmware file or a bin file, sends a
 * start request, streams numbered packets, and ends with a length and checksum the device must
 * echo. The public fields are the shared state, and state records the outstanding request so
 * timeoutTask can resend a buck's last packet or fail.
 */
package ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.flash.FlashCheckSumInfo;
import app.util.DurationFormatter;
import app.util.HexChecksum;
import app.util.OutputFileCreator;
import ble.Ble4Manager;
import ble.BleConnection;
import bleapi.BleManager;
import callbacks.OperationListener;
import callbacks.UpgradeCallback;
import config.OtaTestPrefs;
import connection.ConnectCallback;
import support.bluetooth.HexUtils;
import ota2.FirmwareLoader;
import ota2.PacketBundle;
import protocol.OtaResponse;
import protocol.PacketBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GenOtaManager
{
    public static GenOtaManager instance;

    // 升级数据来源：1 为按行读取的固件文件，2 为 bin 固件
    public int upgradeMode;

    /**
     * Runs every step of the upgrade. Codes 0 and 257 to 263 are steps the manager posts to
     * itself. Codes 513, 514, 520, 521 and 528 are replies and must carry an OtaResponse in obj.
     */
    public Handler messageHandler;
    public int reconnectCount = 0; // 连接失败（133）后的重连次数

    /**
     * Target device set by the caller before connectDevice. It is reused for the status-133
     * retries and set to null once a connected link closes.
     */
    public BluetoothDevice device;
    public BleConnection btBluetooth;
    public String firmwarePath;
    /**
     * Used only when upgradeMode is 1. Its filePath, startLine and endLine bound the lines that
     * case 262 scans and checksums.
     */
    public FirmwareFile firmwareFile;
    /**
     * Result of the line scan in case 262. For mode 1, its dataLength and checkSum become the
     * length and checksum sent in the end request.
     */
    public FlashCheckSumInfo firmwareChecksum;
    /**
     * Packet count of the prepared data. It ends the send loop and is the divisor of every
     * progress percentage, so it must be non-zero before any packet reply is handled.
     */
    public int totalPackets = 0;
    /**
     * Packets and totals for upgradeMode 2, built in case 262 by FirmwareLoader from the same
     * buckSize and packetMaxLen.
     */
    public PacketBundle binDataSource;
    public OtaTestPrefs zLogWriter;

    /**
     * Gates sendData, setMTU, connectDevice and disConnectDevice. It is set true by
     * onConnectSuccess, not by connectDevice, so nothing can be sent until the callback arrives.
     */
    public boolean connected = false;
    /**
     * Set just before the manager starts its own disconnect, so onDisConnectSuccess can tell that
     * from a dropped link. The callback clears it again.
     */
    public boolean  appDisconnect= false;
    public boolean                                mtuSet            = false;
    /**
     * Copy of the flag from the last sendData call. When it is false and the write succeeded, a
     * 10-second timeoutTask is armed.
     */
    public boolean                                ackRequired       = false;
    /**
     * buckSize and packetMaxLen both come from the 514 reply and size every packet. packetMaxLen
     * also decides whether an MTU request is made.
     */
    public int                                    buckSize          ;
    public int                                    packetMaxLen      ;
    /**
     * Zero-based index of the packet being sent. The start reply resets it to 0, and cases 521 and
     * 263 advance it; it keys both upgradeDataMap and binDataSource.packets.
     */
    public int                                    curPacketId       ;
    public String                                 firmwareVersion   ;
    /**
     * For mode 1, maps each packet index, counting from 0, to that packet's payload as a hex
     * string.
     */
    public Map<Integer, String> upgradeDataMap    ;
    /**
     * Outstanding request: 16, 32, 48, 64, 80 or 96 as each command goes out, and 255 when idle or
     * failed. Only 80 makes timeoutTask resend instead of failing.
     */
    public int                                    state             ;
    /**
     * Flash-mode code for the start request. It is always "00" here, and both the start reply and
     * the end reply are compared against it.
     */
    public String                                 startRequestCode  ;
    public String                                 flashMode         ;
    /**
     * flashLength and flashCheckSum are sent in the end request, and case 528 compares the
     * device's reply against these same values.
     */
    public long                                   flashLength       = 0L;
    public long                                   flashCheckSum     = 0L;
    /**
     * Outcome flags set by message 0 and by case 528. onDisConnectSuccess reads them to decide
     * whether a finished run's result is reported.
     */
    public boolean                                upgradeRunning    = false;
    public boolean                                upgradeCompleted  = false;
    public boolean                                upgradeSuccess    = false;
    /**
     * Optional. It receives progress percentages, onSuccess and onError, and every call site
     * checks it for null first.
     */
    public OperationListener listener          ;
    /**
     * Text built in case 528 with the elapsed time. It is logged when the app's own disconnect
     * completes.
     */
    public String resultMessage ;
    /**
     * startTime and endTime are both formatted as yyyy-MM-dd HH:mm:ss, at the start reply and
     * after the last packet reply. DurationFormatter takes the two strings.
     */
    public String startTime     ;
    public String endTime       ;
    /**
     * File log target. logMessage appends to it only when it is non-null and its created flag is
     * set.
     */
    public OutputFileCreator logger;

    public UpgradeCallback upgradeCallback = new UpgradeCallback() {};

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The manager must
     * therefore be created on a thread that has one, and every step then runs there. Replies may
     * still be posted from other threads.
     */
    public GenOtaManager(Context context) {
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case 0: // 开始执行升级
                        // Clears the previous run's outcome, so the disconnect callback cannot
                        // report an old result for this run.
                        upgradeRunning = true;
                        upgradeCompleted = false;
                        upgradeSuccess = false;
                        resultMessage = "";

                        // 255 is the idle value. Each request below sets its own state when it is
                        // sent.
                        state = 255;
                        messageHandler.sendEmptyMessage(257);
                        break;

                    case 257: // 读取协议版本
                        state = 16;
                        logMessage("reqProtocolVersion...", true, true,true, 0);
                        // ackRequired false arms the 10-second reply timeout. A timeout in state
                        // 16 ends the run through reportError.
                        sendData(GenOtaManager.this, HexUtils.hexToBytes("ba10"), false);
                        break;

                    case 513://协议版本回应

                        // The cast needs an OtaResponse in obj. A reply posted without one fails
                        // here.
                        OtaResponse response0 = (OtaResponse) msg.obj;
                        // Only the success flag is checked. The version code is logged and never
                        // compared.
                        if (response0.isSuccessful) {
                            int protocolVerCode = response0.protocolVerCode;
                            logMessage("protocolVerCode = " + protocolVerCode,true,true,false,1);
                            messageHandler.sendEmptyMessage(258);
                        } else {
                            // The error text lists every field of the failed reply so the log
                            // shows why the request was rejected.
                            reportError("getProtocolVerCode fail：" + "ResResult{isSuccessful=" + response0.isSuccessful
                                    + ", rcvOtaFlag='" + response0.rcvOtaFlag + '\'' + ", resultCode='" + response0.resultCode
                                    + '\'' + ", resultCodeMean='" + response0.resultCodeMean + '\'' + ", protocolVerCode="
                                    + response0.protocolVerCode + '}');
                        }

                        break;

                    case 258: // 读取BuckSize、packetMaxLen
                        state = 32;
                        logMessage("reqBuckSize,packetMaxLen...", true, true,true, 0);
                        sendData(GenOtaManager.this, HexUtils.hexToBytes("ba11"), false);
                        break;

                    case 514://REQ_CHECK 命令回应（获取buckSize、packetMaxLen）

                        OtaResponse response1 = (OtaResponse) msg.obj;
                        if (response1.isSuccessful) {
                            // These two values fix the packet layout for the rest of the run. The
                            // data prepared in case 262 and the split in case 260 both depend on
                            // them.
                            buckSize = response1.buckSize;
                            packetMaxLen = response1.packetMaxLen;
                            logMessage("buckSize = " + buckSize + ",packetMaxLen = " + packetMaxLen, true, true, false, 1);

                            // With packetMaxLen 20 or less, data preparation starts at once. Above
                            // 20, only setMTU is called here; on success it sets mtuSet but posts
                            // no message itself.
                            if (packetMaxLen > 20) { // 申请 MTU
                                logMessage("Apply for MTU, packetMaxLen...", true, true,true, 0);
                                // Values over 512 are rejected inside setMTU and end the run.
                                setMTU(packetMaxLen);
                            } else { // 不申请 MTU，直接准备升级数据
                                messageHandler.sendEmptyMessage(262);
                            }
                        } else {
                            reportError("get buckSize、packetMaxLen fail: " + "ResResult{isSuccessful=" + response1.isSuccessful
                                    + ", rcvOtaFlag='" + response1.rcvOtaFlag + '\'' + ", resultCode='" + response1.resultCode
                                    + '\'' + ", resultCodeMean='" + response1.resultCodeMean + '\'' + ", buckSize="
                                    + response1.buckSize + '\'' + ", packetMaxLen=" + response1.packetMaxLen + '}');
                        }
                        break;

                    case 259: // 开始升级（发送升级启动）
                        state = 48;
                        logMessage("Start upgrade request...", true, true,true, 0);
                        startRequestCode = "00";
                        // The start command is ba15 followed by the one-byte code, so three bytes
                        // are written.
                        byte[] startData = HexUtils.hexToBytes("ba15" + startRequestCode);
                        sendData(GenOtaManager.this, startData, false); // 开始升级
                        break;

                    case 520://开始升级请求回应

                        OtaResponse response2 = (OtaResponse) msg.obj;
                        if (response2.isSuccessful) {
                            // The reply must echo the requested flash mode. A mismatch ends the
                            // run even when the reply reports success.
                            if (TextUtils.equals(response2.updateFlashMode, startRequestCode)) {
                                // Used only in the log line below. buckSize 1024 and packetMaxLen
                                // 244 give 4 with remainder 48, so 5.
                                int perBuckPacketNum = buckSize / packetMaxLen + ((buckSize % packetMaxLen) > 0 ? 1 : 0);
                                Log.d("_2GenOtaManager", "perBuckPacketNum = "+perBuckPacketNum+",dataMapSize = "+totalPackets);
                                logMessage("Start sending upgrade data...", true, true,true, 0);
                                // Start of the timed transfer. Case 528 measures the duration from
                                // here to endTime.
                                long sysTime = System.currentTimeMillis();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                startTime = sdf.format(new Date(sysTime));
                                // Packets are numbered from 0 in every run, matching the keys of
                                // upgradeDataMap and the indices of binDataSource.packets.
                                curPacketId = 0;
                                messageHandler.sendEmptyMessage(260); // 发送升级包
                            } else {
                                reportError("升级开始请求失败:" + response2.describe());
                            }
                        } else {
                            reportError("Upgrade start request failed:" + response2.describe());
                        }
                        break;

                    case 260: // 循环发送升级包
                        // 每包数据之外还需 5 个字节（命令 2 + 包号 2 + 长度 1）
                        // Example: buckSize 1024 and packetMaxLen 244 give j = 239, so 1024 / 239
                        // = 4 with 68 left over, making 5 packets per buck. packetMaxLen must be
                        // above 5, or j is zero or negative and the division fails.
                        int j = packetMaxLen - 5;
                        // 余数需要单独一包
                        int perBuckPacketNum = buckSize / j + ((buckSize % j) > 0 ? 1 : 0);

                        // j1 is the one-based number of the current packet. With 5 packets per
                        // buck, the packets at indices 4, 9 and 14 close a buck, and so does the
                        // last packet overall.
                        int j1 = curPacketId + 1;
                        // 每个 buck 的末包或全部数据的最后一包
                        if (j1 % perBuckPacketNum == 0 || j1 == totalPackets) {
                            // A buck-closing packet is built by PacketBuilder and sent with
                            // ackRequired false, so a reply timeout is armed. State 80 lets
                            // timeoutTask resend it.
                            state = 80;
                            String dataString = getPacketData(GenOtaManager.this);
                            // A missing payload ends the run: no map entry for the index, or no
                            // data source for the mode.
                            if (null == dataString) {
                                reportError("DATA_WRITE_REQUEST fail");
                                return;
                            }

                            byte[] writeData = PacketBuilder.buildDataPacket(curPacketId, dataString);
                            sendData(GenOtaManager.this, writeData, false);

                        } else {
                            // Packets inside a buck are sent with ackRequired true, so no timeout
                            // is armed for them.
                            state = 64;
                            String dataString = getPacketData(GenOtaManager.this);
                            if (null == dataString) {
                                reportError("DATA_WRITE_REQUEST fail！");
                                return;
                            }

                            // Example: curPacketId 300 gives 012c, which is sent as 2c01. A
                            // payload of 478 hex characters gives a length byte of 239.
                            String curPacketS = HexUtils.longToHex(curPacketId, 2).toLowerCase();
                            String s3 = HexUtils.longToHex(dataString.length() / 2, 1);
                            // 包号低字节在前
                            String s4 = curPacketS.substring(2, 4) + curPacketS.substring(0, 2);
                            // Frame layout: command ba16, the two-byte packet number low byte
                            // first, a one-byte payload length, then the payload.
                            String s5 = "ba16" + s4 + s3 + dataString;
                            byte[] bytes = HexUtils.hexToBytes(s5);

                            sendData(GenOtaManager.this, bytes, true); // 逐包发送升级数据
                        }
                        break;

                    case 521: // 发送升级包的回应
                        OtaResponse response3 = (OtaResponse) msg.obj;
                        if (response3.isSuccessful) {

                            // The index is advanced before the percentage is taken. With 200
                            // packets, index 49 becomes 50 and gives 50 * 100 / 200 = 25.
                            int progress = (++curPacketId) * 100 / totalPackets;
                            if (listener != null) listener.onProgressChange(progress);

                            // The reply to the last packet moves on to the end request. Any other
                            // reply sends the next packet.
                            if (curPacketId >= totalPackets) { // 所有数据都发送完成
                                long sysTime = System.currentTimeMillis();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                endTime = sdf.format(new Date(sysTime));
                                logMessage("DATA transmission completed：curPacketId = " + curPacketId + ", dataMapSize = " + totalPackets,true,true,true,1);
                                messageHandler.sendEmptyMessage(261); // 结束升级
                            } else {
                                messageHandler.sendEmptyMessage(260); // 逐包发送升级数据
                            }
                        } else {
                            // Any rejected packet ends the run; there is no per-packet retry on a
                            // negative reply.
                            reportError("Send upgrade data REQ fail：" + response3.toString());
                        }
                        break;

                    case 261: // 结束升级（发送升级结束）

                        state = 96;
                        logMessage("End upgrade request...",true,true,true,0);

                        // The end request reuses the start code, and case 528 requires the device
                        // to echo it back.
                        flashMode = startRequestCode; // 和开始升级请求回应的 flashmode 一致

                        // For any upgradeMode other than 1 or 2, flashLength and flashCheckSum
                        // keep their earlier values.
                        if (upgradeMode == 1) {
                            if (null == firmwareChecksum) {
                                reportError("升级异常--END 本地固件 checkSum获取失败");
                                return;
                            }
                            flashLength = firmwareChecksum.dataLength;
                            flashCheckSum = firmwareChecksum.checkSum;

                        } else if (upgradeMode == 2) {
                            if (null == binDataSource) {
                                reportError("Upgrade exception--END binFlashDataSource is null");
                                return;
                            }
                            flashLength = binDataSource.totalBytes;
                            flashCheckSum = binDataSource.checksum;
                        }

                        // Each value is written as four bytes of hex. For example, flashLength
                        // 74565 gives 00012345.
                        String dataLengthS = HexUtils.longToHex(flashLength, 4);
                        String dataCheckSumS = HexUtils.longToHex(flashCheckSum, 4);

                        String s2 = "";
                        String s3 = "";
                        byte[] bytes = null;

                        // The fields are assembled only when both values give exactly eight hex
                        // characters. Reversing the byte pairs turns 00012345 into 45230100.
                        if (dataLengthS.length()==8 && dataCheckSumS.length()==8) {
                            // 转换成 dataLengthS 低字节在前，高字节在后
                            s2 = dataLengthS.substring(6,8) + dataLengthS.substring(4,6) + dataLengthS.substring(2,4) + dataLengthS.substring(0,2);
                            // 转换成 dataCheckSumS 低字节在前，高字节在后
                            s3 = dataCheckSumS.substring(6,8) + dataCheckSumS.substring(4,6) + dataCheckSumS.substring(2,4) + dataCheckSumS.substring(0,2);
                            // End frame: ba18, the flash mode, then the length and the checksum,
                            // each four bytes with the low byte first.
                            bytes = HexUtils.hexToBytes("ba18" + flashMode + s2 + s3);
                        }
                        sendData(GenOtaManager.this, bytes, false); // 结束升级
                        break;

                    case 528:  // 对升级包结束的回应，判断 OK 或者 Fail
                        OtaResponse response4 = (OtaResponse) msg.obj;

                        Log.d("_2GenOtaManager", "ResResult{isSuccessful=" + response4.isSuccessful + ", rcvOtaFlag='"
                                + response4.rcvOtaFlag + '\'' + ", resultCode='" + response4.resultCode + '\''
                                + ", resultCodeMean='" + response4.resultCodeMean + ", updateFlashMode='"
                                + response4.updateFlashMode + '\'' + ", upgradeFlashLength='" + response4.upgradeFlashLength
                                + '\'' + ", upgradeFlashCheckSum='" + response4.upgradeFlashCheckSum + '\'' + '}');
                        if (response4.isSuccessful) {

                            // Success needs all four checks: echoed mode equal to ours, mode "00",
                            // and both length and checksum matching what was sent.
                            if (TextUtils.equals(flashMode, response4.updateFlashMode) && TextUtils.equals(flashMode, "00")
                                    && flashLength == response4.upgradeFlashLength && flashCheckSum == response4.upgradeFlashCheckSum) { // 升级成功
                                setUpgradeSuccess(GenOtaManager.this, true);
                                resultMessage = "Successfully upgraded, time-consuming:" + DurationFormatter.formatDuration(startTime, endTime);
                            } else {
                                setUpgradeSuccess(GenOtaManager.this, false);
                                resultMessage = "Upgrade failed, time-consuming:" + DurationFormatter.formatDuration(startTime, endTime);
                            }

                        } else {

                            setUpgradeSuccess(GenOtaManager.this, false);
                            resultMessage = "Upgrade failed, time-consuming:" + DurationFormatter.formatDuration(startTime, endTime);
                        }
                        // The flags are set before disconnecting because onDisConnectSuccess reads
                        // them to choose onSuccess or onError. The appDisconnect flag it also
                        // reads is set by disConnectDevice.
                        setUpgradeCompleted(GenOtaManager.this, true);
                        setUpgradeRunning(GenOtaManager.this, false);
                        state = 255;
                        disConnectDevice(); // 断开连接
                        break;

                    // Builds the packet data for the chosen mode using the buckSize and
                    // packetMaxLen from the 514 reply, then moves on to the start request.
                    case 262: { // 解析升级固件，准备升级数据
                        logMessage("Preparing for Upgrade...", true, true, true, 0);
                        if (upgradeMode == 1) {
                            // 按起止行计算固件校验和
                            long codeStartLine = firmwareFile.startLine - 2L;
                            long codeEndLine = firmwareFile.endLine;
                            FlashCheckSumInfo checkSumInfo = null;
                            if (codeStartLine > codeEndLine) {
                                FirmwareFile.log("getCheckSumByStartEndLine()-->codeStartLine > codeEndLine !", 2);
                            } else {
                                File file = new File(firmwareFile.filePath);
                                if (file.exists()) {
                                    HashMap<Integer, String> lineMap = new HashMap<>();
                                    long lineNum = 0L;
                                    FileInputStream stream = null;
                                    BufferedReader reader = null;
                                    try {
                                        stream = new FileInputStream(file);
                                        reader = new BufferedReader(new InputStreamReader(stream));
                                        int index = 0;
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            lineNum++;
                                            if (lineNum == 1L) {
                                                // 跳过起始行之前的内容
                                                long nextLine = lineNum + 1L;
                                                if (codeStartLine > nextLine) {
                                                    long skipCount = codeStartLine - nextLine;
                                                    for (int k = 0; k < skipCount; k++) {
                                                        reader.readLine();
                                                    }
                                                    lineNum += skipCount;
                                                }
                                            }
                                            // Kept lines get keys 0, 1, 2 and so on in file order.
                                            // The checksum loop below reads them back by those
                                            // keys.
                                            if (lineNum >= codeStartLine && lineNum <= codeEndLine) {
                                                lineMap.put(index, line);
                                                index++;
                                            }
                                            // Reading stops at the first line past the range, so
                                            // the rest of the file is never read.
                                            if (lineNum > codeEndLine) {
                                                break;
                                            }
                                        }
                                        long checkSum = 0L;
                                        // The checksum is the sum of HexChecksum.checksumHex over
                                        // the kept lines. Reading by index works because the keys
                                        // run from 0 to size - 1 with no gaps.
                                        for (int k = 0; k < lineMap.size(); k++) {
                                            checkSum += HexChecksum.checksumHex(lineMap.get(k));
                                        }
                                        FirmwareFile.log("getCheckSumByStartEndLine()--> checkSum = " + checkSum, 0);
                                        checkSumInfo = new FlashCheckSumInfo(codeStartLine, codeEndLine, codeEndLine - codeStartLine + 1L, checkSum);
                                        stream.close();
                                        reader.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs on every path so the file is closed even after a
                                        // read error. Close failures are only printed.
                                        try {
                                            if (stream != null) {
                                                stream.close();
                                            }
                                            if (reader != null) {
                                                reader.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    FirmwareFile.log("getCheckSumByStartEndLine()-->文件不存在 !", 2);
                                }
                            }
                            if (checkSumInfo != null) {
                                Log.d("a", checkSumInfo.toString());
                            }
                            // A null result from a bad range, a missing file or a read error ends
                            // the run here.
                            firmwareChecksum = checkSumInfo;
                            if (firmwareChecksum == null) {
                                reportError("Upgrade firmware parsing failed");
                                return;
                            }
                            // The packet map is built from the same line range the checksum
                            // covered, split by the device's buckSize and packetMaxLen.
                            upgradeDataMap = FirmwareFile.getUpgradeDataMap(firmwarePath, firmwareChecksum.startLine,
                                    firmwareChecksum.endLine, buckSize, packetMaxLen);
                            if (upgradeDataMap == null || upgradeDataMap.size() == 0) {
                                reportError("Obtaining upgrade data is empty");
                                return;
                            }
                            // Each map entry is one packet, so the entry count becomes the loop's
                            // end and the progress divisor.
                            totalPackets = upgradeDataMap.size();
                        } else if (upgradeMode == 2) {
                            binDataSource = FirmwareLoader.buildPackets(firmwarePath, buckSize, packetMaxLen);
                            if (binDataSource == null) {
                                reportError("Obtaining upgrade data is empty");
                                return;
                            }
                            totalPackets = binDataSource.packets.size();
                        }
                        // Reached only after the data for the mode is ready. For a mode other than
                        // 1 or 2, nothing is prepared and totalPackets keeps its earlier value.
                        messageHandler.sendEmptyMessage(259);
                        break;
                    }

                    case 263: { // 更新进度并继续发送升级包
                        // Advances one packet without looking at a reply, then resumes the send
                        // loop in case 260.
                        int progress = (++curPacketId) * 100 / totalPackets;
                        if (listener != null) listener.onProgressChange(progress);
                        messageHandler.sendEmptyMessage(260);
                        break;
                    }
                }
            }
        };

         // Built after the handler, from the same context.
         zLogWriter = new OtaTestPrefs(context);

        // Uses the shared BleConnection instance. connectDevice later stores this manager's
        // callback and the target device on it.
        btBluetooth = BleConnection.getInstance();
        btBluetooth.init(context, true);

    }

    /**
     * Each static setter writes one field on the given manager and returns the value it wrote.
     */
    public static boolean setUpgradeRunning(GenOtaManager genOTA, boolean isUpgrading){
        genOTA.upgradeRunning = isUpgrading;
        return isUpgrading;
    }

    public static boolean setUpgradeCompleted(GenOtaManager genOTA, boolean isUpdateCompleted){
        genOTA.upgradeCompleted = isUpdateCompleted;
        return isUpdateCompleted;
    }

    public static boolean setUpgradeSuccess(GenOtaManager genOTA, boolean isUpdateSuccess){
        genOTA.upgradeSuccess = isUpdateSuccess;
        return isUpdateSuccess;
    }

    public static boolean setConnected(GenOtaManager genOTA, boolean isConnected) {
        genOTA.connected = isConnected;
        return isConnected;
    }

    public static boolean setAppDisconnect(GenOtaManager genOTA, boolean appDisconnect){
        genOTA.appDisconnect = appDisconnect;
        return appDisconnect;
    }

    public static boolean setMtuSet(GenOtaManager genOTA, boolean mtuSet){
        genOTA.mtuSet = mtuSet;
        return mtuSet;
    }

    /**
     * Lets reply parsing feed the state machine. what selects the case, and for reply codes obj
     * must be an OtaResponse. The message can be posted from any thread; the case runs on the
     * handler's thread.
     */
    public static void sendMessage(GenOtaManager genOTA, int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        genOTA.messageHandler.sendMessage(message);
    }

     /**连接/断开**/
    public ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnectSuccess() {
            // connected is set before message 0 is posted because sendData drops every write while
            // it is false.
            setConnected(GenOtaManager.this, true);
            logMessage("onConnectSuccess",true,true,true,1);
            messageHandler.sendEmptyMessage(0);
        }

        @Override
        public void onConnectFailure(String s, int i) {

            // Status 133 retries the connection up to three times, passing upgradeMode as the uuid
            // code. reconnectCount is not cleared here, so the fourth 133 reports an error. Any
            // other status fails at once.
            if (i == 133) {
                if (reconnectCount < 3) {
                    reconnectCount++;
                    logMessage("onConnectFailure, repConTime133:" + reconnectCount,true, true, false,2);
                    connectDevice(upgradeMode, device);
                } else {
                    setConnected(GenOtaManager.this, false);
                    reportError("onConnectFailure");
                }
            } else {
                setConnected(GenOtaManager.this, false);
                reportError("onConnectFailure, s:" + s + ", i:" + i);
            }
        }

        @Override
        public void onDisConnectSuccess(int i) {

            Log.d("_2GenOtaManager", "onDisConnectSuccess");
            // A disconnect while not connected means the link never came up, so only a log line is
            // written.
            if (!connected) {
                logMessage("connect failed-- status = " + i,true,true,true,2);
                return;
            }

            // Stops a pending reply timeout from firing after the link is gone.
            messageHandler.removeCallbacks(timeoutTask);

            setConnected(GenOtaManager.this, false);
            device = null;

            if (appDisconnect) {
                // APP端直接执行的断开
                setAppDisconnect(GenOtaManager.this, false);

                // Only a finished run reports its outcome to the listener. A disconnect during a
                // run, such as the one from reportError, is only logged, because reportError has
                // already called onError.
                if (!upgradeRunning && upgradeCompleted) {
                    logMessage("Disconnect",true,true,false,1);
                    if (upgradeSuccess) {
                        logMessage(resultMessage,true, true, true, 1);
                        if (listener != null) listener.onSuccess();
                    } else {
                        logMessage(resultMessage, true, true,true, 2);
                        if (listener != null) listener.onError();
                    }
                } else {
                    logMessage("Disconnect",true,true,true,1);
                }
            } else {
                // A drop the app did not start fails the run. connected is already false, so the
                // disconnect inside reportError returns at once. Queued steps and replies are then
                // discarded so none runs on the closed link.
                reportError("Abnormal disconnection of the device!");
                upgradeRunning = false;
                state = 255;
                // 移除 runnable 超时处理
                messageHandler.removeCallbacks(timeoutTask);
                // 移除消息
                messageHandler.removeMessages(257);
                messageHandler.removeMessages(258);
                messageHandler.removeMessages(259);
                messageHandler.removeMessages(260);
                messageHandler.removeMessages(261);
                messageHandler.removeMessages(262);
                messageHandler.removeMessages(263);
                messageHandler.removeMessages(513);
                messageHandler.removeMessages(514);
                messageHandler.removeMessages(520);
                messageHandler.removeMessages(521);
                messageHandler.removeMessages(528);
            }

        }
    };

    /**
     * 连接蓝牙
     */
    public final void connectDevice(int uuidCode, final BluetoothDevice device) {
        if (btBluetooth != null) {
            if (connected) {
                Log.e("_2GenOtaManager", "connectDevice(): isConnected = true");
                return;
            }

            // Codes 0 to 2 select one of the characteristic UUID sets below; any other code is
            // refused.
            if (uuidCode != 0 && uuidCode != 1 && uuidCode != 2) {
                logMessage("connectDevice(): There is no such device type",true,true,true,2);
                return;
            }

            String[] uuidArray = null;
            if (uuidCode == 0) {
                uuidArray = new String[]{"49535343-fe7d-4ae5-8fa9-9fafd205e455",
                        "49535343-1e4d-4bd9-ba61-23c647249616",
                        "49535343-8841-43f4-a8d4-ecbe34729bb3"
                };
            } else if (uuidCode == 1) {
                uuidArray = new String[]{"0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fffe-0000-1000-8000-00805f9b34fb",
                        "0000ffff-0000-1000-8000-00805f9b34fb"
                };

            } else if (uuidCode == 2){
                uuidArray = new String[]{"49535343-FE7d-4AE5-8FA9-9FAFD205E455",
                        "49535343-1E4D-4BD9-BA61-23C647249616",
                        "49535343-8841-43F4-A8D4-ECBE34729BB3"
                };
            }
            if (uuidArray == null) {
                logMessage("connectDevice(): uuidArray == null",true,true,true,2);
                return;
            }

            // Lowercasing makes sets 0 and 2 identical, since they differ only in letter case.
            String uuid1 = uuidArray[0].toLowerCase();
            String uuid2 = uuidArray[1].toLowerCase();
            String uuid3 = uuidArray[2].toLowerCase();

            // prepare runs before the BLE check, so isBle reflects the state after this call.
            btBluetooth.prepare(btBluetooth.context, false);

            /**仅 BLE 方式才进行连接 */
            if (!btBluetooth.isBle) {
                return;
            }

            // 三个 UUID（用于标识通用属性中的profile中的characteristic）
            if (uuid1 != null && uuid2 != null && uuid3 != null) {
                btBluetooth.hasUuid = true;
                btBluetooth.uuid1 = uuid1;
                btBluetooth.uuid2 = uuid2;
                btBluetooth.uuid3 = uuid3;
            } else {
                btBluetooth.hasUuid = false;
            }
            // 保存监听
            btBluetooth.connectCallback = connectCallback;

            // 保存设备
            btBluetooth.device = device;

            if (btBluetooth.bleManager == null) {
                Log.e("BTBluetooth", "connectBLEDevice()-->bleManager == null");
                return ;
            }

            // connectGatt with a callback needs API 18 or later. Older devices make no connection
            // and get no callback.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d("BTBluetooth", "准备连接设备：" + device.getName());

                Ble4Manager ble4Manager = (Ble4Manager) btBluetooth.bleManager;
                Context context = btBluetooth.context;
                if (ble4Manager.bluetooth4Adapter == null) {
                    Log.e("BLEManager", "addBLEConnectDevice-->bluetooth4Adapter == null");
                } else {
                    ble4Manager.prepareConnect();
                    ble4Manager.gattListener = btBluetooth.gattListener;
                    ble4Manager.device = device;
                    BluetoothGatt gatt = ble4Manager.gatt;
                    // Any earlier GATT client is closed before a new one replaces it in
                    // ble4Manager.gatt.
                    if (gatt != null) {
                        gatt.close();
                    }
                    Log.d("BLEManager", "开始准备连接：" + device.getName() + "-->" + device.getAddress());
                    try {
                        // 开始连接设备（重要）
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            ble4Manager.gatt = device.connectGatt(context, false, ble4Manager.gattCallback, 2, 1);
                        } else if (sdkInt >= Build.VERSION_CODES.M) {
                            ble4Manager.gatt = device.connectGatt(context, false, ble4Manager.gattCallback, 2);
                        } else {
                            ble4Manager.gatt = device.connectGatt(context, false, ble4Manager.gattCallback);
                        }
                    } catch (Exception e) {
                        Log.e("BLEManager", "e:" + e.getMessage());
                    }
                    // 连接超时监控
                    ble4Manager.handler.postDelayed(ble4Manager.connectTimeoutTask, 20000L);
                }
            }
        } else {
            Log.e("_2GenOtaManager","connectDevice(): btBluetooth == null");
        }
    }

    /**
     * 断开蓝牙连接
     */
    public final void disConnectDevice() {
        if (btBluetooth != null) {

            // Nothing to close when no link is up. This also keeps the disconnect inside
            // reportError from running twice after a dropped link.
            if (!connected) {
                Log.e("_2GenOtaManager","disConnectDevice(): isConnected = false");
                return;
            }

            // 移除处理回调和消息
            messageHandler.removeCallbacks(timeoutTask);
            messageHandler.removeMessages(0);
            messageHandler.removeMessages(257);
            messageHandler.removeMessages(258);
            messageHandler.removeMessages(259);
            messageHandler.removeMessages(260);
            messageHandler.removeMessages(261);
            messageHandler.removeMessages(262);

            // 开始断开连接
            appDisconnect = true;

            if (!btBluetooth.isBle) {
                if (btBluetooth.btManager == null) {
                    Log.e("BTBluetooth","disConnectDevice()-->btManager == null");
                }
            } else {
                BleManager bleManager = btBluetooth.bleManager;
                if (bleManager == null) {
                    Log.e("BTBluetooth", "disConnectDevice()-->bleManager == null");
                } else {
                    ((Ble4Manager) bleManager).disconnect(btBluetooth.gatt, null);
                }
            }

            logMessage("isAppDisConnect = true",true,true,false,0);
        } else {
            Log.e("_2GenOtaManager","disConnectDevice(): btBluetooth == null");
        }
    }

    /**
     * 向硬件设备发送数据
     * @param genOTA 管理器
     * @param data 待发送數據
     * @param ackRequired 为 true 时不启动超时监控
     */
    public static void sendData(GenOtaManager genOTA, byte[] data, boolean ackRequired) {
        // Writes are dropped while not connected, and no timeout is armed for them.
        if (!genOTA.connected) {
            Log.e("_2GenOtaManager", "sendMsg(): isConnected = false");
            return;
        }
        final BleConnection btBluetooth = genOTA.btBluetooth;
        if (btBluetooth != null) {
            // Stored on the manager because the timeout decision below reads the field, not the
            // parameter.
            genOTA.ackRequired = ackRequired;
            boolean isSucc = btBluetooth.writeData(data);
            String hexString = HexUtils.bytesToHexString(data);
            // A failed write ends the whole run through reportError.
            if (!isSucc) {                                        // 發送失敗
                genOTA.logMessage("send data"+isSucc+": "+hexString,true, true,true,2);
                genOTA.reportError("Data communication exception - data send operation failed");
            } else {                                              // 發送成功 開啟超時監控
                // The timeout is armed only after a successful write that expects a reply.
                if (!genOTA.ackRequired) {
                    genOTA.messageHandler.postDelayed(genOTA.timeoutTask, 10000L); // 超时设置
                }
            }
        } else {
            Log.e("_2GenOtaManager", "sendMsg(): btBluetooth == null");
        }
    }

    /**
     * 设置MTU
     * @param mtu 值
     */
    private void setMTU(int mtu) {
        if (!connected) {
            Log.e("_2GenOtaManager", "setMTU(): isConnected = false");
            return;
        }
        // 512 is the upper bound accepted here; larger requests end the run.
        if (mtu > 512) { // 不能大于 512
            reportError("Failed to apply for MTU - application value overflow!");
            return;
        }
        if (btBluetooth != null) {
            boolean isSetSuc = false;
            // Only a BLE link can change the MTU. Otherwise isSetSuc stays false and the run ends
            // as a failure.
            if (btBluetooth.isBle) {
                Log.d("BTBluetooth", "设置修改MTU = " + mtu);
                BleManager bleManager = btBluetooth.bleManager;
                if (bleManager == null) {
                    Log.e("BTBluetooth", "setMtuValue()-->bleManager == null");
                } else if (((Ble4Manager) bleManager).setMtu(mtu)) {
                    Log.w("BTBluetooth", "setMtuValue()-->设置修改MTU操作成功！");
                    isSetSuc = true;
                } else {
                    Log.e("BTBluetooth", "setMtuValue()-->设置修改MTU操作失败！");
                }
            }
            Log.e("_2GenOtaManager", "setMTU(): isSetSuc = " + isSetSuc);
            if (!isSetSuc) {                                      // 設置MTU失敗
                logMessage("MTU" + isSetSuc + "value: " + mtu,true,true,true,2);
                reportError("Failed to apply for MTU - request operation failed!");
            } else {
                // On success, only mtuSet is recorded; this method posts no message to continue
                // the upgrade.
                mtuSet = true;
            }
        } else {
            Log.e("_2GenOtaManager", "setMTU(): btBluetooth == null");
        }
    }
    /**
     * reportError error to caller
     * @param error 具体的错误
     */
    public final void reportError(String error) {
        // Returns the state to idle, so a timeout that fires later is not treated as a packet
        // resend.
        state = 255;
        logMessage(error,true,true,true,2);
        if (listener != null) {
            Log.e("_2GenOtaManager", "onError: " + error);
            listener.onError();
        }
        // The disconnect that follows only logs. During a run, upgradeRunning is still set, so
        // onDisConnectSuccess does not call the listener a second time.
        disConnectDevice(); //断开连接
    }

    /**
     * 超时任务--通讯过程超时
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // In state 80, a buck-closing packet's reply was due, so the same packet is rebuilt
            // from curPacketId and written again.
            if (state == 80) {
                String dataString = getPacketData(GenOtaManager.this);
                if (null == dataString) {
                    reportError("DATA_WRITE_REQUEST Reply timeout, failed to retrieve data again");
                    return;
                }
                byte[] data = PacketBuilder.buildDataPacket(curPacketId, dataString);
                logMessage("Data confirmation packet feedback timeout, resend curPacketId = " + curPacketId +"数据包，长度 = "+ data.length, true,true,true,2);
                // The resend uses ackRequired true, so no new timeout is armed after it.
                sendData(GenOtaManager.this, data,true);
            } else {
                // In every other state, a missing reply ends the run.
                reportError("Data communication exception - waiting for reply timeout!");
            }
        }
    };

    /**
     * Returns the hex payload for curPacketId from the source that matches upgradeMode, or null
     * when that source is missing or the mode is neither 1 nor 2.
     */
    public static String getPacketData(GenOtaManager genOTA) {
        String data = null;
        if (genOTA.upgradeMode == 1) {
            if (genOTA.upgradeDataMap != null) {
                // Map lookup returns null for an index with no entry, which the callers treat as a
                // failed data request.
                data = genOTA.upgradeDataMap.get(genOTA.curPacketId);
            }
        } else if (genOTA.upgradeMode == 2) {
            if (genOTA.binDataSource != null) {
                // Bin packets are kept as bytes and converted to hex here on each call, including
                // on a resend.
                data = HexUtils.bytesToHexString(genOTA.binDataSource.packets.get(genOTA.curPacketId));
            }
        }
        return data;
    }

    /**
     * 日志输出
     *
     * @param msg
     */
    public void logMessage(final String msg, boolean writeAction, boolean writeLog, boolean writeZlog, int level) {
        // Level 0 logs as debug, 1 as warning and 2 as error. Any other level falls back to debug.
        if (writeLog) {
            switch (level) {
                case 0:
                    Log.d("_2GenOtaManager", msg);
                    break;
                case 1:
                    Log.w("_2GenOtaManager", msg);
                    break;
                case 2:
                    Log.e("_2GenOtaManager", msg);
                    break;
                default:
                    Log.d("_2GenOtaManager", msg);
                    break;
            }
        }

        // Each call appends one line stamped HH:mm:ss.SSS on its own new thread. The file is
        // opened in append mode, written in GBK, and closed every time.
        if (writeAction) {
            // 追加写入日志文件
            if (logger != null && logger.created) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OutputFileCreator fileLogger = GenOtaManager.this.logger;
                        File logFile = fileLogger.file;
                        if (logFile != null && logFile.exists()) {
                            try {
                                FileOutputStream stream = new FileOutputStream(fileLogger.file, true);
                                OutputStreamWriter writer = new OutputStreamWriter(stream, Charset.forName("gbk"));
                                long sysTime = System.currentTimeMillis();
                                writer.write(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(sysTime)) + ": " + msg);
                                writer.write("\n");
                                writer.flush();
                                writer.close();
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }
}
