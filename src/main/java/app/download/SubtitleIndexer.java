/*
 * Builds a word index from subtitle frames. Each matched word in a frame's movie line is resolved
 * through OfflineDictionary.findWord to a base word, and the results are cached for the duration
 * of one build. Each base word is filed under every exam-type tag the dictionary gives it, the
 * frames it occurs in are recorded ordered by start time, and its occurrences are counted.
 * stemVariants, addSuffixStems and expandWord form a separate path that turns an English word into
 * candidate base forms by stripping contractions and common suffixes.
 */
package app.download;

import com.github.promeg.pinyinhelper.Pinyin;
import com.jallarix.common.model.MatchedWord;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

import kotlin.text.StringsKt;

import app.dict.newword.OfflineDictionary;

import org.jetbrains.annotations.NotNull;

public final class SubtitleIndexer {
    @NotNull
    public static final SubtitleIndexer INSTANCE = new SubtitleIndexer();


    /**
     * All three maps start empty, and buildIndex fills them.
     */
    public static final class WordIndex {
        /**
         * Maps each exam-type tag to its base words. The tags are ordered by compareWords, and the
         * words within a tag in natural string order.
         */
        @NotNull
        public final TreeMap<String, TreeSet<String>> lemmaGroups;
        /**
         * Maps each base word to the frames it occurs in, ordered by compareFrames.
         */
        @NotNull
        public final TreeMap<String, TreeSet<SubTitleFrame>> frameIndex;
        /**
         * Counts every occurrence of a base word, including repeats within one frame.
         */
        @NotNull
        public final TreeMap<String, Integer> wordCounts;

