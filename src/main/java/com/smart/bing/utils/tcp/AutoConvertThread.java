/*
 * Drains a SmartTcpQueue on its own thread, decodes each packet's payload from ADPCM to PCM with
 * AdPcmTool, and appends the result to an output stream for that packet's file on app storage. A
 * file's stream opens on its first packet and closes on the packet that isLastPacket marks as
 * last. Closing a file also clears the queue's state for it, resets the decoders and calls the
 * listener's finish. stopConverting ends the loop, and then every stream still open is closed.
 */
package com.smart.bing.utils.tcp;

import com.lm.sdk.AdPcmTool;
import com.lm.library.utils.FileUtil;
import com.smart.bing.application.App;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AutoConvertThread extends Thread {
    private SmartTcpQueue queue;
    private AdPcmTool adPcmTool;

    /**
     * Open streams keyed by file name; an entry exists from a file's first packet until its last
     * packet has been written.
     */
    private Map<String, FileOutputStream> fileStreams = new HashMap<>();
    private Map<String, Boolean> fileConverting = new HashMap<>();
    private volatile boolean running = true;

    private IConvertListener iConvertListener;

    public AutoConvertThread(SmartTcpQueue queue, IConvertListener mIConvertListener) {
        this.adPcmTool = new AdPcmTool();
        this.iConvertListener = mIConvertListener;
        this.queue = queue;


        setName("AutoConvertThread");
    }

    @Override
    public void run() {
        while (running) {
            try {
                // Blocks until a packet arrives; an interrupt from stopConverting lands here and
                // exits the loop.
                TcpPacket packet = queue.takePacket();

                if (!fileStreams.containsKey(packet.fileName)) {
                    startNewFile(packet.fileName);
                }

                FileOutputStream fos = fileStreams.get(packet.fileName);
                if (fos != null) {
                    byte[] pcmData = convertPacket(packet.data);
                    fos.write(pcmData);
                }

                if (packet.isLastPacket()) {
                    finishFile(packet.fileName);
                }

            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeAllFiles();
    }

    private void startNewFile(String fileName) throws Exception {
        String pcmPath = getPcmPath(fileName);
        // Append mode: if the path already holds data, the new PCM goes after it instead of
        // replacing it.
        FileOutputStream fos = new FileOutputStream(pcmPath, true); // 追加模式

        fileStreams.put(fileName, fos);
        fileConverting.put(fileName, true);

        System.out.println("开始转码文件: " + fileName);
        if (iConvertListener != null) {
            iConvertListener.start();
        }
    }

    private void finishFile(String fileName) throws Exception {
        FileOutputStream fos = fileStreams.get(fileName);
        if (fos != null) {
            fos.flush();
            fos.close();
            fileStreams.remove(fileName);
            fileConverting.remove(fileName);
            queue.clearFileState(fileName);

            System.out.println("完成转码文件: " + fileName);
            adPcmTool.resetAllDecoders();
            if (iConvertListener != null) {
                iConvertListener.finish();
            }
        }
    }

    private byte[] convertPacket(byte[] tcpData) throws Exception {
        // The first 21 bytes are skipped, which is the 17 fixed bytes plus 4-byte length that
        // SimpleTcpPcmClient counts before a frame's data. A packet of 21 bytes or fewer yields no
        // PCM, and a 100-byte packet hands 79 bytes to the decoder.
        if (tcpData.length <= 21) return new byte[0];

        int adpcmLength = tcpData.length - 21;
        byte[] adpcmData = new byte[adpcmLength];
        System.arraycopy(tcpData, 21, adpcmData, 0, adpcmLength);

        return adPcmTool.decodeADPCMDualChannel(adpcmData, adpcmData.length);
    }

    private String getPcmPath(String fileName) {

        return FileUtil.getSDPath(App.getInstance(), fileName);


    }

    private void closeAllFiles() {
        for (FileOutputStream fos : fileStreams.values()) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fileStreams.clear();
        fileConverting.clear();
    }

    public void stopConverting() {
        // The flag is set before the interrupt so that a thread interrupted outside takePacket
        // still leaves the loop at its next check.
        running = false;
        this.interrupt();
    }


    public interface IConvertListener {
        void start();

        void finish();
    }
}
