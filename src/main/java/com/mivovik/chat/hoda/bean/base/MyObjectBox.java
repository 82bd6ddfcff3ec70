/*
 * Builds the ObjectBox model for two entities, HodaBasicData and HodaMockVideoMessageDb, and
 * returns a store builder with both registered. getModel declares each entity's id and uid pair
 * and every property's pair. Stored data is matched by these ids, not by names, so an existing id
 * must never change or be reused. HodaApp.boxStore adds the Android context and builds the store
 * from this builder.
 */
package com.mivovik.chat.hoda.bean.base;

import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox model of the app's entities, written in the form the ObjectBox generator uses. Entity
 * and property ids must match HodaBasicData_ and HodaMockVideoMessageDb_.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each registered EntityInfo from the generated _ classes must describe the same entity as
        // the model built below.
        builder.entity(HodaBasicData_.__INSTANCE);
        builder.entity(HodaMockVideoMessageDb_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId must name the highest entity id in use together with its uid; here that is
        // the second entity, 36.
        modelBuilder.lastEntityId(36, 2925072095890118876L);
        // Zero ids here mean the model declares no indexes and no relations.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityHodaBasicData(modelBuilder);
        buildEntityHodaMockVideoMessageDb(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityHodaBasicData(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("HodaBasicData");
        // lastPropertyId (20) equals the id and uid of whatsAppEs, the highest property id. Ids
        // here do not follow field order, and 19 is absent. A new property takes 21, and
        // lastPropertyId moves to it.
        entityBuilder.id(35, 4375596645943451663L).lastPropertyId(20, 3891307610815001384L);
        // Entities are created through a no-argument constructor and then filled field by field.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 3631268133323839991L)
                .flags(PropertyFlags.ID);
        // NON_PRIMITIVE_TYPE marks a boxed Long, which may be stored as null.
        entityBuilder.property("serverTime", PropertyType.Long).id(2, 3169166632099263135L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("versionName", PropertyType.String).id(3, 2450483129508291351L);
        entityBuilder.property("ossEndpoint", PropertyType.String).id(4, 4548630441855052282L);
        entityBuilder.property("ossBucketName", PropertyType.String).id(5, 4278454389294940462L);
        entityBuilder.property("imageDomain", PropertyType.String).id(9, 3216730061615752972L);
        entityBuilder.property("agoraAppId", PropertyType.String).id(10, 4318844614607320950L);
        entityBuilder.property("agoraRtmToken", PropertyType.String).id(6, 3292622259553354145L);
        entityBuilder.property("rongCloudToken", PropertyType.String).id(7, 3055443778067501375L);
        entityBuilder.property("afAppId", PropertyType.String).id(11, 4133218604914644679L);
        entityBuilder.property("rongAppKey", PropertyType.String).id(12, 3075141551881365381L);
        entityBuilder.property("adjustAppId", PropertyType.String).id(18, 3433486959266063351L);
        entityBuilder.property("dontDisturbMode", PropertyType.String).id(8, 3096393094833481711L);
        entityBuilder.property("whatsAppEs", PropertyType.String).id(20, 3891307610815001384L);
        entityBuilder.property("whatsAppIn", PropertyType.String).id(13, 2886472288931303561L);
        entityBuilder.property("whatsAppId", PropertyType.String).id(14, 4492339244925920042L);
        entityBuilder.property("whatsAppAr", PropertyType.String).id(15, 2655587322126683820L);
        entityBuilder.property("whatsAppTr", PropertyType.String).id(16, 3106190316121976226L);
        entityBuilder.property("whatsAppAll", PropertyType.String).id(17, 3003800048346036512L);

        entityBuilder.entityDone();
    }

    private static void buildEntityHodaMockVideoMessageDb(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("HodaMockVideoMessageDb");
        // lastPropertyId (7) matches extra, the last property; ids 1 to 7 are contiguous here.
        entityBuilder.id(36, 2925072095890118876L).lastPropertyId(7, 2856202494012084569L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 4035935959912286068L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("url", PropertyType.String).id(2, 3105887883524310141L);
        // uid and myUid are boxed Longs that may be null.
        entityBuilder.property("uid", PropertyType.Long).id(3, 4199624719380456316L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("myUid", PropertyType.Long).id(4, 4531339747398529690L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // NOT_NULL marks primitive fields that always hold a value.
        entityBuilder.property("receivedTime", PropertyType.Long).id(5, 4236671947953075047L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("fromType", PropertyType.Int).id(6, 4060940777631497170L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extra", PropertyType.String).id(7, 2856202494012084569L);

        entityBuilder.entityDone();
    }

}
