/*
 * Declares the typed view references and the nullable view-model slot for the
 * fragment_add_torrent_info layout. It also provides static factories that inflate or bind that
 * layout and cast the result to this type. Subclasses such as FragmentAddTorrentInfoBindingImpl
 * supply setViewModel and the binding logic. The view fields are final and are filled once by the
 * constructor from views the subclass has already located.
 */
package com.zalberix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAddTorrentInfoBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout lyFileCount;
    @NonNull
    public final android.widget.LinearLayout lySize;
    @NonNull
    public final android.widget.LinearLayout lySizeAndCount;
    @NonNull
    public final android.widget.TextView tvDirPath;
    @NonNull
    public final android.widget.TextView tvFileCount;
    @NonNull
    public final android.widget.TextView tvFreeSpace;
    @NonNull
    public final android.widget.TextView tvHashSum;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvSize;
    // variables
    @Bindable
    protected com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel mViewModel;

    // Methods
    public abstract void setViewModel(@Nullable com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel viewModel);

    /**
     * _localFieldCount is the number of observable slots the subclass listens on;
     * FragmentAddTorrentInfoBindingImpl passes 3. Each view is stored as given, and the subclass
     * decides which bindings-array slot feeds each parameter.
     */
    public FragmentAddTorrentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout lyFileCount
        , android.widget.LinearLayout lySize
        , android.widget.LinearLayout lySizeAndCount
        , android.widget.TextView tvDirPath
        , android.widget.TextView tvFileCount
        , android.widget.TextView tvFreeSpace
        , android.widget.TextView tvHashSum
        , android.widget.TextView tvName
        , android.widget.TextView tvSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lyFileCount = lyFileCount;
        this.lySize = lySize;
        this.lySizeAndCount = lySizeAndCount;
        this.tvDirPath = tvDirPath;
        this.tvFileCount = tvFileCount;
        this.tvFreeSpace = tvFreeSpace;
        this.tvHashSum = tvHashSum;
        this.tvName = tvName;
        this.tvSize = tvSize;
    }
    /**
     * Returns the last value passed to setViewModel, or null before any was set.
     */
    @Nullable
    public com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static FragmentAddTorrentInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; attachToRoot is passed through
        // unchanged to inflateInternal.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAddTorrentInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentAddTorrentInfoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.zalberix.R.layout.fragment_add_torrent_info, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddTorrentInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and without attaching, through the overload below.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAddTorrentInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned binding's root is detached and the
        // caller must add it to a view tree.
        return (FragmentAddTorrentInfoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.zalberix.R.layout.fragment_add_torrent_info, null, false, component);
    }
    public static FragmentAddTorrentInfoBinding bind(@NonNull android.view.View view) {
        // Binds a view already inflated from fragment_add_torrent_info, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAddTorrentInfoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes the view was inflated from fragment_add_torrent_info; the layout id
        // tells ViewDataBinding which binding to build for it.
        return (FragmentAddTorrentInfoBinding) androidx.databinding.ViewDataBinding.bind(component, view, com.zalberix.R.layout.fragment_add_torrent_info);
    }
}
