/*
 * Binds MainActivity's layout views to its fields by id and clears them again on unbind. The
 * constructor looks up each view under the given source view and checks its type. unbind nulls
 * every field and the stored target, so a second unbind call throws.
 */
package com.view.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.viewmodel.GridDrawerLayout;
import com.obrora.CustomHorizontalGridView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call fails, naming the quoted field, if the id is missing or the
    // view has another type. A layout lacking any of these ids stops binding at that view.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentLayout'", FrameLayout.class);
    target.backButtonMenu = Utils.findRequiredViewAsType(source, R.id.back_button_menu, "field 'backButtonMenu'", TextView.class);
    target.menuDashboardTitle = Utils.findRequiredViewAsType(source, R.id.menu_dashboard_title, "field 'menuDashboardTitle'", TextView.class);
    target.menuDashboardLogo = Utils.findRequiredViewAsType(source, R.id.menu_dashboard_logo, "field 'menuDashboardLogo'", ImageView.class);
    target.backButtonMenuIcon = Utils.findRequiredViewAsType(source, R.id.back_button_menu_icon, "field 'backButtonMenuIcon'", ImageView.class);
    target.menuBlackLine = Utils.findRequiredViewAsType(source, R.id.menu_black_line, "field 'menuBlackLine'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", GridDrawerLayout.class);
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationDrawer'", RelativeLayout.class);
    target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_recycler_view, "field 'menuRecyclerView'", CustomHorizontalGridView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled below, so this check turns a repeated unbind into an IllegalStateException
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.backButtonMenu = null;
    target.menuDashboardTitle = null;
    target.menuDashboardLogo = null;
    target.backButtonMenuIcon = null;
    target.menuBlackLine = null;
    target.drawerLayout = null;
    target.navigationDrawer = null;
    target.menuRecyclerView = null;
  }
}
