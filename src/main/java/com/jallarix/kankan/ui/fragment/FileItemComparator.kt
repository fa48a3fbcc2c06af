/*
 * Sorts file items by pinyinName, wrapped in NumberedFileName, so the order follows that type's
 * own comparison.
 */
package com.jallarix.kankan.ui.fragment

import app.media.NumberedFileName

class FileItemComparator : Comparator<LocalFragment.FileItem> {
    override fun compare(o1: LocalFragment.FileItem, o2: LocalFragment.FileItem): Int {
        return compareValues(NumberedFileName(o1.pinyinName), NumberedFileName(o2.pinyinName))
    }
}
