// Stands in for the image loader's obfuscated entry class (com.bumptech.glide.i) the screens call;
// each request is handed on to Glide 3.7.0.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public class i {
	private final Context context;

	private i(Context context) {
		this.context = context;
	}

	public static i b(Context context) {
		return new i(context);
	}

	public Request a(String url) {
		return new Request(context, url);
	}

	public static class Request {
		private final Context context;
		private final String url;
		private int placeholderRes;

		Request(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		// l(), c(), d(), e(): loader options the stand-in does not need; they keep the chain.
		public Request l() {
			return this;
		}

		public Request c() {
			return this;
		}

		public Request d() {
			return this;
		}

		public Request e() {
			return this;
		}

		public Request a(int placeholderRes) {
			this.placeholderRes = placeholderRes;
			return this;
		}

		public void a(ImageView view) {
			DrawableRequestBuilder<String> request = Glide.with(context).load(url);
			if (placeholderRes != 0) {
				request = request.placeholder(placeholderRes);
			}
			request.into(view);
		}
	}
}
