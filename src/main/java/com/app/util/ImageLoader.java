/*
 * Builds Glide requests for server images by appending size query parameters to the URL and
 * attaching the ApiClient session cookie when the URL does not contain "public". The public
 * methods delegate to three internal builders that share the same steps: collapse the first "//sb"
 * into "/sb", show the optional progress view, build a GlideUrl with headers, hide the progress
 * view when the load finishes or fails, and apply options with the image_not_found error drawable.
 * The returned builder has not started loading; the caller must pass it to into().
 * setBackgroundImage instead starts the load itself and sets the result as a view background.
 */
package com.app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.TVPlayApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.elviren.tv.R;
import com.network.ApiClient;

import jp.wasabeef.glide.transformations.CropTransformation;

public class ImageLoader {

	/**
	 * Loads the image for the given url with the given size
	 */
	@Deprecated
	public static RequestBuilder loadImage(String url, int width, int height) {
		// Passes no progress view, so nothing is shown or hidden while loading.
		return loadImageInternal(url, width, height, null);
	}

	/**
	 * Loads the image for the given url with the given size
	 */
	public static RequestBuilder loadImage(String url, int width, int height, View progressBar) {
		return loadImageInternal(url, width, height, progressBar);
	}

	/**
	 * Same request as loadImage with a progress view; both a height and a width parameter are
	 * sent.
	 */
	public static RequestBuilder loadResized(String url, int width, int height, View progressBar) {
		return loadImage(url, width, height, progressBar);
	}

	/**
	 * Loads the image for the given url with the given width
	 */
	public static RequestBuilder loadScaledToWidth(String url, int width, View progressBar) {
		// Only a width parameter is appended, so the request carries no height.
		return loadImageByWidthInternal(url, width, progressBar);
	}

	/**
	 * Loads the image for the given url with the given size
	 */
	@Deprecated
	public static RequestBuilder loadImageTopCropped(String url, int width, int height) {
		return loadImageTopCroppedInternal(url, width, height, null);
	}

	/**
	 * Loads the image for the given url with the given size
	 */
	public static RequestBuilder loadImageTopCropped(String url, int width, int height, View progressBar) {
		return loadImageTopCroppedInternal(url, width, height, progressBar);
	}

	private static RequestBuilder loadImageInternal(String url, int width, int height, View progressBar) {
		// For example, a path "img//sb/a.png" becomes "img/sb/a.png"; only the first occurrence is
		// changed.
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		// The view is made visible before the request is built; only the listener below hides it
		// again.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		// Glide is bound to the application context, so the request is not tied to any activity or
		// fragment lifecycle.
		RequestManager requestManager = Glide.with(TVPlayApplication.getInstance());
		// For example, width 300 and height 200 append "?height=200&width=300" to the URL.
		url = url + "?height=" + height + "&width=" + width;

		Headers headers = Headers.DEFAULT;
		// The "public" test runs on the URL after the query is appended and matches anywhere in
		// it. The cookie is read from the static ApiClient field when the request is built, not
		// when it runs.
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.addHeader("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.load(new GlideUrl(url, headers));
		// Both callbacks return false, so Glide still delivers the image or the error drawable to
		// the target; the listener only hides the progress view.
		requestBuilder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// skipMemoryCache(true) makes every display decode again from disk. DiskCacheStrategy.ALL
		// keeps both the downloaded data and the decoded resource on disk.
		return requestBuilder.apply(new RequestOptions().error(R.drawable.image_not_found).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL));
	}

	private static RequestBuilder loadImageByWidthInternal(String url, int width, View progressBar) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		RequestManager requestManager = Glide.with(TVPlayApplication.getInstance());
		// For example, width 300 appends "?width=300".
		url = url + "?width=" + width;

		Headers headers = Headers.DEFAULT;
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.addHeader("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.load(new GlideUrl(url, headers));
		requestBuilder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}
		});

		return requestBuilder.apply(new RequestOptions().error(R.drawable.image_not_found).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL));
	}

	/**
	 * Builds the same URL and headers as loadImageInternal but crops the result and caches it
	 * differently.
	 */
	private static RequestBuilder loadImageTopCroppedInternal(String url, int width, int height, View progressBar) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		RequestManager requestManager = Glide.with(TVPlayApplication.getInstance());
		// The width and height go to the server as query parameters and are used again below as
		// the crop size.
		url = url + "?height=" + height + "&width=" + width;

		Headers headers = Headers.DEFAULT;
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.addHeader("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.load(new GlideUrl(url, headers));
		requestBuilder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object mode, Target<Drawable> target, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// CropTransformation cuts the image to width×height while keeping its top edge. The memory
		// cache is used here, and DATA stores only the original download on disk, so different
		// crop sizes reuse the same downloaded bytes.
		return requestBuilder.apply(RequestOptions.bitmapTransform(new CropTransformation(width, height, CropTransformation.CropType.TOP)).error(R.drawable.image_not_found).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA));
	}

	/**
	 * Starts the load itself and has no progress view, unlike the builder methods.
	 */
	public static void setBackgroundImage(String url, int width, int height, View view) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		// Only the width is sent to the server; the height is used only for the crop and for the
		// target size.
		url = url + "?width=" + width;
		Headers headers;
		// The same header rule as the builders, written with the condition inverted: public URLs
		// or a missing cookie use the default headers.
		if (url.contains("public") || ApiClient.sessionCookie == null) {
			headers = Headers.DEFAULT;
		} else {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.addHeader("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}
		GlideUrl glideUrl = new GlideUrl(url, headers);

		// default_background replaces image_not_found as the error drawable here.
		RequestOptions options = RequestOptions.bitmapTransform(new CropTransformation(width, height, CropTransformation.CropType.TOP))
				.error(R.drawable.default_background)
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.DATA);

		Glide.with(TVPlayApplication.getInstance())
				.load(glideUrl)
				.apply(options)
				.into(new SimpleTarget<Drawable>(width, height) {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						// Only a successfully loaded drawable is set as the background here.
						view.setBackground(resource);
					}
				});
	}
}
