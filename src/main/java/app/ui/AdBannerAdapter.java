/*
 * Banner adapter that inflates one item layout per page and stretches it to fill the banner. It
 * makes each page clickable and delegates filling it to AdViewHolder.bind, called once for each
 * data item with its position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AdBannerAdapter extends BannerAdapter<Object, AdViewHolder> {
  @NotNull
   public final Context context;

   @Override
   @NotNull
   public AdViewHolder onCreateHolder(@NotNull ViewGroup parent, int viewType) {
     
               Intrinsics.checkNotNullParameter(parent, "parent");
             // Passing false leaves attaching the view to the caller, while the parent still
             // supplies the layout parameters used during inflation.
             View itemView = LayoutInflater.from(this.context).inflate(2131492954, parent, false);
             // -1 is MATCH_PARENT, so the inflated params are replaced and each page fills the
             // banner in both directions.
             itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
             itemView.setClickable(true);
             Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
             return new AdViewHolder(itemView);
          }

   @Override
   public void onBindView(@NotNull AdViewHolder holder, @NotNull Object data, int position, int size) {
     
               Intrinsics.checkNotNullParameter(holder, "holder");
             Intrinsics.checkNotNullParameter(data, "data");
             holder.bind(data);
          }

   @SuppressWarnings("unchecked")
   public AdBannerAdapter(@NotNull Context context, @NotNull List<? extends Object> datas) {
 // super must run first, so the list reaches the base adapter before the null checks below run.
 // The unchecked cast only widens the element type.
 super((List<Object>) datas);
 Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.context = context;
      }
}
