/*
 * Binds the required child views of the activity_main layout to typed final fields, so the
 * activity can reach each overlay, button, input and the WebView without repeated lookups. The
 * inflate methods build the view tree, attach it to a parent if asked, and then pass the root to
 * bind. bind looks up every required ID in a fixed order and calls the private constructor only
 * when all are found. The first view that is absent stops binding with a NullPointerException
 * naming that ID, so a binding object never holds a partial set of views.
 */
package com.belmevik.magicadminpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belmevik.magicadminpro.R;

/**
 * Instances are created only through inflate or bind, and each holds the views of exactly one
 * inflated tree.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root that bind received, cast to ConstraintLayout, so the root of the bound tree must be
     * a ConstraintLayout or bind fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is non-null by construction, because bind reaches the constructor only
     * after each lookup has returned a view.
     */
    @NonNull
    public final LinearLayout biometricLockOverlay;

    @NonNull
    public final BottomNavigationView bottomNav;

    /**
     * Typed as plain View, so whatever widget carries this ID in the layout is accepted.
     */
    @NonNull
    public final View bottomNavDivider;

    @NonNull
    public final MaterialButton btnCancelPortSetup;

    @NonNull
    public final MaterialButton btnChangePortFromOffline;

    @NonNull
    public final MaterialButton btnRetryConnection;

    @NonNull
    public final MaterialButton btnSaveConnectionPort;

    @NonNull
    public final MaterialButton btnUnlockBiometric;

    @NonNull
    public final MaterialButton floatingQuickPill;

    @NonNull
    public final EditText inputConnectionPort;

    @NonNull
    public final TextView offlineDetails;

    @NonNull
    public final TextView offlineHostBadge;

    @NonNull
    public final LinearLayout offlineOverlay;

    @NonNull
    public final TextView portSetupErrorText;

    @NonNull
    public final TextView portSetupFieldLabel;

    @NonNull
    public final ScrollView portSetupOverlay;

    @NonNull
    public final LinearLayout splashOverlay;

    @NonNull
    public final TextView splashServerLabel;

    @NonNull
    public final LinearProgressIndicator topProgressBar;

    @NonNull
    public final WebView webView;

    /**
     * Private so that bind is the only way in, which keeps the all-views-present rule.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout biometricLockOverlay,
            @NonNull BottomNavigationView bottomNav, @NonNull View bottomNavDivider,
            @NonNull MaterialButton btnCancelPortSetup, @NonNull MaterialButton btnChangePortFromOffline,
            @NonNull MaterialButton btnRetryConnection, @NonNull MaterialButton btnSaveConnectionPort,
            @NonNull MaterialButton btnUnlockBiometric, @NonNull MaterialButton floatingQuickPill,
            @NonNull EditText inputConnectionPort, @NonNull TextView offlineDetails,
            @NonNull TextView offlineHostBadge, @NonNull LinearLayout offlineOverlay,
            @NonNull TextView portSetupErrorText, @NonNull TextView portSetupFieldLabel,
            @NonNull ScrollView portSetupOverlay, @NonNull LinearLayout splashOverlay,
            @NonNull TextView splashServerLabel, @NonNull LinearProgressIndicator topProgressBar,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.biometricLockOverlay = biometricLockOverlay;
        this.bottomNav = bottomNav;
        this.bottomNavDivider = bottomNavDivider;
        this.btnCancelPortSetup = btnCancelPortSetup;
        this.btnChangePortFromOffline = btnChangePortFromOffline;
        this.btnRetryConnection = btnRetryConnection;
        this.btnSaveConnectionPort = btnSaveConnectionPort;
        this.btnUnlockBiometric = btnUnlockBiometric;
        this.floatingQuickPill = floatingQuickPill;
        this.inputConnectionPort = inputConnectionPort;
        this.offlineDetails = offlineDetails;
        this.offlineHostBadge = offlineHostBadge;
        this.offlineOverlay = offlineOverlay;
        this.portSetupErrorText = portSetupErrorText;
        this.portSetupFieldLabel = portSetupFieldLabel;
        this.portSetupOverlay = portSetupOverlay;
        this.splashOverlay = splashOverlay;
        this.splashServerLabel = splashServerLabel;
        this.topProgressBar = topProgressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Required by ViewBinding; it returns the same ConstraintLayout that bind was given, not a
        // copy of the tree.
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the inflater has no parent to build layout params for the
        // root, so any layout attributes on the root element cannot be applied until the root is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false, because inflating with true would return the
        // parent instead of the layout root, and bind must search under the layout root.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a layout with a missing view is already in the parent
        // when the exception is thrown.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the last ID
        // that was tried, which names the missing view.
        int id;
        // The block can be left only by a break, since its normal end is the return, so any code
        // after the block runs only on failure.
        missingId: {
        id = R.id.biometricLockOverlay;
        // findChildViewById is generic, so the assignment casts the found view to LinearLayout; a
        // view of another type under this ID gives a ClassCastException, not the missing-ID
        // message.
        LinearLayout biometricLockOverlay = ViewBindings.findChildViewById(rootView, id);
        if (biometricLockOverlay == null) {
            break missingId;
        }

        // Lookups run in alphabetical order of field names, so if both offlineOverlay and webView
        // were absent, the error would name offlineOverlay, the first one checked.
        id = R.id.bottomNav;
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
        if (bottomNav == null) {
            break missingId;
        }

        id = R.id.bottomNavDivider;
        View bottomNavDivider = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavDivider == null) {
            break missingId;
        }

        id = R.id.btnCancelPortSetup;
        MaterialButton btnCancelPortSetup = ViewBindings.findChildViewById(rootView, id);
        if (btnCancelPortSetup == null) {
            break missingId;
        }

        id = R.id.btnChangePortFromOffline;
        MaterialButton btnChangePortFromOffline = ViewBindings.findChildViewById(rootView, id);
        if (btnChangePortFromOffline == null) {
            break missingId;
        }

        id = R.id.btnRetryConnection;
        MaterialButton btnRetryConnection = ViewBindings.findChildViewById(rootView, id);
        if (btnRetryConnection == null) {
            break missingId;
        }

        id = R.id.btnSaveConnectionPort;
        MaterialButton btnSaveConnectionPort = ViewBindings.findChildViewById(rootView, id);
        if (btnSaveConnectionPort == null) {
            break missingId;
        }

        id = R.id.btnUnlockBiometric;
        MaterialButton btnUnlockBiometric = ViewBindings.findChildViewById(rootView, id);
        if (btnUnlockBiometric == null) {
            break missingId;
        }

        id = R.id.floatingQuickPill;
        MaterialButton floatingQuickPill = ViewBindings.findChildViewById(rootView, id);
        if (floatingQuickPill == null) {
            break missingId;
        }

        id = R.id.inputConnectionPort;
        EditText inputConnectionPort = ViewBindings.findChildViewById(rootView, id);
        if (inputConnectionPort == null) {
            break missingId;
        }

        id = R.id.offlineDetails;
        TextView offlineDetails = ViewBindings.findChildViewById(rootView, id);
        if (offlineDetails == null) {
            break missingId;
        }

        id = R.id.offlineHostBadge;
        TextView offlineHostBadge = ViewBindings.findChildViewById(rootView, id);
        if (offlineHostBadge == null) {
            break missingId;
        }

        id = R.id.offlineOverlay;
        LinearLayout offlineOverlay = ViewBindings.findChildViewById(rootView, id);
        if (offlineOverlay == null) {
            break missingId;
        }

        id = R.id.portSetupErrorText;
        TextView portSetupErrorText = ViewBindings.findChildViewById(rootView, id);
        if (portSetupErrorText == null) {
            break missingId;
        }

        id = R.id.portSetupFieldLabel;
        TextView portSetupFieldLabel = ViewBindings.findChildViewById(rootView, id);
        if (portSetupFieldLabel == null) {
            break missingId;
        }

        id = R.id.portSetupOverlay;
        ScrollView portSetupOverlay = ViewBindings.findChildViewById(rootView, id);
        if (portSetupOverlay == null) {
            break missingId;
        }

        id = R.id.splashOverlay;
        LinearLayout splashOverlay = ViewBindings.findChildViewById(rootView, id);
        if (splashOverlay == null) {
            break missingId;
        }

        id = R.id.splashServerLabel;
        TextView splashServerLabel = ViewBindings.findChildViewById(rootView, id);
        if (splashServerLabel == null) {
            break missingId;
        }

        id = R.id.topProgressBar;
        LinearProgressIndicator topProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (topProgressBar == null) {
            break missingId;
        }

        id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            break missingId;
        }

        // Reached only when all twenty lookups succeeded; the order of arguments must match the
        // constructor's parameter order, since several neighbouring parameters share a type and a
        // swap would still compile.
        return new ActivityMainBinding((ConstraintLayout) rootView, biometricLockOverlay, bottomNav, bottomNavDivider,
                btnCancelPortSetup, btnChangePortFromOffline, btnRetryConnection, btnSaveConnectionPort,
                btnUnlockBiometric, floatingQuickPill, inputConnectionPort, offlineDetails, offlineHostBadge,
                offlineOverlay, portSetupErrorText, portSetupFieldLabel, portSetupOverlay, splashOverlay,
                splashServerLabel, topProgressBar, webView);
        }
        // getResourceName returns the full package:type/entry form, for example
        // "com.belmevik.magicadminpro:id/webView" when the WebView lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind and inflate need no throws clause, and a
        // layout that lacks a required view fails at the first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
