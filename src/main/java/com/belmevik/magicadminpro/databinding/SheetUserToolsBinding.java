/*
 * Binds the sheet_user_tools layout to typed fields. Inflate builds the view tree and passes its
 * root to bind, which finds each of the ten required children by id and hands them to the private
 * constructor. A binding is made only when every child was found, so all public fields are
 * non-null for its lifetime; a missing child makes bind throw instead. Several btnUserQuick fields
 * are typed as TextView rather than MaterialButton, so only TextView members are reachable through
 * them.
 */
package com.belmevik.magicadminpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.belmevik.magicadminpro.R;

public final class SheetUserToolsBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to ScrollView, so the layout root must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnUserChangePort;

  @NonNull
  public final MaterialButton btnUserCheckUpdate;

  @NonNull
  public final MaterialButton btnUserPrint;

  @NonNull
  public final TextView btnUserQuickDiagnose;

  @NonNull
  public final TextView btnUserQuickRecharge;

  @NonNull
  public final TextView btnUserQuickSpeedTest;

  @NonNull
  public final TextView btnUserQuickTickets;

  @NonNull
  public final MaterialButton btnUserReload;

  @NonNull
  public final MaterialSwitch switchUserBiometricLock;

  @NonNull
  public final TextView userSheetPortBadge;

  /**
   * Only bind calls this. The arguments are stored without checks because bind has already
   * rejected nulls.
   */
  private SheetUserToolsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnUserChangePort, @NonNull MaterialButton btnUserCheckUpdate,
      @NonNull MaterialButton btnUserPrint, @NonNull TextView btnUserQuickDiagnose,
      @NonNull TextView btnUserQuickRecharge, @NonNull TextView btnUserQuickSpeedTest,
      @NonNull TextView btnUserQuickTickets, @NonNull MaterialButton btnUserReload,
      @NonNull MaterialSwitch switchUserBiometricLock, @NonNull TextView userSheetPortBadge) {
    this.rootView = rootView;
    this.btnUserChangePort = btnUserChangePort;
    this.btnUserCheckUpdate = btnUserCheckUpdate;
    this.btnUserPrint = btnUserPrint;
    this.btnUserQuickDiagnose = btnUserQuickDiagnose;
    this.btnUserQuickRecharge = btnUserQuickRecharge;
    this.btnUserQuickSpeedTest = btnUserQuickSpeedTest;
    this.btnUserQuickTickets = btnUserQuickTickets;
    this.btnUserReload = btnUserReload;
    this.switchUserBiometricLock = switchUserBiometricLock;
    this.userSheetPortBadge = userSheetPortBadge;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetUserToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since addView is called on it. The
   * returned binding still wraps the layout root, not parent.
   */
  @NonNull
  public static SheetUserToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the return value, while parent,
    // when given, supplies layout params.
    View root = inflater.inflate(R.layout.sheet_user_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten children in declaration order and returns a binding only if all of them
   * exist. Any tree that holds these ids under a ScrollView root can be bound.
   */
  @NonNull
  public static SheetUserToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so breaking out of the block leaves it on the first id that
    // was not found. Once one lookup fails, the later ids are never searched.
    missingId: {
      id = R.id.btnUserChangePort;
      MaterialButton btnUserChangePort = ViewBindings.findChildViewById(rootView, id);
      if (btnUserChangePort == null) {
        break missingId;
      }

      id = R.id.btnUserCheckUpdate;
      MaterialButton btnUserCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUserCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnUserPrint;
      MaterialButton btnUserPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnUserPrint == null) {
        break missingId;
      }

      id = R.id.btnUserQuickDiagnose;
      TextView btnUserQuickDiagnose = ViewBindings.findChildViewById(rootView, id);
      if (btnUserQuickDiagnose == null) {
        break missingId;
      }

      id = R.id.btnUserQuickRecharge;
      TextView btnUserQuickRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnUserQuickRecharge == null) {
        break missingId;
      }

      id = R.id.btnUserQuickSpeedTest;
      TextView btnUserQuickSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (btnUserQuickSpeedTest == null) {
        break missingId;
      }

      id = R.id.btnUserQuickTickets;
      TextView btnUserQuickTickets = ViewBindings.findChildViewById(rootView, id);
      if (btnUserQuickTickets == null) {
        break missingId;
      }

      id = R.id.btnUserReload;
      MaterialButton btnUserReload = ViewBindings.findChildViewById(rootView, id);
      if (btnUserReload == null) {
        break missingId;
      }

      id = R.id.switchUserBiometricLock;
      MaterialSwitch switchUserBiometricLock = ViewBindings.findChildViewById(rootView, id);
      if (switchUserBiometricLock == null) {
        break missingId;
      }

      id = R.id.userSheetPortBadge;
      TextView userSheetPortBadge = ViewBindings.findChildViewById(rootView, id);
      if (userSheetPortBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView.
      return new SheetUserToolsBinding((ScrollView) rootView, btnUserChangePort,
          btnUserCheckUpdate, btnUserPrint, btnUserQuickDiagnose, btnUserQuickRecharge,
          btnUserQuickSpeedTest, btnUserQuickTickets, btnUserReload, switchUserBiometricLock,
          userSheetPortBadge);
    }
    // Only reached by a break. The call to getResourceName converts the numeric id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
