/*
 * Describes HodaBasicData to ObjectBox. It gives the entity name and id, the class, a cursor
 * factory, an id getter, and one Property per field. Queries can use these properties, and the
 * cursor reads its property ids from them. All are static constants built when the class
 * initializes, and the EntityInfo methods return them through the shared __INSTANCE.
 */
package com.mivovik.chat.hoda.bean.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HodaBasicData". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HodaBasicData_ implements EntityInfo<HodaBasicData> {

    public static final String __DB_NAME = "HodaBasicData";
    public static final int __ENTITY_ID = 35;
    public static final String __ENTITY_NAME = "HodaBasicData";
    public static final Class<HodaBasicData> __ENTITY_CLASS = HodaBasicData.class;
    public static final CursorFactory<HodaBasicData> __CURSOR_FACTORY = new HodaBasicDataCursor.Factory();
    public static final HodaBasicDataIdGetter __ID_GETTER = new HodaBasicDataIdGetter();
    /**
     * Must stay declared before the Property fields. Static fields initialize in textual order,
     * and each Property receives __INSTANCE, which would still be null if it were declared later.
     */
    public static final HodaBasicData_ __INSTANCE = new HodaBasicData_();

    /**
     * The arguments are the entity info, the ordinal, the property id, the Java type, the name,
     * whether this is the id property, and the database name. The ordinal matches the position in
     * __ALL_PROPERTIES. The property id is the value HodaBasicDataCursor sends to the store.
     */
    public static final Property<HodaBasicData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<HodaBasicData> serverTime = new Property<>(__INSTANCE, 1, 2, Long.class, "serverTime");
    public static final Property<HodaBasicData> versionName = new Property<>(__INSTANCE, 2, 3, String.class, "versionName");
    public static final Property<HodaBasicData> ossEndpoint = new Property<>(__INSTANCE, 3, 4, String.class, "ossEndpoint");
    public static final Property<HodaBasicData> ossBucketName = new Property<>(__INSTANCE, 4, 5, String.class, "ossBucketName");
    /**
     * From here on, ordinal and property id diverge: imageDomain is ordinal 5 but id 9, and
     * whatsAppEs is ordinal 13 but id 20. Code that selects by position must use the ordinal, and
     * code that writes values must use .id.
     */
    public static final Property<HodaBasicData> imageDomain = new Property<>(__INSTANCE, 5, 9, String.class, "imageDomain");
    public static final Property<HodaBasicData> agoraAppId = new Property<>(__INSTANCE, 6, 10, String.class, "agoraAppId");
    public static final Property<HodaBasicData> agoraRtmToken = new Property<>(__INSTANCE, 7, 6, String.class, "agoraRtmToken");
    public static final Property<HodaBasicData> rongCloudToken = new Property<>(__INSTANCE, 8, 7, String.class, "rongCloudToken");
    public static final Property<HodaBasicData> afAppId = new Property<>(__INSTANCE, 9, 11, String.class, "afAppId");
    public static final Property<HodaBasicData> rongAppKey = new Property<>(__INSTANCE, 10, 12, String.class, "rongAppKey");
    public static final Property<HodaBasicData> adjustAppId = new Property<>(__INSTANCE, 11, 18, String.class, "adjustAppId");
    public static final Property<HodaBasicData> dontDisturbMode = new Property<>(__INSTANCE, 12, 8, String.class, "dontDisturbMode");
    public static final Property<HodaBasicData> whatsAppEs = new Property<>(__INSTANCE, 13, 20, String.class, "whatsAppEs");
    public static final Property<HodaBasicData> whatsAppIn = new Property<>(__INSTANCE, 14, 13, String.class, "whatsAppIn");
    public static final Property<HodaBasicData> whatsAppId = new Property<>(__INSTANCE, 15, 14, String.class, "whatsAppId");
    public static final Property<HodaBasicData> whatsAppAr = new Property<>(__INSTANCE, 16, 15, String.class, "whatsAppAr");
    public static final Property<HodaBasicData> whatsAppTr = new Property<>(__INSTANCE, 17, 16, String.class, "whatsAppTr");
    public static final Property<HodaBasicData> whatsAppAll = new Property<>(__INSTANCE, 18, 17, String.class, "whatsAppAll");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i. getAllProperties
     * returns this same array rather than a copy, so callers must not modify it.
     */
    public static final Property<HodaBasicData>[] __ALL_PROPERTIES = new Property[]{
            id,
            serverTime,
            versionName,
            ossEndpoint,
            ossBucketName,
            imageDomain,
            agoraAppId,
            agoraRtmToken,
            rongCloudToken,
            afAppId,
            rongAppKey,
            adjustAppId,
            dontDisturbMode,
            whatsAppEs,
            whatsAppIn,
            whatsAppId,
            whatsAppAr,
            whatsAppTr,
            whatsAppAll
    };

    public static final Property<HodaBasicData> __ID_PROPERTY = id;

    @Override
    public Property<HodaBasicData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<HodaBasicData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HodaBasicData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HodaBasicData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<HodaBasicData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns the literal instead of __DB_NAME. Both hold the same string, so changing one
        // name means changing the other to match.
        return "HodaBasicData";
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return "HodaBasicData";
    }

    /**
     * Reads the public id field directly. It returns 0 for a new object whose id was never set.
     */
    public static final class HodaBasicDataIdGetter implements IdGetter<HodaBasicData> {
        @Override
        public long getId(HodaBasicData object) {
            return object.id;
        }
    }

}
