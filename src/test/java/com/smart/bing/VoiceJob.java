package com.smart.bing;

import org.junit.BeforeClass;

import stubs.server.XunfeiStandIn;

/** The voice jobs transcribe what they record: the transcription stand-in runs and xunfei.url points at it. */
abstract class VoiceJob extends RingJob {
    static XunfeiStandIn xunfei;

    @BeforeClass
    public static void transcription() throws Exception {
        if (xunfei == null) xunfei = XunfeiStandIn.start(0);
        System.setProperty("xunfei.url", "http://127.0.0.1:" + xunfei.port());
    }
}
