/*
 * Binds a ScrollView-rooted layout holding a RecyclerView and four TextViews. inflate builds the
 * view tree and passes the root to bind, which can also be called on a root the caller already
 * has. bind looks the children up one at a time and stops at the first one missing. Only when all
 * five are found does it return an immutable holder whose getRoot gives the ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalberix.R;

public final class ScrollRecyclerBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  public ScrollRecyclerBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull TextView textThird,
      @NonNull TextView textFourth) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scroll_recycler, parent, false);
    // Attaching happens only after inflating without attachment, so the returned binding's root is
    // the same view now inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: list, first, second, third, fourth. If the list and the
      // first two texts are found but the third is not, id equals tvScrollThird at the break, and
      // the exception names that view. Views after the first missing one are never searched.
      id = R.id.rvScrollList;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvScrollFirst;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.tvScrollSecond;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.tvScrollThird;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.tvScrollFourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new ScrollRecyclerBinding((ScrollView) rootView, recyclerView, textFirst, textSecond,
          textThird, textFourth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