        public WordIndex() {
            // A result of 0 makes the TreeMap treat two keys as one, so two different tags whose
            // pinyin strings are equal share one entry.
            TreeMap<String, TreeSet<String>> treeMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public final int compare(String word1, String word2) {
                    return SubtitleIndexer.WordIndex.compareWords(word1, word2);
                }
            });
            this.lemmaGroups = treeMap;
            this.frameIndex = new TreeMap<>();
            this.wordCounts = new TreeMap<>();
        }

        // Keys containing "全部" come first, then keys containing "生词"; the rest are ordered by pinyin.
        public static final int compareWords(String o1, String o2) {
            if (Objects.equals(o1, o2)) {
                return 0;
            }
            int rank1 = tagRank(o1);
            int rank2 = tagRank(o2);
            if (rank1 != rank2) {
                return Integer.compare(rank1, rank2);
            }
            String pinyinA = Pinyin.toPinyin(o1, "");
            String pinyinB = Pinyin.toPinyin(o2, "");
            return pinyinA.compareTo(pinyinB);
        }

        /**
         * For example, a tag containing "全部" ranks 0 and one containing "生词" ranks 1. Any other
         * tag, or null, ranks 2.
         */
        private static int tagRank(String tag) {
            if (NullSafety.Companion.isTrue(tag != null ? Boolean.valueOf(StringsKt.contains(tag, "全部", false)) : null)) {
                return 0;
            }
            if (NullSafety.Companion.isTrue(tag != null ? Boolean.valueOf(StringsKt.contains(tag, "生词", false)) : null)) {
                return 1;
            }
            return 2;
        }

        @NotNull
        public final TreeMap<String, Integer> getWordCounts() {
            return this.wordCounts;
        }

        @NotNull
        public final TreeMap<String, TreeSet<SubTitleFrame>> getFrameIndex() {
            return this.frameIndex;
        }

        @NotNull
        public final TreeMap<String, TreeSet<String>> getLemmaGroups() {
            return this.lemmaGroups;
        }
    }
    /**
     * The frame set for a word is created on first use. Because a TreeSet drops elements that
     * compare as 0, a second frame with the same start time as a stored one is not added.
     */
    public final void addFrame(String word, SubTitleFrame subTitleFrame, TreeMap<String, TreeSet<SubTitleFrame>> index) {
        TreeSet<SubTitleFrame> frames = index.get(word);
        if (frames == null) {
            frames = new TreeSet<>(new Comparator<SubTitleFrame>() {
                @Override
                public final int compare(SubTitleFrame o1, SubTitleFrame o2) {
                    return SubtitleIndexer.compareFrames(o1, o2);
                }
            });
            index.put(word, frames);
        }
        frames.add(subTitleFrame);
    }

    /**
     * A null frame is treated as starting at time 0.
     */
    public static final int compareFrames(SubTitleFrame f1, SubTitleFrame f2) {
        int start1 = NullSafety.Companion.orZero(f1 != null ? Integer.valueOf(f1.getStartTime()) : null);
        int start2 = NullSafety.Companion.orZero(f2 != null ? Integer.valueOf(f2.getStartTime()) : null);
        return Integer.compare(start1, start2);
    }

    @NotNull
    public final WordIndex buildIndex(@NotNull List<? extends SubTitleFrame> frames) {
        String baseWord;
        WordIndex index = new WordIndex();
        // Maps each surface word to its resolved base word, and stores an empty string when the
        // dictionary has no entry.
        HashMap<String, String> resolvedCache = new HashMap<>();

        Iterator<? extends SubTitleFrame> it = frames.iterator();
        while (it.hasNext()) {
            SubTitleFrame subFrame = it.next();
            SubTitleFrameLine movieLine = subFrame.getMovieLine();
            if (movieLine == null) {
                continue;
            }
            Iterable words = movieLine.getWords();
            if (words == null) {
                continue;
            }
            Iterator itWord = words.iterator();
            while (itWord.hasNext()) {
                MatchedWord matched = (MatchedWord) itWord.next();
                String cachedBase = resolvedCache.get(matched.getWord());
                // A missing or blank cache entry sends the word to the dictionary branch, and a
                // non-blank one reuses the cached base word.
                if (cachedBase == null || StringsKt.isBlank(cachedBase)) {
                    // A null result leaves the index unchanged for this occurrence.
                    baseWord = OfflineDictionary.INSTANCE.findWord(matched.getWord());
                    if (baseWord != null) {
                        resolvedCache.put(matched.getWord(), baseWord);
                        OfflineDictionary dict = OfflineDictionary.INSTANCE;
                        // Tags are added here, when a surface word is first resolved. Later
                        // occurrences take the cached branch and only add frames and counts.
                        Iterable<String> tags = dict.getExamTypes(baseWord);
                        if (tags != null) {
                            for (String tag : tags) {
                                TreeSet<String> lemmaSet = index.getLemmaGroups().get(tag);
                                if (lemmaSet == null) {
                                    lemmaSet = new TreeSet<>();
                                    index.getLemmaGroups().put(tag, lemmaSet);
                                }
                                lemmaSet.add(baseWord);
                            }
                        }
                        INSTANCE.addFrame(baseWord, subFrame, index.getFrameIndex());
                        Integer currentCount = index.getWordCounts().get(baseWord);
                        // orZero turns a missing count into 0, so both branches store the count
                        // plus one. For example, an absent word becomes 1 and a count of 3 becomes
                        // 4.
                        if (NullSafety.Companion.orZero(currentCount) > 0) {
                            index.getWordCounts().put(baseWord, NullSafety.Companion.orZero(currentCount) + 1);
                        } else {
                            index.getWordCounts().put(baseWord, 1);
                        }
                    }
                    // Remember words without a dictionary entry so they are not looked up again.
                    if (!resolvedCache.containsKey(matched.getWord())) {
                        resolvedCache.put(matched.getWord(), "");
                    }
                } else {
                    INSTANCE.addFrame(cachedBase, subFrame, index.getFrameIndex());
                    Integer currentCount2 = index.getWordCounts().get(cachedBase);
                    if (NullSafety.Companion.orZero(currentCount2) > 0) {
                        index.getWordCounts().put(cachedBase, NullSafety.Companion.orZero(currentCount2) + 1);
                    } else {
                        index.getWordCounts().put(cachedBase, 1);
                    }
                }
            }
        }
        return index;
    }

    // Candidate base forms of an English word: contractions, plurals, -ing, -ly, -ed, -er and -est.
    @NotNull
    public final List<String> stemVariants(@NotNull String word) {
        String normalized = word.toLowerCase();
        ArrayList<String> variants = new ArrayList<>(2);
        // The length guard keeps the stem non-empty. "we'll" gives "we", and "don't" gives "do"
        // and then "don".
        if (normalized.length() - 3 > 0
                && (StringsKt.endsWith(normalized, "'ll", false) || StringsKt.endsWith(normalized, "'re", false) || StringsKt.endsWith(normalized, "'ve", false))) {
            String trimmed = normalized.substring(0, normalized.length() - 3);
            variants.add(trimmed);
        } else if (normalized.length() - 3 > 0 && StringsKt.endsWith(normalized, "n't", false)) {
            String trimmed2 = normalized.substring(0, normalized.length() - 3);
            variants.add(trimmed2);
            variants.add(normalized.substring(0, normalized.length() - 2));
        } else if (normalized.length() - 2 > 0
                && (StringsKt.endsWith(normalized, "'s", false) || StringsKt.endsWith(normalized, "'t", false) || StringsKt.endsWith(normalized, "'d", false))) {
            String trimmed3 = normalized.substring(0, normalized.length() - 2);
            variants.add(trimmed3);
        } else {
            // Plurals strip "s", then "ies" becomes "y", "ves" becomes "f" and "fe", and finally
            // "es" is dropped. So "cats" gives "cat". "cities" gives "citie", "city" and "citi".
            // "wolves" gives "wolve", "wolf", "wolfe" and "wolv". "s" alone gives nothing.
            if (StringsKt.endsWith(normalized, "s", false)) {
                if (normalized.length() - 1 <= 0) {
                    return variants;
                }
                String trimmed4 = normalized.substring(0, normalized.length() - 1);
                variants.add(trimmed4);
                if (!StringsKt.endsWith(normalized, "es", false)) {
                    return variants;
                }
                if (normalized.length() - 3 > 0 && StringsKt.endsWith(normalized, "ies", false)) {
                    String trimmed5 = normalized.substring(0, normalized.length() - 3);
                    variants.add(trimmed5 + "y");
                }
                if (normalized.length() - 3 > 0 && StringsKt.endsWith(normalized, "ves", false)) {
                    String trimmed6 = normalized.substring(0, normalized.length() - 3);
                    variants.add(trimmed6 + "f");
                    String trimmed7 = normalized.substring(0, normalized.length() - 3);
                    variants.add(trimmed7 + "fe");
                }
                if (normalized.length() - 2 <= 0) {
                    return variants;
                }
                String trimmed8 = normalized.substring(0, normalized.length() - 2);
                variants.add(trimmed8);
            } else if (StringsKt.endsWith(normalized, "ing", false)) {
                if (normalized.length() - 3 <= 0) {
                    return variants;
                }
                String trimmed9 = normalized.substring(0, normalized.length() - 3);
                variants.add(trimmed9);
                if (trimmed9.length() < 2) {
                    return variants;
                }
                if (trimmed9.charAt(trimmed9.length() - 1) == trimmed9.charAt(trimmed9.length() - 2)) {
                    String substring = trimmed9.substring(0, trimmed9.length() - 1);
                    variants.add(substring);
                } else {
                    if (StringsKt.endsWith(normalized, "ying", false)) {
                        String trimmed10 = normalized.substring(0, normalized.length() - 4);
                        variants.add(trimmed10 + "ie");
                    }
                    variants.add(trimmed9 + "e");
                }
            } else {
                // Words that took the "s" or "ing" branch never get the "ed", "er" or "est" rules.
                // "quickly" gives "quick".
                if (!StringsKt.endsWith(normalized, "ly", false)) {
                    addSuffixStems(normalized, "ed", variants);
                    addSuffixStems(normalized, "er", variants);
                    addSuffixStems(normalized, "est", variants);
                    return variants;
                }
                if (normalized.length() - 2 <= 0) {
                    return variants;
                }
                String trimmed11 = normalized.substring(0, normalized.length() - 2);
                variants.add(trimmed11);
            }
        }
        return variants;
    }

    /**
     * When the stem is longer than two letters and ends in a doubled letter, only the undoubled
     * stem is added: "stopped" gives "stop" and "bigger" gives "big". Otherwise "baked" gives
     * "bak" and "bake", and "tried" gives "tri", "trie" and "try".
     */
    public final void addSuffixStems(String word, String suffix, ArrayList<String> result) {
        if (!StringsKt.endsWith(word, suffix, false)) {
            return;
        }
        if (word.length() - suffix.length() <= 0) {
            return;
        }
        String stem = word.substring(0, word.length() - suffix.length());
        if (stem.length() > 2 && stem.charAt(stem.length() - 1) == stem.charAt(stem.length() - 2)) {
            String substring = stem.substring(0, stem.length() - 1);
            result.add(substring);
            return;
        }
        result.add(stem);
        result.add(stem + "e");
        if (StringsKt.endsWith(word, "i" + suffix, false) && word.length() - ("i" + suffix).length() > 0) {
            String trimmed = word.substring(0, word.length() - ("i" + suffix).length());
            result.add(trimmed + "y");
        }
    }

    /**
     * The lower-cased word comes first, followed by its variants in stemVariants order. Duplicates
     * are not removed.
     */
    @NotNull
    public final List<String> expandWord(@NotNull String word) {
        String normalized = word.toLowerCase();
        ArrayList<String> expanded = new ArrayList<>(2);
        expanded.add(normalized);
        expanded.addAll(stemVariants(normalized));
        return expanded;
    }
}
