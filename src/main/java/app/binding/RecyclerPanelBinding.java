/*
 * Binds the panel layout to typed references: a LinearLayout root holding four icons, four text
 * labels, a title, a bottom description, a RecyclerView list and a MaterialButton. inflate creates
 * the view tree from the layout resource and hands the root to bind. bind resolves eleven child
 * ids one after another and calls the constructor only when every lookup returns a view. If a
 * lookup fails, a NullPointerException names that id instead. The binding is never built with some
 * fields missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalberix.R;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialButton navigation;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBottomDesc;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvThird;

  public RecyclerPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon, @NonNull ImageView iv4,
      @NonNull RecyclerView list, @NonNull MaterialButton navigation, @NonNull TextView title,
      @NonNull TextView tvBottomDesc, @NonNull TextView tvFirst, @NonNull TextView tvSecond,
      @NonNull TextView tvThird) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.iv4 = iv4;
    this.list = list;
    this.navigation = navigation;
    this.title = title;
    this.tvBottomDesc = tvBottomDesc;
    this.tvFirst = tvFirst;
    this.tvSecond = tvSecond;
    this.tvThird = tvThird;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent is used only for layout params here. The view is not attached at this point, so
    // the check below controls attaching and bind always gets the new root.
    View root = inflater.inflate(R.layout.layout_recycler_panel, parent, false);
    // Only when attachToRoot is true is the inflated root added as the parent's last child.
    // Otherwise the caller adds getRoot() itself.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, reported when that view is missing.
    int id;
    // Lookups run in the order written, and id is overwritten before each one. For example, if
    // both ivPanelSecond and tvPanelTitle are missing, the loop breaks at ivPanelSecond while id
    // still holds that value, so the message names ivPanelSecond and tvPanelTitle is never
    // checked.
    missingId: {
      id = R.id.ivPanelFirst;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.ivPanelSecond;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.ivPanelThird;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.ivPanelFourth;
      ImageView iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.rvPanelList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.btnPanelNavigation;
      MaterialButton navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.tvPanelTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvPanelBottomDesc;
      TextView tvBottomDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDesc == null) {
        break missingId;
      }

      id = R.id.tvPanelFirst;
      TextView tvFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvFirst == null) {
        break missingId;
      }

      id = R.id.tvPanelSecond;
      TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tvPanelThird;
      TextView tvThird = ViewBindings.findChildViewById(rootView, id);
      if (tvThird == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null views. The cast needs the bound root
      // to be a LinearLayout, or ClassCastException is thrown here.
      return new RecyclerPanelBinding((LinearLayout) rootView, firstIcon, secondIcon, thirdIcon,
          iv4, list, navigation, title, tvBottomDesc, tvFirst, tvSecond, tvThird);
    }
    // The numeric id that failed is turned into its readable resource name so the exception
    // message points at the exact view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
