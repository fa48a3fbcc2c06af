/*
 * Declares four small sets of Int constants, each with an IntDef annotation so lint can check that
 * only those values are passed: data source, which of two lines is visible, loop mode for
 * playback, and play status.
 */
package com.jallarix.common.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.AnnotationTarget.PROPERTY
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

@IntDef(
        SourceStandard,
        SourceTinglee
)
@Retention(RUNTIME)
@Target(AnnotationTarget.FILE, PROPERTY, VALUE_PARAMETER, FIELD, FUNCTION)
annotation class SourceType

/**
 * Standard source is 0 and Tinglee is 1.
 */
const val SourceStandard = 0
const val SourceTinglee = 1

@IntDef(
        LineVisibleNone,
        LineVisibleFirst,
        LineVisibleSecond,
        LineVisibleAll
)
@Retention(RUNTIME)
@Target(
        AnnotationTarget.FILE,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION
)
annotation class LineVisibleType

/**
 * With these numbers, All (3) equals First (1) and Second (2) combined bitwise, and None is 0.
 */
const val LineVisibleNone = 0
const val LineVisibleFirst = 1
const val LineVisibleSecond = 2
const val LineVisibleAll = 3

@IntDef(
        PlayRecycleModeNormal,
        PlayRecycleModeSingleLoop
)
@Retention(RUNTIME)
@Target(
        AnnotationTarget.FILE,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION
)
annotation class PlayRecycleMode

/**
 * Normal is 0; single loop is 1.
 */
const val PlayRecycleModeNormal = 0
const val PlayRecycleModeSingleLoop = 1

@IntDef(
        PlayStatusSkip, PlayStatusNormal
)
@Retention(RUNTIME)
@Target(AnnotationTarget.FILE, PROPERTY, VALUE_PARAMETER, FIELD, FUNCTION)
annotation class PlayStatusType

/**
 * Skip is negative (-1), so it cannot collide with Normal (0).
 */
const val PlayStatusNormal = 0
const val PlayStatusSkip = -1
