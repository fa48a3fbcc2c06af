/*
 * Serves an offline English dictionary. WORDS is the set of known headwords and gates every
 * lookup, while two weak caches hold explanations and exam-type lists taken from OfflineWordStore.
 * load must run first: it fills WORDS from the store, or, when the store is empty, downloads a
 * file with one record per line and imports it into the store. getExamTypes and getExplains
 * lowercase the word, check their own cache, and on a miss query the store, filling both caches
 * from the same record.
 */
package app.dict.newword;

import app.dict.offline.OfflineWordStore;
import app.download.FileDownloader;
import app.download.SubtitleIndexer;
import app.util2.AssetUtils;
import app.util2.FileUtils;
import app.utils2.LineCallback;

import com.jallarix.common.model.OfflineEngWord;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public final class OfflineDictionary {

    @NotNull
    public static final OfflineDictionary INSTANCE = new OfflineDictionary();

    /**
     * Filled only by load. A word missing here is reported as unknown by both getters, even if the
     * store holds it.
     */
    @NotNull
    public static final HashSet<String> WORDS = new HashSet<>(22767);

    /**
     * Keys are weak, so an entry can vanish once its key string has no other strong reference, and
     * lookups then fall back to the store. load keys these maps with the same String objects it
     * adds to WORDS.
     */
    @NotNull
    public static final WeakHashMap<String, String> explainCache = new WeakHashMap<>(22767);

    @NotNull
    public static final WeakHashMap<String, List<String>> examTypeCache = new WeakHashMap<>(22767);

    /**
     * Returns null when the word is unknown, when the store has no record for it, or when the
     * record has no exam-type list. A cache miss also caches a non-blank explanation as a side
     * effect.
     */
    @Nullable
    public final List<String> getExamTypes(@NotNull String word) {
        Intrinsics.checkNotNull(word, "word");
        // Only the lowercase form is looked up, so a headword stored in WORDS with capitals can
        // never match here.
        String key = word.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(key, "(this as java.lang.String).toLowerCase()");
        if (WORDS.contains(key)) {
            WeakHashMap<String, List<String>> map = examTypeCache;

            Object returnObj = map.get(key);
            List<String> list;
            if (returnObj == null) {
                OfflineWordStore store = OfflineWordStore.INSTANCE;
                OfflineEngWord dictWord = store.findByWord(key);
                if (dictWord != null) {
                    String explains = dictWord.getExplains();
                    if (explains != null && !StringUtils.isBlank(explains)) {
                        explainCache.put(key, dictWord.getExplains());
                    }

                    list = dictWord.getExamTypeList();
                    if (list != null) {
                        map.put(key, list);
                        returnObj = list;
                    }
                }
            }

            if (returnObj != null) {
                list = (List<String>) returnObj;
                return list;
            }
        }

        return null;
    }

    /**
     * Works like getExamTypes, but for explanations, and caches the exam-type list on a miss. A
     * blank explanation is not cached, so every later call for that word queries the store again.
     */
    @Nullable
    public final String getExplains(@NotNull String word) {
        Intrinsics.checkNotNull(word, "word");
        String key = word.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(key, "(this as java.lang.String).toLowerCase()");
        if (WORDS.contains(key)) {
            WeakHashMap<String, String> map = explainCache;

            String cached = map.get(key);
            if (cached == null) {
                OfflineWordStore store = OfflineWordStore.INSTANCE;
                OfflineEngWord dictWord = store.findByWord(key);
                if (dictWord != null) {
                    String explains = dictWord.getExplains();
                    if (explains != null && !StringUtils.isBlank(explains)) {
                        cached = dictWord.getExplains();
                        map.put(key, cached);
                    }

                    List<String> examTypes = dictWord.getExamTypeList();
                    if (examTypes != null) {
                        examTypeCache.put(key, examTypes);
                    }
                }
            }

            // For example, ["n. fruit","adj. red"] becomes "n. fruit\nadj. red". An empty array
            // gives an empty string, and text that does not parse as JSON is returned as stored.
            if (cached != null && !StringUtils.isBlank(cached)) {
                // Explanations are stored as a JSON array; join its entries one per line.
                try {
                    StringBuilder builder = new StringBuilder();
                    JSONArray array = new JSONArray(cached);
                    int length = array.length();
                    if (length > 0) {
                        int nextIndex = 0;

                        while (true) {
                            int currentIndex = nextIndex++;
                            // The separator is added only when the builder is non-empty, so an
                            // empty first entry gets no newline before the next one.
                            if ((builder.length() > 0 ? 1 : 0) != 0) {
                                builder.append("\n");
                            }

                            builder.append(array.get(currentIndex));
                            if (nextIndex >= length) {
                                break;
                            }
                        }
                    }

                    return builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return cached;
                }
            }
        }

        return null;
    }

    /**
     * Tries each form from SubtitleIndexer.expandWord in order and returns the first that is a
     * known headword, or null. Forms are checked as given, without lowercasing.
     */
    @Nullable
    public final String findWord(@NotNull String word) {
        Intrinsics.checkNotNull(word, "word");

        Iterator<String> iterator = SubtitleIndexer.INSTANCE.expandWord(word).iterator();
        String candidate;
        while (iterator.hasNext()) {
            candidate = iterator.next();
            if (WORDS.contains(candidate)) {
                return candidate;
            }
        }
        candidate = null;
        return candidate;
    }

    public final void load() {
        FileUtils fileUtil = FileUtils.INSTANCE;
        String dataFilePath = Intrinsics.stringPlus(fileUtil.getPrivateDir("Wordnest"), "/offline_en_zh_words.json");
        OfflineWordStore store = OfflineWordStore.INSTANCE;
        List<OfflineEngWord> list = store.getAll();
        // A non-empty store means an earlier import succeeded, so nothing is downloaded.
        if (list != null && !list.isEmpty()) {
            for (OfflineEngWord offlineWord : list) {
                String wordText = offlineWord.getWord();
                WORDS.add(wordText);
                explainCache.put(wordText, offlineWord.getExplains());
                examTypeCache.put(wordText, offlineWord.getExamTypeList());
            }
        } else {
            // The download source is read from the asset. If download returns null, nothing is
            // loaded on this run.
            String dataFile = FileDownloader.INSTANCE.download(AssetUtils.instance.readAsset("offline_en_zh_words.json.ytenc"), dataFilePath);
            if (dataFile != null) {
                LinkedList<OfflineEngWord> offlineWords = new LinkedList<>();
                fileUtil.readLines(dataFile, new LineCallback() {
                    @Override
                    public void onLine(@NotNull String line) {
                        Intrinsics.checkNotNull(line, "line");

                        try {
                            // A line that OfflineEngWord cannot parse is printed and skipped, so
                            // one bad line does not stop the import.
                            offlineWords.add(new OfflineEngWord(line));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The file is deleted only after the records are saved. If no line parsed, the
                // store stays empty and the next load downloads again.
                if (!offlineWords.isEmpty()) {
                    store.saveAll(offlineWords);
                    (new File(dataFile)).delete();

                    for (OfflineEngWord offlineWord : offlineWords) {
                        String wordText = offlineWord.getWord();
                        WORDS.add(wordText);
                        explainCache.put(wordText, offlineWord.getExplains());
                        examTypeCache.put(wordText, offlineWord.getExamTypeList());
                    }
                }

            }
        }
    }
}
