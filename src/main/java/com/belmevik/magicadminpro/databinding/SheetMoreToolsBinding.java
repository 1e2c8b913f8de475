/*
 * Binds the sheet_more_tools layout to typed fields. The inflate methods build the view tree from
 * that layout and hand its root to bind. Bind looks up each required child by id and passes them
 * all to the private constructor. Every widget is resolved once, when the binding is built, so
 * callers read the public final fields instead of searching the tree again. A binding exists only
 * if all twenty-three children were found; otherwise bind throws before any object is made.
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

public final class SheetMoreToolsBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, returned by getRoot; it is held as a ScrollView because
   * bind casts the root to that type before construction.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public widget field is set once in the constructor and never reassigned. The NonNull mark
   * holds because bind returns a binding only after every lookup gave a non-null view.
   */
  @NonNull
  public final MaterialButton btnAdminChangePort;

  @NonNull
  public final MaterialButton btnAdminCheckUpdate;

  @NonNull
  public final MaterialButton btnNativeDiagnostics;

  @NonNull
  public final MaterialButton btnNativePrint;

  @NonNull
  public final MaterialButton btnNativeReload;

  @NonNull
  public final MaterialButton btnOpenFullSidebar;

  /**
   * The chip fields are typed as plain TextView, so only TextView members are reachable through
   * them without a cast.
   */
  @NonNull
  public final TextView chipAddSub;

  @NonNull
  public final TextView chipBandwidthMonitor;

  @NonNull
  public final TextView chipInvoices;

  @NonNull
  public final TextView chipManagers;

  @NonNull
  public final TextView chipNas;

  @NonNull
  public final TextView chipOnlineCards;

  @NonNull
  public final TextView chipOnlineSubs;

  @NonNull
  public final TextView chipPackages;

  @NonNull
  public final TextView chipPortForwards;

  @NonNull
  public final TextView chipSettings;

  @NonNull
  public final TextView chipSmartFeatures;

  @NonNull
  public final TextView chipTickets;

  @NonNull
  public final TextView chipTools;

  @NonNull
  public final TextView chipVouchers;

  @NonNull
  public final TextView sheetServerHostText;

  @NonNull
  public final MaterialSwitch switchBiometricLock;

  @NonNull
  public final MaterialSwitch switchDesktopMode;

  /**
   * Private, so bind is the only way to build a binding. It stores the arguments as given and does
   * no checks of its own, relying on bind to have rejected any null.
   */
  private SheetMoreToolsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAdminChangePort, @NonNull MaterialButton btnAdminCheckUpdate,
      @NonNull MaterialButton btnNativeDiagnostics, @NonNull MaterialButton btnNativePrint,
      @NonNull MaterialButton btnNativeReload, @NonNull MaterialButton btnOpenFullSidebar,
      @NonNull TextView chipAddSub, @NonNull TextView chipBandwidthMonitor,
      @NonNull TextView chipInvoices, @NonNull TextView chipManagers, @NonNull TextView chipNas,
      @NonNull TextView chipOnlineCards, @NonNull TextView chipOnlineSubs,
      @NonNull TextView chipPackages, @NonNull TextView chipPortForwards,
      @NonNull TextView chipSettings, @NonNull TextView chipSmartFeatures,
      @NonNull TextView chipTickets, @NonNull TextView chipTools, @NonNull TextView chipVouchers,
      @NonNull TextView sheetServerHostText, @NonNull MaterialSwitch switchBiometricLock,
      @NonNull MaterialSwitch switchDesktopMode) {
    this.rootView = rootView;
    this.btnAdminChangePort = btnAdminChangePort;
    this.btnAdminCheckUpdate = btnAdminCheckUpdate;
    this.btnNativeDiagnostics = btnNativeDiagnostics;
    this.btnNativePrint = btnNativePrint;
    this.btnNativeReload = btnNativeReload;
    this.btnOpenFullSidebar = btnOpenFullSidebar;
    this.chipAddSub = chipAddSub;
    this.chipBandwidthMonitor = chipBandwidthMonitor;
    this.chipInvoices = chipInvoices;
    this.chipManagers = chipManagers;
    this.chipNas = chipNas;
    this.chipOnlineCards = chipOnlineCards;
    this.chipOnlineSubs = chipOnlineSubs;
    this.chipPackages = chipPackages;
    this.chipPortForwards = chipPortForwards;
    this.chipSettings = chipSettings;
    this.chipSmartFeatures = chipSmartFeatures;
    this.chipTickets = chipTickets;
    this.chipTools = chipTools;
    this.chipVouchers = chipVouchers;
    this.sheetServerHostText = sheetServerHostText;
    this.switchBiometricLock = switchBiometricLock;
    this.switchDesktopMode = switchDesktopMode;
  }

  /**
   * Returns the same view that was passed to bind, not the parent given to inflate.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no container from which to
   * build layout params for the root element.
   */
  @NonNull
  public static SheetMoreToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout under parent and binds it. If attachToParent is true, parent must not be
   * null, because addView is then called on it.
   */
  @NonNull
  public static SheetMoreToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root, which bind needs. Attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.sheet_more_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView in declaration order and builds the binding. The
   * rootView may come from inflate or from any tree that holds all these ids under a ScrollView
   * root.
   */
  @NonNull
  public static SheetMoreToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id in id before searching, so a break carries the id that failed out
    // of the labeled block. If several views are missing, only the first in this order is
    // reported: with chipNas and chipTools both absent, the message names chipNas.
    missingId: {
      id = R.id.btnAdminChangePort;
      // ViewBindings.findChildViewById searches beneath rootView and yields null when no view
      // there has the id, which is what each check below tests.
      MaterialButton btnAdminChangePort = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminChangePort == null) {
        break missingId;
      }

      id = R.id.btnAdminCheckUpdate;
      MaterialButton btnAdminCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnNativeDiagnostics;
      MaterialButton btnNativeDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (btnNativeDiagnostics == null) {
        break missingId;
      }

      id = R.id.btnNativePrint;
      MaterialButton btnNativePrint = ViewBindings.findChildViewById(rootView, id);
      if (btnNativePrint == null) {
        break missingId;
      }

      id = R.id.btnNativeReload;
      MaterialButton btnNativeReload = ViewBindings.findChildViewById(rootView, id);
      if (btnNativeReload == null) {
        break missingId;
      }

      id = R.id.btnOpenFullSidebar;
      MaterialButton btnOpenFullSidebar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFullSidebar == null) {
        break missingId;
      }

      id = R.id.chipAddSub;
      TextView chipAddSub = ViewBindings.findChildViewById(rootView, id);
      if (chipAddSub == null) {
        break missingId;
      }

      id = R.id.chipBandwidthMonitor;
      TextView chipBandwidthMonitor = ViewBindings.findChildViewById(rootView, id);
      if (chipBandwidthMonitor == null) {
        break missingId;
      }

      id = R.id.chipInvoices;
      TextView chipInvoices = ViewBindings.findChildViewById(rootView, id);
      if (chipInvoices == null) {
        break missingId;
      }

      id = R.id.chipManagers;
      TextView chipManagers = ViewBindings.findChildViewById(rootView, id);
      if (chipManagers == null) {
        break missingId;
      }

      id = R.id.chipNas;
      TextView chipNas = ViewBindings.findChildViewById(rootView, id);
      if (chipNas == null) {
        break missingId;
      }

      id = R.id.chipOnlineCards;
      TextView chipOnlineCards = ViewBindings.findChildViewById(rootView, id);
      if (chipOnlineCards == null) {
        break missingId;
      }

      id = R.id.chipOnlineSubs;
      TextView chipOnlineSubs = ViewBindings.findChildViewById(rootView, id);
      if (chipOnlineSubs == null) {
        break missingId;
      }

      id = R.id.chipPackages;
      TextView chipPackages = ViewBindings.findChildViewById(rootView, id);
      if (chipPackages == null) {
        break missingId;
      }

      id = R.id.chipPortForwards;
      TextView chipPortForwards = ViewBindings.findChildViewById(rootView, id);
      if (chipPortForwards == null) {
        break missingId;
      }

      id = R.id.chipSettings;
      TextView chipSettings = ViewBindings.findChildViewById(rootView, id);
      if (chipSettings == null) {
        break missingId;
      }

      id = R.id.chipSmartFeatures;
      TextView chipSmartFeatures = ViewBindings.findChildViewById(rootView, id);
      if (chipSmartFeatures == null) {
        break missingId;
      }

      id = R.id.chipTickets;
      TextView chipTickets = ViewBindings.findChildViewById(rootView, id);
      if (chipTickets == null) {
        break missingId;
      }

      id = R.id.chipTools;
      TextView chipTools = ViewBindings.findChildViewById(rootView, id);
      if (chipTools == null) {
        break missingId;
      }

      id = R.id.chipVouchers;
      TextView chipVouchers = ViewBindings.findChildViewById(rootView, id);
      if (chipVouchers == null) {
        break missingId;
      }

      id = R.id.sheetServerHostText;
      TextView sheetServerHostText = ViewBindings.findChildViewById(rootView, id);
      if (sheetServerHostText == null) {
        break missingId;
      }

      id = R.id.switchBiometricLock;
      MaterialSwitch switchBiometricLock = ViewBindings.findChildViewById(rootView, id);
      if (switchBiometricLock == null) {
        break missingId;
      }

      id = R.id.switchDesktopMode;
      MaterialSwitch switchDesktopMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDesktopMode == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if the layout
      // root is not a ScrollView.
      return new SheetMoreToolsBinding((ScrollView) rootView, btnAdminChangePort,
          btnAdminCheckUpdate, btnNativeDiagnostics, btnNativePrint, btnNativeReload,
          btnOpenFullSidebar, chipAddSub, chipBandwidthMonitor, chipInvoices, chipManagers, chipNas,
          chipOnlineCards, chipOnlineSubs, chipPackages, chipPortForwards, chipSettings,
          chipSmartFeatures, chipTickets, chipTools, chipVouchers, sheetServerHostText,
          switchBiometricLock, switchDesktopMode);
    }
    // Reached only through a break, with id holding the failed lookup. The call to getResourceName
    // turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException at bind time rather than as a null field
    // read later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
