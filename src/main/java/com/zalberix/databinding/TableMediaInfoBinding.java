/*
 * Wraps the table_media_info layout: a ScrollView root with a TableLayout child held in table.
 * Every inflate call goes through bind, so a binding exists only when the table was found and the
 * root cast succeeded.
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalberix.R;

public final class TableMediaInfoBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TableLayout table;

  public TableMediaInfoBinding(@NonNull ScrollView rootView, @NonNull TableLayout table) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TableMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableMediaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root, not parent. It is added to parent
    // afterwards only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.table_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableMediaInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // A break leaves this labeled block and skips the return, so control falls through to the
    // throw with id still naming the view that was not found.
    missingId: {
      id = R.id.table;
      TableLayout table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ScrollView.
      return new TableMediaInfoBinding((ScrollView) rootView, table);
    }
    // Turns the int id into a name for the message, e.g. "com.zalberix:id/table".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
