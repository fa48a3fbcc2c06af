/*
 * Builds the ObjectBox model for nine entities and a BoxStoreBuilder that knows about them.
 * getModel first declares the highest entity, index and relation ids, then calls one method per
 * entity. Each method opens its entity and sets its id and uid, last property id and flags. It
 * then adds every property with its type code, id, uid, flags and any index, and closes the entity
 * with entityDone. The model is serialized to bytes, which builder hands to BoxStoreBuilder along
 * with each entity's info instance.
 */
package com.jallarix.kankan.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    
    private static void buildEntityAIGenerateSubtitleRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AIGenerateSubtitleRecord");
        // lastPropertyId repeats the id and uid of the highest-numbered property, videoFilePath
        // (8). The properties are listed out of id order, with accountId (7) before audioFileId
        // (4).
        entityBuilder.id(9, 6395267369044453533L).lastPropertyId(8, 2208227954729201148L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7355154845338932899L).flags(1);
        entityBuilder.property("taskName", 9).id(2, 6561885889788978116L);
        entityBuilder.property("videoUniqueIdentifier", 9).id(3, 6817754547681090575L);
        entityBuilder.property("accountId", 9).id(7, 1943647467789517028L);
        entityBuilder.property("audioFileId", 6).id(4, 1186217509791438917L);
        entityBuilder.property("audioFileUrl", 9).id(5, 5800047728752343110L);
        entityBuilder.property("videoFilePath", 9).id(8, 2208227954729201148L);
        entityBuilder.property("taskId", 6).id(6, 4372022084808838025L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityAbRepeatHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AbRepeatHistory");
        entityBuilder.id(10, 8050115366579496681L).lastPropertyId(5, 7242487785217369802L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6411908577498199020L).flags(1);
        // Index ids are numbered across the whole model, which is why getModel tracks lastIndexId;
        // this one is 8.
        entityBuilder.property("videoId", 9).id(2, 2524540218665620320L).flags(2048).indexId(8, 5498740390253041442L);
        entityBuilder.property("startTime", 6).id(3, 5944635630759822417L);
        entityBuilder.property("endTime", 6).id(4, 5782083182231287154L);
        entityBuilder.property("videoThumb", 23).id(5, 7242487785217369802L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityDownloadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DownloadInfo");
        // DownloadInfo has entity id 1, and its highest property id is 12 (thirdId), even though
        // thirdId and headerMapJson appear right after url in the list.
        entityBuilder.id(1, 7223715114924831475L).lastPropertyId(12, 1964336675325353399L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2746523227284590598L).flags(1);
        entityBuilder.property("url", 9).id(2, 8009900750975552135L).flags(2080).indexId(1, 1712072226343833496L);
        entityBuilder.property("thirdId", 9).id(12, 1964336675325353399L);
        entityBuilder.property("headerMapJson", 9).id(11, 7552436633401405581L);
        entityBuilder.property("title", 9).id(3, 3702904591748745881L);
        entityBuilder.property("imageUrl", 9).id(4, 6143974718936962728L);
        entityBuilder.property("type", 5).id(5, 1942445626722985576L);
        entityBuilder.property("typeInfo", 9).id(6, 394241638980522668L);
        entityBuilder.property("folderPath", 9).id(7, 6636695201516945461L);
        entityBuilder.property("fileName", 9).id(8, 2020252365335791833L);
        entityBuilder.property("status", 5).id(9, 5519355823138023120L);
        entityBuilder.property("totalLength", 6).id(10, 6604854068527403437L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityHistoryRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistoryRecord");
        // HistoryRecord has entity id 11, the highest in the model, so getModel passes its id and
        // uid to lastEntityId. The id must also match HistoryRecord_.__ENTITY_ID.
        entityBuilder.id(11, 1909785684753743003L).lastPropertyId(4, 829571704759514770L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8516844995732618925L).flags(1);
        // Index 9 on type is the highest index id, and getModel repeats it in lastIndexId.
        entityBuilder.property("type", 9).id(2, 3965549230223178895L).flags(2048).indexId(9, 6387916602865597892L);
        entityBuilder.property("data", 9).id(3, 145986313806890628L);
        entityBuilder.property("time", 6).id(4, 829571704759514770L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityLinkedSubTitle(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LinkedSubTitle");
        // Entity id 2 and property ids 1 to 4 must agree with LinkedSubTitle_. videoThirdId has id
        // 4 but is listed before subTitleUri (3), the same arrangement that LinkedSubTitle_ and
        // its cursor follow.
        entityBuilder.id(2, 8614845795516707330L).lastPropertyId(4, 4793023161683220948L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 276671169369657917L).flags(1);
        entityBuilder.property("videoUri", 9).id(2, 1593613315820971522L).flags(2048).indexId(2, 6240636868548486014L);
        entityBuilder.property("videoThirdId", 9).id(4, 4793023161683220948L).flags(2048).indexId(7, 5069730976914986826L);
        entityBuilder.property("subTitleUri", 9).id(3, 7409701492870063432L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityMediaEpisodeRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MediaEpisodeRecord");
        // Entity id 3 and property ids 1 to 3 match MediaEpisodeRecord_, and mediaId uses index 3.
        entityBuilder.id(3, 290600633566168826L).lastPropertyId(3, 7856762444704039208L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5883455615617871948L).flags(1);
        entityBuilder.property("mediaId", 9).id(2, 2638711967683362693L).flags(2080).indexId(3, 3144887906708197112L);
        entityBuilder.property("episodePosition", 5).id(3, 7856762444704039208L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityRecentlyWatchRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecentlyWatchRecord");
        // RecentlyWatchRecord, entity id 4, lists its ten properties in id order, so
        // lastPropertyId names the last one, videoDuration.
        entityBuilder.id(4, 487719562810997684L).lastPropertyId(10, 4036149805710216495L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2566161169201267426L).flags(1);
        entityBuilder.property("mediaId", 9).id(2, 565310573357917526L).flags(2080).indexId(4, 3564814443703699072L);
        entityBuilder.property("mediaTitle", 9).id(3, 1764103417219096349L);
        entityBuilder.property("videoCover", 9).id(4, 6300542969466518489L);
        entityBuilder.property("type", 5).id(5, 130873925379077286L);
        entityBuilder.property("typeInfo", 9).id(6, 4093709500270004991L);
        entityBuilder.property("episodePosition", 5).id(7, 2433603293979227852L);
        entityBuilder.property("watchTime", 6).id(8, 2604075193809190334L);
        entityBuilder.property("videoPlayTime", 6).id(9, 2997194095977898326L);
        entityBuilder.property("videoDuration", 6).id(10, 4036149805710216495L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntitySpeechScore(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SpeechScore");
        // SpeechScore is entity id 6. score is the only non-id property that sets flags, and none
        // of its properties has an index.
        entityBuilder.id(6, 6044764986460319577L).lastPropertyId(6, 7564279094702608902L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4607092088584039087L).flags(1);
        entityBuilder.property("videoUniqueIdentifier", 9).id(2, 729984185725614380L);
        entityBuilder.property("time", 5).id(3, 2930636520137109341L);
        entityBuilder.property("srcText", 9).id(4, 1830108897849525650L);
        entityBuilder.property("audioFilePath", 9).id(5, 735110617410296997L);
        entityBuilder.property("score", 7).id(6, 7564279094702608902L).flags(2);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityVideoPlayRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("VideoPlayRecord");
        // VideoPlayRecord is entity id 5. videoAutoSegmentInfoJson has property id 7 although it
        // is listed fourth, so lastPropertyId names it rather than videoHeight.
        entityBuilder.id(5, 5474078964931517492L).lastPropertyId(7, 1747001766926969024L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4616790257702840641L).flags(1);
        entityBuilder.property("videoUrl", 9).id(2, 6714928524920562792L).flags(2080).indexId(5, 6062810081205889850L);
        entityBuilder.property("currentTime", 6).id(3, 5626398465733763710L);
        entityBuilder.property("videoAutoSegmentInfoJson", 9).id(7, 1747001766926969024L);
        entityBuilder.property("duration", 6).id(4, 1789412282964643243L);
        entityBuilder.property("videoWidth", 5).id(5, 2554689733859341658L);
        entityBuilder.property("videoHeight", 5).id(6, 913359960381487115L);
        entityBuilder.entityDone();
    }
    
    /**
     * Passes the serialized model to BoxStoreBuilder, then registers one EntityInfo for each
     * entity built in getModel. Each __INSTANCE supplies the cursor factory and id getter the
     * store uses for that entity, so an entity added to getModel also needs an entry here.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AIGenerateSubtitleRecord_.__INSTANCE);
        builder.entity(AbRepeatHistory_.__INSTANCE);
        builder.entity(DownloadInfo_.__INSTANCE);
        builder.entity(HistoryRecord_.__INSTANCE);
        builder.entity(LinkedSubTitle_.__INSTANCE);
        builder.entity(MediaEpisodeRecord_.__INSTANCE);
        builder.entity(RecentlyWatchRecord_.__INSTANCE);
        builder.entity(SpeechScore_.__INSTANCE);
        builder.entity(VideoPlayRecord_.__INSTANCE);
        return builder;
    }
    
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These match the highest ids assigned below. Entity ids in use are 1 to 6 and 9 to 11,
        // and index ids are 1 to 5 and 7 to 9, so both maxima (11 and 9) come from HistoryRecord.
        // No entity declares a relation, hence 0.
        modelBuilder.lastEntityId(11, 1909785684753743003L);
        modelBuilder.lastIndexId(9, 6387916602865597892L);
        modelBuilder.lastRelationId(0, 0L);
        // Each call opens one entity and closes it with entityDone, so the calls must run one
        // after another, all before build.
        buildEntityAIGenerateSubtitleRecord(modelBuilder);
        buildEntityAbRepeatHistory(modelBuilder);
        buildEntityDownloadInfo(modelBuilder);
        buildEntityHistoryRecord(modelBuilder);
        buildEntityLinkedSubTitle(modelBuilder);
        buildEntityMediaEpisodeRecord(modelBuilder);
        buildEntityRecentlyWatchRecord(modelBuilder);
        buildEntitySpeechScore(modelBuilder);
        buildEntityVideoPlayRecord(modelBuilder);
        // build serializes the finished model into the byte array that BoxStoreBuilder takes.
        return modelBuilder.build();
    }
}
