package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ImageSpanHelper {
	/**
	 * Replaces placeholders in the text of the text view with drawables based on resIds. I.e. if this helper
	 * receives a call with the following resource IDs: {@code R.drawable.resource1, R.drawable.resource2},
	 * text of the provided text view look like this: <br>
	 * <center>
	 * Hello {image1}, this is {image2} text view!
	 * </center> <br>
	 * <p>
	 * The first resource will appear in place {image1} and the second will appear in {image2}.
	 *
	 * @param textView TextView for replacing the text.
	 * @param spannable Provided spannable
	 * @param resIds Resource ids in sequence of their appearance in the text.
	 */
	public static Spannable insertImageSpans(TextView textView, Spannable spannable, int... resIds) {
		String text = textView.getText().toString();
		if (spannable == null) {
			spannable = new SpannableStringBuilder(text);
		} else if (spannable.length() == 0) {
			//noinspection ConstantConditions
			((SpannableStringBuilder) spannable).append(textView.getText());
		}

		for (int i = 0; i < resIds.length; ++i) {
			int resId = resIds[i];

			Drawable drawable = textView.getContext().getResources().getDrawable(resId);
			if (drawable == null) {
				throw new IllegalStateException("No drawable found for resID=" + resId);
			}

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan imageSpan = new LazyImageSpan(textView.getContext(), resId);
			int index = i + 1;
			String replaceFor = "{image" + index + "}";
			int start = text.indexOf(replaceFor);
			spannable.setSpan(imageSpan, start, start + replaceFor.length(), 0);
		}
		textView.setText(spannable);
		return spannable;
	}

	public static void tintCompoundDrawables(TextView textView, int color) {
		for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
			if (drawable != null) {
				drawable.setColorFilter(textView.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	/**
	 * Non-thread-safe {@link ImageSpan} implementation which caches its drawable in a weak reference.
	 */
	static class LazyImageSpan extends ImageSpan {

		private WeakReference<Drawable> cachedDrawable;

		LazyImageSpan(Context context, int resourceId) {
			super(context, resourceId);
		}

		private Drawable getCachedDrawable() {
			Drawable d = null;

			if (cachedDrawable != null) {
				d = cachedDrawable.get();
			}

			if (d == null) {
				d = getDrawable();
				cachedDrawable = new WeakReference<>(d);
			}

			return d;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getCachedDrawable();
			canvas.save();

			int transY = bottom - b.getBounds().bottom + (b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2;

			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = getCachedDrawable();
			Rect bounds = d.getBounds();

			if (fm != null) {
				Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
				fm.ascent = pfm.ascent;
				fm.descent = pfm.descent;
				fm.top = pfm.top;
				fm.bottom = pfm.bottom;
			}

			return bounds.right;
		}
	}

}
