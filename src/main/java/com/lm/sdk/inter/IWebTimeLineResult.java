package com.lm.sdk.inter;

import com.lm.sdk.mode.MovementSegment;
import java.util.List;

/**
 * Movement timeline from the server.
 */
public interface IWebTimeLineResult {
    /**
     * Segments arrive as a List, and a failure arrives only as text.
     */
    void timelineResult(List<MovementSegment> segments);
    void serviceError(String errorMsg);
}
