/*
 * Writes HodaBasicData objects into the ObjectBox native store. put reads each field through its
 * getter and pairs it with the numeric property id cached from HodaBasicData_. It streams those
 * pairs to the native cursor in several collect calls that must run in order within one
 * transaction. The last call stores the record and returns its id, which is copied back into the
 * entity. Factory builds one such cursor for a given transaction and native cursor handle.
 */
package com.mivovik.chat.hoda.bean.base;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class HodaBasicDataCursor extends Cursor<HodaBasicData> {

    private final static HodaBasicData_.HodaBasicDataIdGetter ID_GETTER = HodaBasicData_.__ID_GETTER;

    /**
     * Each constant is the property id given in HodaBasicData_, not the ordinal; for example,
     * imageDomain has id 9 but ordinal 5. Reading these values triggers initialization of
     * HodaBasicData_ the first time this class is used.
     */
    private final static int __ID_serverTime = HodaBasicData_.serverTime.id;
    private final static int __ID_versionName = HodaBasicData_.versionName.id;
    private final static int __ID_ossEndpoint = HodaBasicData_.ossEndpoint.id;
    private final static int __ID_ossBucketName = HodaBasicData_.ossBucketName.id;
    private final static int __ID_imageDomain = HodaBasicData_.imageDomain.id;
    private final static int __ID_agoraAppId = HodaBasicData_.agoraAppId.id;
    private final static int __ID_agoraRtmToken = HodaBasicData_.agoraRtmToken.id;
    private final static int __ID_rongCloudToken = HodaBasicData_.rongCloudToken.id;
    private final static int __ID_afAppId = HodaBasicData_.afAppId.id;
    private final static int __ID_rongAppKey = HodaBasicData_.rongAppKey.id;
    private final static int __ID_adjustAppId = HodaBasicData_.adjustAppId.id;
    private final static int __ID_dontDisturbMode = HodaBasicData_.dontDisturbMode.id;
    private final static int __ID_whatsAppEs = HodaBasicData_.whatsAppEs.id;
    private final static int __ID_whatsAppIn = HodaBasicData_.whatsAppIn.id;
    private final static int __ID_whatsAppId = HodaBasicData_.whatsAppId.id;
    private final static int __ID_whatsAppAr = HodaBasicData_.whatsAppAr.id;
    private final static int __ID_whatsAppTr = HodaBasicData_.whatsAppTr.id;
    private final static int __ID_whatsAppAll = HodaBasicData_.whatsAppAll.id;

    /**
     * Passes HodaBasicData_.__INSTANCE as the entity info, together with the transaction and the
     * native handle.
     */
    public HodaBasicDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HodaBasicData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HodaBasicData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HodaBasicData entity) {
        String versionName = entity.getVersionName();
        // A null value gets property id 0, which marks the slot as empty so nothing is written for
        // versionName. A non-null value carries id 3.
        int __id3 = versionName != null ? __ID_versionName : 0;
        String ossEndpoint = entity.getOssEndpoint();
        int __id4 = ossEndpoint != null ? __ID_ossEndpoint : 0;
        String ossBucketName = entity.getOssBucketName();
        int __id5 = ossBucketName != null ? __ID_ossBucketName : 0;
        String imageDomain = entity.getImageDomain();
        int __id6 = imageDomain != null ? __ID_imageDomain : 0;

        // Properties reach the native cursor in batches of four strings. This first batch passes
        // PUT_FLAG_FIRST, the middle batches pass 0 and the final call passes PUT_FLAG_COMPLETE. Only
        // that final call returns the id, so it has to stay last.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, versionName, __id4, ossEndpoint, __id5, ossBucketName, __id6, imageDomain);

        String agoraAppId = entity.getAgoraAppId();
        int __id7 = agoraAppId != null ? __ID_agoraAppId : 0;
        String agoraRtmToken = entity.getAgoraRtmToken();
        int __id8 = agoraRtmToken != null ? __ID_agoraRtmToken : 0;
        String rongCloudToken = entity.getRongCloudToken();
        // The variable suffixes do not follow the batch order. rongCloudToken uses __id11 yet is
        // sent third in this batch, because each value is matched to its property by the id passed
        // beside it.
        int __id11 = rongCloudToken != null ? __ID_rongCloudToken : 0;
        String afAppId = entity.getAfAppId();
        int __id9 = afAppId != null ? __ID_afAppId : 0;

        collect400000(cursor, 0, 0,
                __id7, agoraAppId, __id8, agoraRtmToken, __id11, rongCloudToken, __id9, afAppId);

        String rongAppKey = entity.getRongAppKey();
        int __id10 = rongAppKey != null ? __ID_rongAppKey : 0;
        String adjustAppId = entity.getAdjustAppId();
        int __id12 = adjustAppId != null ? __ID_adjustAppId : 0;
        String dontDisturbMode = entity.getDontDisturbMode();
        int __id13 = dontDisturbMode != null ? __ID_dontDisturbMode : 0;
        String whatsAppEs = entity.getWhatsAppEs();
        int __id14 = whatsAppEs != null ? __ID_whatsAppEs : 0;

        collect400000(cursor, 0, 0,
                __id10, rongAppKey, __id12, adjustAppId, __id13, dontDisturbMode, __id14, whatsAppEs);

        String whatsAppIn = entity.getWhatsAppIn();
        int __id15 = whatsAppIn != null ? __ID_whatsAppIn : 0;
        String whatsAppId = entity.getWhatsAppId();
        int __id16 = whatsAppId != null ? __ID_whatsAppId : 0;
        String whatsAppAr = entity.getWhatsAppAr();
        int __id17 = whatsAppAr != null ? __ID_whatsAppAr : 0;
        String whatsAppTr = entity.getWhatsAppTr();
        int __id18 = whatsAppTr != null ? __ID_whatsAppTr : 0;

        collect400000(cursor, 0, 0,
                __id15, whatsAppIn, __id16, whatsAppId, __id17, whatsAppAr, __id18, whatsAppTr);

        String whatsAppAll = entity.getWhatsAppAll();
        int __id19 = whatsAppAll != null ? __ID_whatsAppAll : 0;
        Long serverTime = entity.getServerTime();
        // serverTime is the only non-string property, so it travels in a long slot of the final
        // call instead of in a string batch.
        int __id2 = serverTime != null ? __ID_serverTime : 0;

        // entity.id is passed as the key: 0 asks the store to assign a new id, and a nonzero value
        // overwrites that record. The conditional on serverTime stops a null Long from being
        // unboxed, which would throw NullPointerException. With serverTime null, __id2 is 0 and
        // the literal 0 is sent instead. The remaining pairs carry id 0 so that they hold nothing.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id19, whatsAppAll, 0, null, 0, null, 0, null,
                __id2, __id2 != 0 ? serverTime : 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // Done before returning, so a caller holding the entity sees its id even if it ignores the
        // return value.
        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * Each call returns a new cursor bound to the given transaction and native handle.
     */
    public static final class Factory implements CursorFactory<HodaBasicData> {
        @Override
        public Cursor<HodaBasicData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HodaBasicDataCursor(tx, cursor, boxStore);
        }
    }
}
