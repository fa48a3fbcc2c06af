/*
 * Counts uses of paid player features by non-VIP users and decides whether each use may go ahead.
 * consumeFreeUse first asks VipManager whether the VIP is valid and then refuses three feature
 * types outright. For the rest it reads the count through getUsageCount. That method fills the
 * shared static usageCounts map from AppPrefs on first access, so later reads come from memory. An
 * accepted use writes the new count to both the map and AppPrefs so the two stay equal, while
 * getFunctionName maps each type constant to its display label.
 */
package com.jallarix.kankan.logic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.http.callback.VipManager;

import app.core.AppPrefs;

import org.jetbrains.annotations.NotNull;

/**
 * Description：Vip功能管理器
 */
public final class VipFuncManager {
    /**
     * The int constants 0 to 9 are the values passed as functionType below; each one is a key in
     * usageCounts and the argument handed to AppPrefs when reading or storing a count.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface VipFunctionType {
        int TypeRotateBack = 0;//跳至上一句
        int TypeLoopMode = 1; //单句循环播放
        int TypeLineVisible = 2;//字幕隐藏
        int TypeLowSpeed = 3;//低于0.9倍速
        int TypeSubtitleNode = 4;//添加批注功能
        int TypeSubtitleCollect = 5;//句子标星功能
        int TypeWordTranslate = 6;//字幕直接查词
        int TypeExportAudio = 7;//导出音频
        int TypeExportSubtitle = 8;//导出字幕
        int TypeFreeMediaDownload = 9;//免费资源下载
        @NotNull
        Companion Companion = VipFunctionType.Companion.INSTANCE;

        final class Companion {
            public static final Companion INSTANCE = new Companion();
        }
    }

    @NotNull
    public static final VipFuncManager Instance = new VipFuncManager();
    @NotNull
    public static final HashMap<Integer, Integer> usageCounts = new HashMap<>();

    /**
     * Reads AppPrefs only on a cache miss and caches the result. Example: the first call for type
     * 1 reads a stored 2, puts 2 in the map and returns it; later calls return 2 from the map
     * until consumeFreeUse changes it.
     */
    public final int getUsageCount(@VipFunctionType int functionType) {
        Integer orDefault = usageCounts.get(functionType);
        if (orDefault == null) {
            orDefault = AppPrefs.INSTANCE.getVipFunc(functionType);
            usageCounts.put(functionType, orDefault);
        }
        return orDefault;
    }

    @NotNull
    public final String getFunctionName(@VipFunctionType int functionType) {
        switch (functionType) {
            case VipFunctionType.TypeRotateBack:
                return "跳至上一句";
            case VipFunctionType.TypeLoopMode:
                return "单句循环播放";
            case VipFunctionType.TypeLineVisible:
                return "字幕隐藏";
            case VipFunctionType.TypeLowSpeed:
                return "低于0.9倍速播放";
            case VipFunctionType.TypeSubtitleNode:
                return "添加批注功能";
            case VipFunctionType.TypeSubtitleCollect:
                return "句子标星功能";
            case VipFunctionType.TypeWordTranslate:
                return "字幕直接查词功能";
            case VipFunctionType.TypeExportAudio:
                return "导出音频";
            case VipFunctionType.TypeExportSubtitle:
                return "导出字幕";
            case VipFunctionType.TypeFreeMediaDownload:
                return "免费资源下载";
            default:
                return "";
        }
    }

    /**
     * @return 是否消耗成功，
     */
    public final boolean consumeFreeUse(@VipFunctionType int functionType) {
        // VIP users return true before any count is read or changed, so their uses never count
        // toward the limit.
        if (VipManager.INSTANCE.isVipValid()) {
            return true;
        }
        // Types 7, 8 and 9 return false for non-VIP users without touching any count.
        if (functionType == VipFunctionType.TypeExportAudio || functionType == VipFunctionType.TypeExportSubtitle || functionType == VipFunctionType.TypeFreeMediaDownload) {
            //3个功能不可用
            return false;
        }
        int count = getUsageCount(functionType);
        // 非会员每个功能最多免费使用5次
        if (count < 5) {
            // The map is updated along with AppPrefs so the next getUsageCount sees the new value
            // without reading AppPrefs again.
            usageCounts.put(functionType, count + 1);
            AppPrefs.INSTANCE.setVipFunc(functionType, count + 1);
            return true;
        } else
            return false;
    }
}
