/*
 * Wraps a list of HodaCallRecord rows; the list is null if the reply omits it.
 */
package com.mivovik.chat.hoda.bean.call;

import java.util.List;

public class HodaCallRecordListBean {

    private List<HodaCallRecord> callRecords;

    public List<HodaCallRecord> getCallRecords() {
        return callRecords;
    }
}
