/*
 * Writes HodaMockVideoMessageDb rows through ObjectBox's native collect call. Property ids are
 * cached from HodaMockVideoMessageDb_ when the class loads. put reads each getter, drops nulls by
 * pairing them with id 0, and stores the assigned id back on the entity. The nested Factory is
 * what HodaMockVideoMessageDb_ hands out to create cursors for a transaction.
 */
package com.mivovik.chat.hoda.bean.msg;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Maps HodaMockVideoMessageDb onto the store's native cursor, with the property ids of
 * HodaMockVideoMessageDb_.
 */
public final class HodaMockVideoMessageDbCursor extends Cursor<HodaMockVideoMessageDb> {

    private final static HodaMockVideoMessageDb_.HodaMockVideoMessageDbIdGetter ID_GETTER = HodaMockVideoMessageDb_.__ID_GETTER;

    /**
     * The local names __id2 through __id7 in put follow these ids: url is 2, uid 3, myUid 4 and
     * extra 7, matching the third Property argument in HodaMockVideoMessageDb_.
     */
    private final static int __ID_url = HodaMockVideoMessageDb_.url.id;
    private final static int __ID_uid = HodaMockVideoMessageDb_.uid.id;
    private final static int __ID_myUid = HodaMockVideoMessageDb_.myUid.id;
    private final static int __ID_receivedTime = HodaMockVideoMessageDb_.receivedTime.id;
    private final static int __ID_fromType = HodaMockVideoMessageDb_.fromType.id;
    private final static int __ID_extra = HodaMockVideoMessageDb_.extra.id;

    public HodaMockVideoMessageDbCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HodaMockVideoMessageDb_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HodaMockVideoMessageDb entity) {
        // This delegates to the shared id getter, which returns the entity's public id field.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HodaMockVideoMessageDb entity) {
        // A null value is paired with property id 0, so that slot is skipped.
        String url = entity.getUrl();
        int __id2 = url != null ? __ID_url : 0;
        String extra = entity.getExtra();
        int __id7 = extra != null ? __ID_extra : 0;
        Long uid = entity.getUid();
        // For uid and myUid, the call passes 0 as the value whenever the paired id is 0, so a null
        // Long is never unboxed and cannot throw NullPointerException.
        int __id3 = uid != null ? __ID_uid : 0;
        Long myUid = entity.getMyUid();
        int __id4 = myUid != null ? __ID_myUid : 0;

        // One call carries every property, so it is both the first and the complete one.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, url, __id7, extra, 0, null, 0, null,
                __id3, __id3 != 0 ? uid : 0, __id4, __id4 != 0 ? myUid : 0, __ID_receivedTime, entity.getReceivedTime(),
                __ID_fromType, entity.getFromType(), 0, 0, 0, 0,
                0, 0, 0, 0);
        // collect returns the stored id, which differs from the 0 passed in for a new entity;
        // writing it back lets the next put update the same row instead of inserting another.
        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * Builds this cursor from a transaction and the native cursor handle when ObjectBox asks the
     * entity info for one.
     */
    public static final class Factory implements CursorFactory<HodaMockVideoMessageDb> {
        @Override
        public Cursor<HodaMockVideoMessageDb> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HodaMockVideoMessageDbCursor(tx, cursor, boxStore);
        }
    }
}
