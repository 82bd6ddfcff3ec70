/*
 * Parameter holder with a single boxed callee id, which has only a setter.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaCallParams {

    private Long calleeId;

    public void setCalleeId(Long calleeId) {
        this.calleeId = calleeId;
    }
}
