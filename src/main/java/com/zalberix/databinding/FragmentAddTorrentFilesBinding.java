/*
 * Declares the data-binding holder for the add-torrent files fragment, with an AddTorrentViewModel
 * variable stored in mViewModel. The class is abstract: a concrete subclass supplies setViewModel
 * and is what ViewDataBinding returns from inflation or binding. Every inflate and bind overload
 * ends in a ViewDataBinding helper that takes R.layout.fragment_add_torrent_files and a binding
 * component. The overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.zalberix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalberix.R;
import com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel;

public abstract class FragmentAddTorrentFilesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvFilesSize;

  @NonNull
  public final TextView tvFreeSpace;

  @Bindable
  protected AddTorrentViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track. The three views
   * are expected to come from the inflated layout.
   */
  public FragmentAddTorrentFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvFileList, TextView tvFilesSize, TextView tvFreeSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFileList = rvFileList;
    this.tvFilesSize = tvFilesSize;
    this.tvFreeSpace = tvFreeSpace;
  }

  /**
   * Implemented by the concrete subclass; getViewModel only returns whatever that implementation
   * stored in mViewModel.
   */
  public abstract void setViewModel(@Nullable AddTorrentViewModel viewModel);

  @Nullable
  public AddTorrentViewModel getViewModel() {
    // Returns null until setViewModel has been called with a non-null model.
    return mViewModel;
  }

  @NonNull
  public static FragmentAddTorrentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAddTorrentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so inflation behaves like the deprecated overload with
    // DataBindingUtil.getDefaultComponent() passed explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTorrentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it when attachToRoot is true, and returns the
    // binding typed as this class.
    return ViewDataBinding.<FragmentAddTorrentFilesBinding>inflateInternal(inflater, R.layout.fragment_add_torrent_files, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentAddTorrentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with a null parent and no attachment, so layout params
    // come only from the layout itself.
    return ViewDataBinding.<FragmentAddTorrentFilesBinding>inflateInternal(inflater, R.layout.fragment_add_torrent_files, null, false, component);
  }

  public static FragmentAddTorrentFilesBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddTorrentFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning a subclass of this type for this layout
    // ID. A view from another layout does not yield this binding.
    return (FragmentAddTorrentFilesBinding)bind(component, view, R.layout.fragment_add_torrent_files);
  }
}
