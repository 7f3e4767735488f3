/*
 * Extends the form binding with the views specific to the registration screen. The constructor
 * first lets the parent bind the shared form fields, then binds the operator layouts, the
 * description toggles and their controls. unbind() clears these fields before delegating to the
 * parent, so subclass fields are bound last and cleared first.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import com.elviren.tv.R;

public class RegistrationFragment_ViewBinding extends RegistrationFormFragment_ViewBinding {
  /**
   * Kept apart from the parent's target so each level detects its own double unbind; a second call
   * throws here before the parent is reached.
   */
  private RegistrationFragment target;

  public RegistrationFragment_ViewBinding(RegistrationFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tele2layout = Utils.findRequiredViewAsType(source, R.id.tele_2_layout, "field 'tele2layout'", LinearLayout.class);
    target.biteLayout = Utils.findRequiredViewAsType(source, R.id.bite_layout, "field 'biteLayout'", LinearLayout.class);
    target.tvplayHomeLayout = Utils.findRequiredViewAsType(source, R.id.tvplay_home_layout, "field 'tvplayHomeLayout'", LinearLayout.class);
    // RegistrationFragment declares its own termsAndConditionsLink and button fields, so these
    // lookups fill the subclass fields, while the parent binding has already filled the inherited
    // ones with the same views.
    target.termsAndConditionsLink = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
    target.registrationContinueButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'registrationContinueButton'", Button.class);
    target.btnArrowFavourites = Utils.findRequiredViewAsType(source, R.id.btn_arrow_favourites, "field 'btnArrowFavourites'", AppCompatImageView.class);
    target.titleFavourites = Utils.findRequiredViewAsType(source, R.id.item_favourites_title, "field 'titleFavourites'", TextView.class);
    target.descriptionFavourites = Utils.findRequiredViewAsType(source, R.id.description_favourites, "field 'descriptionFavourites'", TextView.class);
    target.btnArrowContinueWatching = Utils.findRequiredViewAsType(source, R.id.btn_arrow_continue_watching, "field 'btnArrowContinueWatching'", AppCompatImageView.class);
    target.titleContinueWatching = Utils.findRequiredViewAsType(source, R.id.item_continue_watching_title, "field 'titleContinueWatching'", TextView.class);
    target.descriptionContinueWatching = Utils.findRequiredViewAsType(source, R.id.description_continue_watching, "field 'descriptionContinueWatching'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tele2layout = null;
    target.biteLayout = null;
    target.tvplayHomeLayout = null;
    target.termsAndConditionsLink = null;
    target.registrationContinueButton = null;
    target.btnArrowFavourites = null;
    target.titleFavourites = null;
    target.descriptionFavourites = null;
    target.btnArrowContinueWatching = null;
    target.titleContinueWatching = null;
    target.descriptionContinueWatching = null;

    // Called last so the inherited form fields are cleared too; without it the form views would
    // stay referenced after unbinding.
    super.unbind();
  }
}
