/*
 * Shows a horizontally scrolling row of media cards, each with a cover image, a title and a free
 * badge, and tapping a card opens the player for that item. The caller passes a type string and a
 * list through setMedia; the inner adapter reads both straight from the outer view's fields on
 * every count and bind. The type string decides, in each holder's bind, both the cover's size and
 * which image URL is loaded. Each intercepted touch event is first handed to a
 * HorizontalTouchHandler, which is created lazily, and then goes through RecyclerView's usual
 * interception.
 */
package com.jallarix.kankan.ui.view;

import kotlin.text.StringsKt;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallarix.kankan.R;
import com.jallarix.kankan.model.KannMediaInfo;
import com.jallarix.kankan.ui.activity.PlayerActivity;

import java.util.List;
import java.util.Locale;

import app.dict.newword.HttpClientUtil;
import app.paths.LanguageCodes;
import app.http.callback.MediaUtilsKt;
import app.ui.HorizontalTouchHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;


import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaHorizontalListView extends RecyclerView {


    private List<KannMediaInfo> mediaList;
    private String mediaType;
    /**
     * The handler is built on the first intercepted touch, not at construction, and is tied to
     * this view.
     */
    private final Lazy<HorizontalTouchHandler> horizontalIntercepterLazy = LazyKt.lazy(new Function0<HorizontalTouchHandler>() {

        @NotNull
        @Override
        public HorizontalTouchHandler invoke() {
            return new HorizontalTouchHandler(MediaHorizontalListView.this);
        }
    });
    private HorizontalTouchHandler getHorizontalIntercepter() {
        return horizontalIntercepterLazy.getValue();
    }

    final MediaAdapter adapter;

    public MediaHorizontalListView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);

        final LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(llm);
        this.adapter = new MediaAdapter();
        setAdapter(adapter);
    }

    /**
     * The list is kept by reference, so if a caller changes it later, the adapter has to be told
     * again before the change shows.
     */
    public final void setMedia(String type, List<KannMediaInfo> medias)
    {
        this.mediaType = type;
        this.mediaList = medias;
        adapter.notifyDataSetChanged();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e != null) {
            // The handler's result is not used; the return value comes only from RecyclerView's
            // own interception.
            getHorizontalIntercepter().onTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }
    public final class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        public MediaAdapter()
        {
            super();
        }
        @NotNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.media_cover_horizontal, parent, false);
            return new MediaViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull MediaViewHolder holder, int position) {
            // mediaList stays null until setMedia is called, but the count is then 0, so binding
            // does not run against a null list.
            List<KannMediaInfo> list = mediaList;
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            List<KannMediaInfo> list = mediaList;
            // A null list counts as zero rows; for example, before setMedia the count is 0, and
            // after a five-item list it is 5.
            return NumberUtils.orZero(list == null ? null : Integer.valueOf(list.size()));
        }

    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView name;
        private final TextView freeLabel;

        @Nullable
        KannMediaInfo media;
        public MediaViewHolder(@NotNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            name = itemView.findViewById(R.id.tvName);
            freeLabel = itemView.findViewById(R.id.tvFree);
            // The listener reads the holder's media field at click time, so a reused holder opens
            // whatever item it was last bound to, and before its first bind a click does nothing.
            itemView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public final void onClick(View it)
                {
                    if (media != null) {
                        PlayerActivity.Companion companion = PlayerActivity.Companion;
                        KannMediaInfo kannMediaInfo = media;
                        PlayerActivity.Companion.start$default(companion, kannMediaInfo,
                                null, 2, null);
                    }
                }
            });
        }

        public final void bind(@NotNull KannMediaInfo data) {
            this.media = data;
            // Movies and TV shows get a portrait poster, other types a landscape cover.
            boolean isMovie = NumberUtils.isTrue(mediaType != null ? StringsKt.contains(mediaType.toLowerCase(Locale.getDefault()), "movie", false): null);
            if (!isMovie)
                isMovie = NumberUtils.isTrue(mediaType != null ? StringsKt.contains(mediaType.toLowerCase(Locale.getDefault()), "tv", false) : null);


            // mediaType belongs to the whole view, so every row in one list gets the same shape,
            // but the size is still set on each bind.
            ViewGroup.LayoutParams vacLP = cover.getLayoutParams();
            if (isMovie) {
                // The portrait size is 115 by 170 dp; the landscape size below is 200 by 115 dp.
                vacLP.width = HttpClientUtil.dpToPx(115f);
                vacLP.height = HttpClientUtil.dpToPx(170f);

            }
            else {
                vacLP.width = HttpClientUtil.dpToPx(200f);
                vacLP.height = HttpClientUtil.dpToPx(115f);
            }
            if (!data.isFree())
            {
                freeLabel.setVisibility(View.GONE);
            }
            else freeLabel.setVisibility(View.VISIBLE);



            // The URL is picked to match the shape: a poster for the portrait size and a cover for
            // the landscape size.
            String preview = isMovie ? data.getPosterUrl() : data.getCoverUrl();
            MediaUtilsKt.loadImage(cover, preview, 1000);

            // The title shown is the entry keyed by the Chinese language code, and the text is set
            // to null when there are no titles.
            name.setText(data.getTitles() != null ? data.getTitles().get(LanguageCodes.INSTANCE.getChinese()): null);
        }

    }
}
