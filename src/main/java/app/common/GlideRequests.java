/*
 * Narrows Glide's RequestManager so the builders it returns are typed as GlideRequest, and options
 * passed to setRequestOptions are kept as GlideOptions. as() is the one place a GlideRequest is
 * constructed. The other builder and load methods call the superclass and cast its result, which
 * works because RequestManager creates its builders through as(). The listener and default-options
 * methods cast the result back to GlideRequests so calls can be chained.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A Glide helper class that provides access to the typical {@link RequestManager}
 * methods as well the generated {@link GlideRequest} and {@link GlideOptions} API surface.
 */
public class GlideRequests extends RequestManager {
	/**
	 * The arguments go straight to RequestManager, which keeps glide and context in the fields
	 * that as() reads.
	 */
	public GlideRequests(
			@NonNull Glide glide,
			@NonNull Lifecycle lifecycle,
			@NonNull RequestManagerTreeNode treeNode,
			@NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> downloadOnly() {
		// Casts rather than builds: super.downloadOnly() goes through as(), so the object is
		// already a GlideRequest.
		return (GlideRequest<File>) super.downloadOnly();
	}

	@NonNull
	@Override
	public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
		// Returns this same manager cast back, so listener registration can be chained.
		return (GlideRequests) super.addDefaultRequestListener(listener);
	}

	@NonNull
	@Override
	public synchronized GlideRequests applyDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	@CheckResult
	public <ResourceType> GlideRequest<ResourceType> as(
			@NonNull Class<ResourceType> resourceClass) {
		// Builds the GlideRequest itself. If this returned a plain RequestBuilder, every cast in
		// this class would throw ClassCastException.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Bitmap> asBitmap() {
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> asFile() {
		return (GlideRequest<File>) super.asFile();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> download(@Nullable Object model) {
		return (GlideRequest<File>) super.download(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
		return (GlideRequest<Drawable>) super.load(bitmap);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
		return (GlideRequest<Drawable>) super.load(drawable);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest<Drawable>) super.load(string);
	}

	@Deprecated
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable URL url) {
		// Deprecated, but it still delegates and casts like the other load overloads.
		return (GlideRequest<Drawable>) super.load(url);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Uri uri) {
		return (GlideRequest<Drawable>) super.load(uri);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest<Drawable>) super.load(file);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
		// resourceId may name a raw or a drawable resource, as the two annotations allow.
		return (GlideRequest<Drawable>) super.load(resourceId);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable byte[] model) {
		return (GlideRequest<Drawable>) super.load(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Object model) {
		// Catch-all for model types without a dedicated overload; the superclass decides how to
		// load them.
		return (GlideRequest<Drawable>) super.load(model);
	}

	@Override
	public void setRequestOptions(@NonNull RequestOptions requestOptions) {
		// Options that are already GlideOptions are stored as given. Any other RequestOptions is
		// applied onto a fresh GlideOptions first, so the stored object is always a GlideOptions.
		if (requestOptions instanceof GlideOptions) {
			super.setRequestOptions(requestOptions);
		} else {
			super.setRequestOptions(new GlideOptions().apply(requestOptions));
		}
	}

	@NonNull
	@Override
	public synchronized GlideRequests setDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		// Synchronized like the superclass method; the result is this manager cast back for
		// chaining.
		return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
	}
}
