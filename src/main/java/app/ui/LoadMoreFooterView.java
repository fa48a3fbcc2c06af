/*
 * Load-more footer that a SwipeRecyclerView drives through its LoadMoreView callbacks. Each
 * callback sets the footer's own visibility, the spinner and a status message. onWaitToLoadMore
 * stores the listener so that a tap anywhere on the footer can trigger the next load. The footer
 * starts GONE and appears only once a callback runs.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.zalberix.R;

public final class LoadMoreFooterView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

   @NotNull
   public final ProgressBar progressBar;
@NotNull
   public final TextView messageView;
@Nullable
   public SwipeRecyclerView.LoadMoreListener loadMoreListener;

   /**
    * hasMore true makes the footer INVISIBLE, which hides it but keeps its space. hasMore false
    * shows an empty-list message or an end-of-data message, depending on dataEmpty.
    */
   @Override
      public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
         if (!hasMore) {
            this.setVisibility(VISIBLE);
            if (dataEmpty) {
               this.progressBar.setVisibility(GONE);
               this.messageView.setVisibility(VISIBLE);
               this.messageView.setText("暂时没有数据");
            } else {
               this.progressBar.setVisibility(GONE);
               this.messageView.setVisibility(VISIBLE);
               this.messageView.setText("没有更多数据啦");
            }

         } else {
            this.setVisibility(INVISIBLE);
         }
      }

   @Override
      public void onLoadError(int errorCode, @NotNull String errorMessage) {
     
               Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
             // The error text is shown as given, with the spinner hidden.
             this.setVisibility(VISIBLE);
             this.progressBar.setVisibility(GONE);
             this.messageView.setVisibility(VISIBLE);
             this.messageView.setText(errorMessage);
          }

   @Override
      public void onWaitToLoadMore(@NotNull SwipeRecyclerView.LoadMoreListener loadMoreListener) {
     
               Intrinsics.checkNotNullParameter(loadMoreListener, "loadMoreListener");
             // The listener is never cleared, so a tap in any later state still calls the last one
             // stored.
             this.loadMoreListener = loadMoreListener;
             this.setVisibility(VISIBLE);
             this.progressBar.setVisibility(GONE);
             this.messageView.setVisibility(VISIBLE);
             this.messageView.setText("点我加载更多");
          }

   @Override
      public void onLoading() {
         // This is the only state that shows the spinner, and the message stays visible next to
         // it.
         this.setVisibility(VISIBLE);
         this.progressBar.setVisibility(VISIBLE);
         this.messageView.setVisibility(VISIBLE);
         this.messageView.setText("正在努力加载，请稍后");
      }

   @Override
   public void onClick(@NotNull View v) {
     
               Intrinsics.checkNotNullParameter(v, "v");
             // The listener is null until onWaitToLoadMore has run, so taps before then do
             // nothing.
             SwipeRecyclerView.LoadMoreListener listener = this.loadMoreListener;
             if (listener != null) {
                Intrinsics.checkNotNull(listener);
              listener.onLoadMore();
             }

          }

   public LoadMoreFooterView(@NotNull Context context) {
 super(context);
 Intrinsics.checkNotNullParameter(context, "context");
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        this.setVisibility(GONE);
        float density = this.getResources().getDisplayMetrics().density;
        // Converts 60 dp to pixels, adding 0.5 to round to the nearest pixel. For example, density
        // 1.33 gives 79.8 + 0.5 = 80.3, which becomes 80, where plain truncation would give 79.
        this.setMinimumHeight((int)(density * (float)60 + 0.5));
        // Using this view as the root attaches the layout's children to it, so the lookups below
        // must come after this call.
        inflate(context, R.layout.layout_load_more_footer, this);
        View view = this.findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.progress_bar)");
        this.progressBar = (ProgressBar)view;
        view = this.findViewById(R.id.tv_message);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_message)");
        this.messageView = (TextView)view;
        // The whole footer acts as the tap target that calls onClick.
        this.setOnClickListener(this);
      }
}
