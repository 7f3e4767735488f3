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
		return loadImageInternal(url, width, height, null);
	}

	/**
	 * Loads the image for the given url with the given size
	 */
	public static RequestBuilder loadImage(String url, int width, int height, View progressBar) {
		return loadImageInternal(url, width, height, progressBar);
	}

	/**
	 * Loads the image for the given url with the given width
	 */
	public static RequestBuilder loadImageByWidth(String url, int width, View progressBar) {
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
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		RequestManager requestManager = Glide.t(TVPlayApplication.getInstance());
		url = url + "?height=" + height + "&width=" + width;

		Headers headers = Headers.a;
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.b("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.t(new GlideUrl(url, headers));
		requestBuilder.o0(new RequestListener<Drawable>() {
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

		return requestBuilder.apply(new RequestOptions().i(R.drawable.image_not_found).i0(true).diskCacheStrategy(DiskCacheStrategy.a_4));
	}

	private static RequestBuilder loadImageByWidthInternal(String url, int width, View progressBar) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		RequestManager requestManager = Glide.t(TVPlayApplication.getInstance());
		url = url + "?width=" + width;

		Headers headers = Headers.a;
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.b("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.t(new GlideUrl(url, headers));
		requestBuilder.o0(new RequestListener<Drawable>() {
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

		return requestBuilder.apply(new RequestOptions().i(R.drawable.image_not_found).i0(true).diskCacheStrategy(DiskCacheStrategy.a_4));
	}

	private static RequestBuilder loadImageTopCroppedInternal(String url, int width, int height, View progressBar) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		RequestManager requestManager = Glide.t(TVPlayApplication.getInstance());
		url = url + "?height=" + height + "&width=" + width;

		Headers headers = Headers.a;
		if (!url.contains("public") && ApiClient.sessionCookie != null) {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.b("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}

		RequestBuilder<Drawable> requestBuilder = requestManager.t(new GlideUrl(url, headers));
		requestBuilder.o0(new RequestListener<Drawable>() {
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

		return requestBuilder.apply(new RequestOptions().i(R.drawable.image_not_found).i0(false).diskCacheStrategy(DiskCacheStrategy.c));
	}

	public static void setBackgroundImage(String url, int width, int height, View view) {
		if (url.contains("//sb")) {
			url = url.replaceFirst("//sb", "/sb");
		}

		url = url + "?width=" + width;
		Headers headers;
		if (url.contains("public") || ApiClient.sessionCookie == null) {
			headers = Headers.a;
		} else {
			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			builder.b("Cookie", ApiClient.sessionCookie);
			headers = builder.build();
		}
		GlideUrl glideUrl = new GlideUrl(url, headers);

		RequestOptions options = RequestOptions.bitmapTransform(new CropTransformation(width, height, CropTransformation.CropType.TOP))
				.i(R.drawable.default_background)
				.i0(false)
				.diskCacheStrategy(DiskCacheStrategy.c);

		Glide.t(TVPlayApplication.getInstance())
				.t(glideUrl)
				.apply(options)
				.into(new SimpleTarget<Drawable>(width, height) {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						view.setBackground(resource);
					}
				});
	}
}
