/*
 * HodaMockVideoMessageDbCursor.put writes each row by reading the fields through the getters; the
 * public id is read directly and is overwritten with the id the store assigns.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A mock video call kept for later, persisted by ObjectBox. HodaMockVideoMessageDbCursor reads every
 * field through these getters and HodaMockVideoMessageDb_ names each field, so the three classes
 * change together.
 */
@Entity
public class HodaMockVideoMessageDb {

    /**
     * ObjectBox treats id 0 as a new object: put gives the row a fresh id and writes it back here.
     * Keep it 0 for inserts and reuse the stored value for updates.
     */
    @Id
    public long id;
    private String url;
    /**
     * uid and myUid are boxed; when one of them is null, the cursor leaves that property out
     * instead of storing 0.
     */
    private Long uid;
    // uid of the logged-in user the row was saved for
    private Long myUid;
    /**
     * receivedTime and fromType are primitives, so they are always written, as 0 when never set.
     */
    private long receivedTime;
    private int fromType;
    // HodaMessageExtra as JSON
    private String extra;

    public String getUrl() {
        return url;
    }

    public Long getUid() {
        return uid;
    }

    public Long getMyUid() {
        return myUid;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public int getFromType() {
        return fromType;
    }

    public String getExtra() {
        return extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setMyUid(Long myUid) {
        this.myUid = myUid;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
