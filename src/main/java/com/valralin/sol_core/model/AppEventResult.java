/*
 * Result of an application event: data or an exception, carried through the AsyncTaskResult
 * constructors, plus the event tag that presenter handlers read to tell events apart.
 */
package com.valralin.sol_core.model;

import com.valralin.sol_core.util.LogUtil;

public class AppEventResult<T> extends AsyncTaskResult<T> {
    private final static String TAG = LogUtil.makeLogTag(AppEventResult.class);

    private String eventTag;

    public AppEventResult(String eventTag, T data) {
        super(data);
        this.eventTag = eventTag;
    }

    public AppEventResult(String eventTag, final Exception e) {
        super(e);
        this.eventTag = eventTag;
    }

    public String getEventTag() {
        return eventTag;
    }
}
