// Stand-in for ML Kit on-device translation (com.google.mlkit:translate, not served). There is no
// model here: the "model" is a small English-Chinese word table held below, and its download always
// completes. Words found in the table are replaced, the rest of the text is kept as it is. Pairs
// other than English and Chinese fail with an exception.
package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WordTableTranslator implements Translator, DefaultLifecycleObserver {
    private static final String[][] TABLE = {
            {"i", "我"}, {"you", "你"}, {"he", "他"}, {"she", "她"}, {"we", "我们"}, {"they", "他们"},
            {"it", "它"}, {"this", "这"}, {"that", "那"}, {"is", "是"}, {"are", "是"}, {"am", "是"},
            {"not", "不"}, {"yes", "是的"}, {"no", "不"}, {"and", "和"}, {"or", "或"}, {"with", "和"},
            {"hello", "你好"}, {"hi", "嗨"}, {"goodbye", "再见"}, {"thanks", "谢谢"}, {"thank", "感谢"},
            {"please", "请"}, {"sorry", "对不起"}, {"good", "好"}, {"bad", "坏"}, {"big", "大"},
            {"small", "小"}, {"new", "新"}, {"old", "旧"}, {"day", "天"}, {"night", "夜"},
            {"morning", "早上"}, {"today", "今天"}, {"tomorrow", "明天"}, {"yesterday", "昨天"},
            {"time", "时间"}, {"year", "年"}, {"man", "男人"}, {"woman", "女人"}, {"people", "人们"},
            {"friend", "朋友"}, {"family", "家庭"}, {"home", "家"}, {"house", "房子"}, {"school", "学校"},
            {"book", "书"}, {"word", "单词"}, {"water", "水"}, {"food", "食物"}, {"love", "爱"},
            {"like", "喜欢"}, {"want", "想要"}, {"go", "去"}, {"come", "来"}, {"see", "看见"},
            {"know", "知道"}, {"think", "认为"}, {"say", "说"}, {"eat", "吃"}, {"drink", "喝"},
            {"learn", "学习"}, {"read", "读"}, {"write", "写"}, {"play", "玩"}, {"work", "工作"},
            {"movie", "电影"}, {"video", "视频"}, {"music", "音乐"}, {"english", "英语"},
            {"chinese", "中文"}, {"language", "语言"}, {"world", "世界"}, {"city", "城市"},
            {"car", "汽车"}, {"dog", "狗"}, {"cat", "猫"}, {"happy", "快乐"}, {"sad", "难过"},
    };
    private static final Map<String, String> EN_ZH = new HashMap<>();
    private static final Map<String, String> ZH_EN = new HashMap<>();
    private static final Pattern EN_WORD = Pattern.compile("[A-Za-z]+");

    static {
        for (String[] pair : TABLE) {
            EN_ZH.put(pair[0], pair[1]);
            ZH_EN.putIfAbsent(pair[1], pair[0]);
        }
    }

    private final String source;
    private final String target;
    private volatile boolean closed;

    WordTableTranslator(String source, String target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        return downloadModelIfNeeded();
    }

    @Override
    public Task<Void> downloadModelIfNeeded() {
        return Tasks.forResult(null);
    }

    @Override
    public Task<String> translate(String input) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("Translator has been closed"));
        }
        if (input == null) {
            return Tasks.forException(new IllegalArgumentException("input is null"));
        }
        if (TranslateLanguage.ENGLISH.equals(source) && TranslateLanguage.CHINESE.equals(target)) {
            return Tasks.forResult(englishToChinese(input));
        }
        if (TranslateLanguage.CHINESE.equals(source) && TranslateLanguage.ENGLISH.equals(target)) {
            return Tasks.forResult(chineseToEnglish(input));
        }
        if (source.equals(target)) {
            return Tasks.forResult(input);
        }
        return Tasks.forException(new IllegalArgumentException("no word table for " + source + " to " + target));
    }

    private static String englishToChinese(String input) {
        StringBuilder sb = new StringBuilder();
        Matcher m = EN_WORD.matcher(input);
        int last = 0;
        boolean lastTranslated = false;
        while (m.find()) {
            String between = input.substring(last, m.start());
            String zh = EN_ZH.get(m.group().toLowerCase(Locale.ROOT));
            // Spaces between two translated words are dropped, as Chinese has none.
            if (!(lastTranslated && zh != null && between.trim().isEmpty())) {
                sb.append(between);
            }
            sb.append(zh != null ? zh : m.group());
            lastTranslated = zh != null;
            last = m.end();
        }
        sb.append(input.substring(last));
        return sb.toString();
    }

    private static String chineseToEnglish(String input) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            String match = null;
            for (int len = Math.min(4, input.length() - i); len > 0; len--) {
                String en = ZH_EN.get(input.substring(i, i + len));
                if (en != null) {
                    match = en;
                    i += len;
                    break;
                }
            }
            if (match != null) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                sb.append(match);
            } else {
                sb.append(input.charAt(i++));
            }
        }
        return sb.toString();
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        close();
    }
}
