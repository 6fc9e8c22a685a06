/*
 * Passes packets from a producer to a consumer such as AutoConvertThread through a blocking queue
 * capped at 100. It also records each file's progress, keyed by file name.
 */
package com.smart.bing.utils.tcp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SmartTcpQueue {
    private BlockingQueue<TcpPacket> queue;
    /**
     * Holds one FileState per file name, created on that file's first packet and removed through
     * clearFileState.
     */
    private Map<String, FileState> fileStates = new HashMap<>();

    public SmartTcpQueue() {
        this.queue = new LinkedBlockingQueue<>(100);
    }

    public boolean putPacket(byte[] data, int currentPacket, int totalPackets, String fileName) {
        TcpPacket packet = new TcpPacket(data, currentPacket, totalPackets, fileName);

        // 更新文件状态
        FileState state = fileStates.get(fileName);
        if (state == null) {
            state = new FileState();
            state.totalPackets = totalPackets;
            fileStates.put(fileName, state);
        }
        state.receivedPackets = currentPacket;
        // Equal numbers count as complete, e.g. packet 5 of 5, which matches
        // TcpPacket.isLastPacket.
        if (currentPacket >= totalPackets) {
            state.isComplete = true;
        }

        // offer does not wait: when 100 packets are already queued it returns false and the packet
        // is dropped, though the file state above has already been updated.
        return queue.offer(packet);
    }

    public TcpPacket takePacket() throws InterruptedException {
        return queue.take();
    }

    public boolean isFileComplete(String fileName) {
        FileState state = fileStates.get(fileName);
        return state != null && state.isComplete;
    }

    public int size() {
        return queue.size();
    }

    public void clearFileState(String fileName) {
        fileStates.remove(fileName);
    }

    private static class FileState {
        int receivedPackets = 0;
        int totalPackets = 0;
        boolean isComplete = false;
    }
}
