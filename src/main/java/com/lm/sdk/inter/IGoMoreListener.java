package com.lm.sdk.inter;

import com.lm.sdk.mode.GoMoreSleep;

/**
 * GoMore sleep results pushed by the ring.
 */
public interface IGoMoreListener {
    void overviewOfSleep(GoMoreSleep goMoreSleep);
    void sleepStaging(GoMoreSleep goMoreSleep);
    /**
     * noSleepData and dataUploadFinish carry no data and only signal a state.
     */
    void noSleepData();
    void dataUploadFinish();
}
