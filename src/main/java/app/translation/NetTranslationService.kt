package app.translation

import app.dict.offline.AppDatabase
import com.jallarix.common.model.translation.NetTranslation
import com.jallarix.common.model.translation.NetTranslation_
import io.objectbox.Box

/**
 * The archive of word translations fetched online (NetTranslation records in the app database),
 * keyed by word and language pair.
 */
object NetTranslationService {

    private val box: Box<NetTranslation> by lazy { AppDatabase.INSTANCE.boxStore.boxFor(NetTranslation::class.java) }

    /**
     * The stored translation of word from one language to another, or null when there is no
     * usable one.
     */
    fun translateWord(word: String, fromLanguage: String, toLanguage: String): NetTranslation? {
        return find(word, fromLanguage, toLanguage)?.takeIf { it.isValid() }
    }

    /**
     * Stores a translation, replacing the one kept for the same word and language pair.
     */
    fun save(translation: NetTranslation) {
        find(translation.key, translation.fromLanguage, translation.toLanguage)?.let { translation.id = it.id }
        box.put(translation)
    }

    private fun find(word: String, fromLanguage: String, toLanguage: String): NetTranslation? {
        box.query(
            NetTranslation_.key.equal(word)
                .and(NetTranslation_.fromLanguage.equal(fromLanguage))
                .and(NetTranslation_.toLanguage.equal(toLanguage))
        ).build().use { query ->
            return query.findFirst()
        }
    }
}
