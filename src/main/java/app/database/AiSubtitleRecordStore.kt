/*
 * Keeps at most one AI subtitle record per account and video identifier when written through
 * upsert, and looks records up by task id or by that pair.
 */
package app.database

import com.jallarix.kankan.model.AIGenerateSubtitleRecord
import com.jallarix.kankan.model.AIGenerateSubtitleRecord_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE

/**
 * AI生成字幕记录存储管理类
 */
object AiSubtitleRecordStore {

    @JvmField
    val box: Box<AIGenerateSubtitleRecord> = ObjectBoxManager.getAiGenerateSubtitleRecordBox()

    /**
     * Stamps the account id onto the record before the lookup, and returns true when a matching
     * record exists or the new put returned a positive id.
     */
    fun upsert(accountId: String, record: AIGenerateSubtitleRecord): Boolean {
        record.accountId = accountId
        val old = findByAccountAndVideo(accountId, record.videoUniqueIdentifier)
        val result = if (old != null) {
            // 已存在时沿用旧记录的 id，不写入
            old.id
        } else {
            // 插入
            val id = box.put(record)
            record.id = id
            id
        }
        return result > 0
    }

    /**
     * With several records for one task, the one with the highest id is returned.
     */
    fun findByTaskId(taskId: Long): AIGenerateSubtitleRecord? {
        return box.query {
            equal(AIGenerateSubtitleRecord_.taskId, taskId)
            orderDesc(AIGenerateSubtitleRecord_.id)
        }.use { it.findFirst() }
    }

    fun findByAccountAndVideo(accountId: String, videoUniqueIdentifier: String): AIGenerateSubtitleRecord? {
        return box.query {
            equal(AIGenerateSubtitleRecord_.accountId, accountId, CASE_SENSITIVE)
            equal(AIGenerateSubtitleRecord_.videoUniqueIdentifier, videoUniqueIdentifier, CASE_SENSITIVE)
            orderDesc(AIGenerateSubtitleRecord_.id)
        }.use { it.findFirst() }
    }
}
