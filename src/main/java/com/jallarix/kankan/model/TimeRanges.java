/*
 * Keeps a list of time ranges ordered by start time, with overlapping ranges merged. Both the list
 * constructor and add re-run the sort-and-merge step, so lookups and totals always see merged
 * ranges. getRange scans for the range containing a time, and getRangesTotalTime sums the range
 * lengths.
 */
package com.jallarix.kankan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeRanges implements Serializable {
    @NotNull
    private final ArrayList<TimeRange> ranges = new ArrayList<>(4);

    public TimeRanges() {
    }

    /**
     * Only the references are copied, so merging edits the caller's TimeRange objects in place.
     */
    public TimeRanges(@NotNull List<TimeRange> list) {
        this();
        this.ranges.clear();
        this.ranges.addAll(list);
        sortRanges();
    }

    /**
     * After sorting, each range is compared with the last kept one. When isIntersect reports
     * overlap, the kept range grows to cover both and the other shrinks to zero length so it can
     * be dropped. For example, [0,10], [5,20] and [30,40] become [0,20] and [30,40].
     */
    private final void sortRanges() {
        if (this.ranges.size() > 1) {
            Collections.sort(this.ranges, (first, second) -> Integer.compare(first.getStartTime(), second.getStartTime()));
            Iterator<TimeRange> it = this.ranges.iterator();
            TimeRange timeRange = null;
            while (it.hasNext()) {
                TimeRange next = it.next();
                if (timeRange == null || !timeRange.isIntersect(next)) {
                    timeRange = next;
                } else {
                    // Merge the overlapping range into the previous one and collapse it to zero length.
                    int min = Integer.min(timeRange.getStartTime(), next.getStartTime());
                    int max = Integer.max(timeRange.getEndTime(), next.getEndTime());
                    timeRange.setStartTime(min);
                    timeRange.setEndTime(max);
                    next.setStartTime(max);
                    next.setEndTime(max);
                }
            }
            // Ranges that were already zero length are removed here too, but only when there are
            // two or more ranges.
            this.ranges.removeIf(range -> range.getRangeTime() == 0);
        }
    }

    public final int getRangeSize() {
        return this.ranges.size();
    }

    @NotNull
    public final TimeRanges add(@NotNull TimeRange timeRange) {
        this.ranges.add(timeRange);
        sortRanges();
        return this;
    }

    @Nullable
    public final TimeRange getRange(int i) {
        // The whole list is scanned and the last matching range wins; null means no range contains
        // i.
        Iterator<TimeRange> it = this.ranges.iterator();
        TimeRange timeRange = null;
        while (it.hasNext()) {
            TimeRange timeRange2 = it.next();
            if (timeRange2.isInRange(i)) {
                timeRange = timeRange2;
            }
        }
        return timeRange;
    }

    public final boolean isInRange(int i) {
        return getRange(i) != null;
    }

    public final int getRangesTotalTime() {
        Iterator<TimeRange> it = this.ranges.iterator();
        int i = 0;
        while (it.hasNext()) {
            i += it.next().getRangeTime();
        }
        return i;
    }
}
