// Stand-in for recyclerviewfastscroller (xyz.danoz:recyclerviewfastscroller 0.1.3 is served only for the
// pre-AndroidX support library): a bar with a draggable handle beside a RecyclerView. Dragging the handle
// scrolls the list; scrolling the list moves the handle. The section indicator is the app's own
// SectionProgressListener (the app used a modified copy of the library).
package xyz.danoz.recyclerviewfastscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.listener.SectionProgressListener;
import scrollindicator.ScrollIndicator;

public abstract class AbsRecyclerViewFastScroller extends FrameLayout {

    /** How long the indicator stays shown after the list stops, in ms. */
    private static final long HIDE_DELAY_MS = 1500L;

    protected final View bar;
    protected final View handle;
    private RecyclerView recyclerView;
    private SectionProgressListener<Object> sectionIndicator;
    private final Runnable hideIndicator = () -> {
        if (sectionIndicator != null) {
            sectionIndicator.onScroll(0f);
        }
    };

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            float progress = listProgress(recyclerView);
            moveHandleToPosition(progress);
            showIndicatorFor(progress);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postDelayed(hideIndicator, HIDE_DELAY_MS);
            } else {
                removeCallbacks(hideIndicator);
            }
        }
    };

    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new View(context);
        bar.setBackgroundColor(0x22000000);
        handle = new View(context);
        handle.setBackgroundColor(0xFF9E9E9E);
        addView(bar);
        addView(handle);
        setOnTouchListener((v, event) -> {
            float progress = getScrollProgress(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    removeCallbacks(hideIndicator);
                    scrollTo(progress, true);
                    moveHandleToPosition(progress);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    postDelayed(hideIndicator, HIDE_DELAY_MS);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Add this to the list (addOnScrollListener) so the handle follows the list.
     */
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    public void setSectionIndicator(SectionProgressListener<?> sectionIndicator) {
        this.sectionIndicator = (SectionProgressListener<Object>) sectionIndicator;
    }

    /**
     * The section indicator seen as a ScrollIndicator (its alpha goes to onScroll); null when none is
     * set.
     */
    public ScrollIndicator<Object> getSectionIndicator() {
        final SectionProgressListener<Object> indicator = sectionIndicator;
        if (indicator == null) {
            return null;
        }
        return new ScrollIndicator<Object>() {
            @Override
            public void setSection(Object section) {
                indicator.setSection(section);
            }

            @Override
            public void setProgress(float progress) {
                indicator.setProgress(progress);
            }

            @Override
            public void setIndicatorAlpha(float alpha) {
                indicator.onScroll(alpha);
            }
        };
    }

    /**
     * Scrolls the list to the item at the given fraction (0..1) of its length and updates the
     * indicator. fromTouch tells whether the user dragged the handle.
     */
    public void scrollTo(float scrollProgress, boolean fromTouch) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        int position = Math.min(itemCount - 1, Math.max(0, (int) (scrollProgress * (itemCount - 1) + 0.5f)));
        recyclerView.scrollToPosition(position);
        if (fromTouch) {
            showIndicatorFor(scrollProgress);
        }
    }

    private void showIndicatorFor(float progress) {
        if (sectionIndicator == null) {
            return;
        }
        sectionIndicator.onScroll(1f);
        sectionIndicator.setProgress(progress);
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter instanceof SectionIndexer && adapter.getItemCount() > 0) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            int position = (int) (progress * (adapter.getItemCount() - 1));
            Object[] sections = indexer.getSections();
            int section = indexer.getSectionForPosition(position);
            if (sections != null && section >= 0 && section < sections.length) {
                sectionIndicator.setSection(sections[section]);
            }
        }
    }

    /**
     * How far through the list the touch is, 0..1, along the bar.
     */
    public abstract float getScrollProgress(MotionEvent event);

    /**
     * Places the handle at the given fraction (0..1) of the bar.
     */
    public abstract void moveHandleToPosition(float scrollProgress);

    /**
     * How far the list is scrolled, 0..1, along this scroller's axis.
     */
    protected abstract float listProgress(RecyclerView recyclerView);
}
