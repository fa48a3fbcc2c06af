/*
 * View holder for one banner page: the image and title views are looked up once, in the
 * constructor. bind always stores the item. Only an AdBar item also loads its cover URL into the
 * image and sets its title for the Chinese language code.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.http.callback.MediaUtilsKt;
import app.paths.LanguageCodes;
import kotlin.jvm.internal.Intrinsics;

import com.jallarix.kankan.model.AdBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdViewHolder extends RecyclerView.ViewHolder {

   @NotNull
   public final ImageView image;
@NotNull
   public final TextView title;

  @Nullable
public Object data;

   public final void bind(@NotNull Object data) {
     
               Intrinsics.checkNotNullParameter(data, "data");
             this.data = data;
             // For any other item type the views are left untouched, so a reused holder keeps
             // showing whatever it last displayed.
             if (data instanceof AdBar) {
             MediaUtilsKt.loadImage(image, ((AdBar)data).getCoverUrl(), 1000);
             title.setText(((AdBar)data).getTitle(LanguageCodes.INSTANCE.getChinese()));
          }

       }
   public AdViewHolder(@NotNull View itemView) {
 super(itemView);
 Intrinsics.checkNotNullParameter(itemView, "itemView");
        // findViewById returns null when the id is missing. The following check throws right away
        // in that case instead of failing later on first use.
        View view = itemView.findViewById(2131296559);
         Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivAd)");
         this.image = (ImageView)view;
         view = itemView.findViewById(2131297006);
         Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tvTitle)");
         this.title = (TextView)view;
      }

}
