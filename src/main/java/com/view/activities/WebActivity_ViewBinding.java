/*
 * Binds WebActivity's WebView field by id with a type check and clears it on unbind; a second
 * unbind throws.
 */
package com.view.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.webViewOrders = Utils.findRequiredViewAsType(source, R.id.webViewOrders, "field 'webViewOrders'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.webViewOrders = null;
  }
}
