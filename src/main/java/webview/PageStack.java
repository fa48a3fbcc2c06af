/*
 * Last-in-first-out store of pages that can destroy all of them at once and then empty itself.
 */
package webview;

import java.util.Stack;

/**
 * 页面堆栈管理类
 */
public class PageStack {
    public Stack<PageView> pages = new Stack<>();

    /**
     * 弹出顶部的页面
     */
    public PageView popPage() {
        // Throws EmptyStackException when empty, so check isEmpty first.
        return pages.pop();
    }

    /**
     * 压入页面
     */
    public void pushPage(PageView page) {
        pages.push(page);
    }

    /**
     * 堆栈是否为空
     */
    public boolean isEmpty() {
        return pages.isEmpty();
    }

    /**
     * 销毁所有的页面
     */
    public void destroyAll() {
        if (isEmpty()) {
            return;
        }
        // Stack iterates from bottom to top, so the oldest page is destroyed first.
        for (PageView page : pages) {
            page.destroy();
        }
        pages.clear();
    }
}
