/*
 * Binds the add-torrent info layout to an AddTorrentViewModel in both directions. The view model's
 * mutable params fill tvName and tvDirPath; the torrent info fills the hash, size, file count and
 * the visibility of lySizeAndCount; and the storage free space fills tvFreeSpace. Typing into
 * tvName or tvDirPath runs nameListener or dirPathListener, which write the text back through
 * getMutableParams. Field changes arrive through onFieldChange, set bits in mDirtyFlags under this
 * object's lock and request a rebind. executeBindings snapshots and clears those bits,
 * re-registers its three observable slots and rewrites only the views whose mask matches.
 */
package com.zalberix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media2.FileSizeBindings;

public class FragmentAddTorrentInfoBindingImpl extends FragmentAddTorrentInfoBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
                sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // lySize and lyFileCount are reached by id and land in bindings slots 8 and 9; they are
        // passed to the superclass but no value is bound to them here.
        sViewsWithIds.put(com.zalberix.R.id.lySize, 8);
        sViewsWithIds.put(com.zalberix.R.id.lyFileCount, 9);
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView rootScrollView;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener dirPathListener = new androidx.databinding.InverseBindingListener() {
        // Runs after tvDirPath's text changes, once executeBindings has installed the watcher; the
        // text is copied into the params only when both the view model and its mutable params
        // exist, otherwise the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of mutableParams.dirPath
            //         is viewModel.getMutableParams().setDirPath((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvDirPath);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getMutableParams()
            com.jallarix.kankan.bt.addtorrent.AddTorrentMutableParams viewModelMMutableParams = null;
            // viewModel
            com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelMMutableParams = viewModel.getMutableParams();

                if (viewModelMMutableParams != null) {
                    // read viewModel.getMutableParams().setDirPath((java.lang.String) callbackArg_0)
                    viewModelMMutableParams.setDirPath(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    public androidx.databinding.InverseBindingListener nameListener = new androidx.databinding.InverseBindingListener() {
        // Same path as dirPathListener, reading tvName and calling setName.
        @Override
        public void onChange() {
            // Inverse of mutableParams.name
            //         is viewModel.getMutableParams().setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getMutableParams()
            com.jallarix.kankan.bt.addtorrent.AddTorrentMutableParams viewModelMMutableParams = null;
            // viewModel
            com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelMMutableParams = viewModel.getMutableParams();

                if (viewModelMMutableParams != null) {
                    // read viewModel.getMutableParams().setName((java.lang.String) callbackArg_0)
                    viewModelMMutableParams.setName(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentAddTorrentInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are mapped: slot 0 is the NestedScrollView root, and slots 8 and 9 are the
        // id-only layouts; the rest are the tagged views cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public FragmentAddTorrentInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 for the mutable params, 1 for the storage free space and 2 for
        // the torrent info, matching onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags on the tagged views; lySize and lyFileCount were found by id and
        // are left as they are.
        this.lySizeAndCount.setTag(null);
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.tvDirPath.setTag(null);
        this.tvFileCount.setTag(null);
        this.tvFreeSpace.setTag(null);
        this.tvHashSum.setTag(null);
        this.tvName.setTag(null);
        this.tvSize.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, which, like any pass carrying bit 0x40, also installs the
        // two text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask executeBindings tests (0x79, 0x59, 0x69, 0x4a,
                // 0x4c), so the next pass rewrites every view and reinstalls the watchers.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a requested rebind has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 5 returns false and leaves the view model unchanged.
        boolean variableSet = true;
        // 5 is the id of the viewModel variable
        if (5 == variableId) {
            setViewModel((com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in every data mask, so a new view model refreshes the name, the path, the
            // free space and all the info views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onMutableParamsChanged((com.jallarix.kankan.bt.addtorrent.AddTorrentMutableParams) object, fieldId);
            case 1 :
                return onFreeSpaceChanged((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 2 :
                return onInfoChanged((androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo>) object, fieldId);
        }
        return false;
    }
    // field id 0 is any property, 3 the name, 1 the directory path
    public final boolean onMutableParamsChanged(com.jallarix.kankan.bt.addtorrent.AddTorrentMutableParams ViewModelMutableParams, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onFreeSpaceChanged(androidx.databinding.ObservableField<java.lang.Long> ViewModelStorageFreeSpace, int fieldId) {
        // Only whole-value changes (field id 0) mark bit 0x2; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onInfoChanged(androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo> ViewModelInfo, int fieldId) {
        // Marks bit 0x4, which among the view masks only 0x4c tests.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a change that arrives while views are
            // being written sets new bits for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelInfoSizeZero = false;
        int viewModelFileCount2Int0 = 0;
        long ViewModelInfoGetSize = 0;
        long ViewModelFreeSpaceViewModelStorageFreeSpaceGet = 0;
        androidx.databinding.ObservableField<java.lang.Long> ViewModelStorageFreeSpace = null;
        com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel viewModel = mViewModel;
        java.lang.String viewModelMutableParamsName = null;
        androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo> ViewModelInfoViewModelInfoGet = null;
        boolean viewModelInfoSizeOrFileCountZero = false;
        int lySizeAndCountVisibility = 0;
        java.lang.String viewModelInfoSha1Hash = null;
        java.lang.String viewModelInfoFileCountString = null;
        java.lang.String viewModelMutableParamsDirPath = null;
        org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo ViewModelInfoGet = null;
        com.jallarix.kankan.bt.addtorrent.AddTorrentMutableParams viewModelMutableParams = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x79 covers the mutable params, viewModel, name, dirPath and invalidateAll; the
            // params object is fetched once here and shared by the name and path reads below.
            if ((dirtyFlags & 0x79L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mutableParams
                        viewModelMutableParams = viewModel.getMutableParams();
                    }
                    // Moves slot 0's listener to the current params object, so its property
                    // changes reach onMutableParamsChanged.
                    updateRegistration(0, viewModelMutableParams);


                // 0x59 leaves out the dirPath bit, so a change to the path alone skips reading the
                // name.
                if ((dirtyFlags & 0x59L) != 0) {

                        if (viewModelMutableParams != null) {
                            // read viewModel.mutableParams.name
                            viewModelMutableParamsName = viewModelMutableParams.getName();
                        }
                }
                // 0x69 leaves out the name bit, so a change to the name alone skips reading the
                // path.
                if ((dirtyFlags & 0x69L) != 0) {

                        if (viewModelMutableParams != null) {
                            // read viewModel.mutableParams.dirPath
                            viewModelMutableParamsDirPath = viewModelMutableParams.getDirPath();
                        }
                }
            }
            // 0x4a covers the free space, viewModel and invalidateAll.
            if ((dirtyFlags & 0x4aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.storageFreeSpace
                        ViewModelStorageFreeSpace = viewModel.getStorageFreeSpace();
                    }
                    // Re-registers slot 1 on the current field; safeUnbox below turns a missing
                    // field or a null value into 0.
                    updateRegistration(1, ViewModelStorageFreeSpace);
                // read viewModel.storageFreeSpace.get()
                ViewModelFreeSpaceViewModelStorageFreeSpaceGet = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelStorageFreeSpace != null ? ViewModelStorageFreeSpace.get() : null);
            }
            // 0x4c covers the info, viewModel and invalidateAll.
            if ((dirtyFlags & 0x4cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.info
                        ViewModelInfoViewModelInfoGet = viewModel.getInfo();
                    }
                    // Re-registers slot 2 on the current info field, so replacing the info reaches
                    // onInfoChanged.
                    updateRegistration(2, ViewModelInfoViewModelInfoGet);
                if (ViewModelInfoViewModelInfoGet != null) {
                    // read viewModel.info.get()
                    ViewModelInfoGet = ViewModelInfoViewModelInfoGet.get();
                }

                        // With no info, the hash stays null and the size and file count stay 0, so
                        // the count text becomes "0" and the size check below reports zero.
                        if (ViewModelInfoGet != null) {
                            // read viewModel.info.sha1Hash
                            viewModelInfoSha1Hash = ViewModelInfoGet.sha1Hash;
                            // read viewModel.info.torrentSize
                            ViewModelInfoGetSize = ViewModelInfoGet.torrentSize;
                            // read viewModel.info.fileCount
                            viewModelFileCount2Int0 = ViewModelInfoGet.fileCount;
                        }


                        // read viewModel.info.torrentSize == 0
                        viewModelInfoSizeZero = ViewModelInfoGetSize == 0;
                    // read Integer.toString(viewModel.info.fileCount)
                    viewModelInfoFileCountString = java.lang.Integer.toString(viewModelFileCount2Int0);
                    // Records locally whether the size was zero (0x400) or not (0x200); only 0x200
                    // lets the file-count test below run.
                    if((dirtyFlags & 0x4cL) != 0) {
                        if(viewModelInfoSizeZero) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
            }
        }

        // Runs only for a nonzero size, because a zero size already decides the outcome.
        if ((dirtyFlags & 0x200L) != 0) {

                // read viewModel.info.fileCount == 0
                viewModelInfoSizeOrFileCountZero = viewModelFileCount2Int0 == 0;
        }

        // Example: size 0 hides lySizeAndCount whatever the count; size 1048576 with count 0 also
        // hides it; size 1048576 with count 4 shows it.
        if ((dirtyFlags & 0x4cL) != 0) {

            // read (viewModel.info.torrentSize == 0) ? true : (viewModel.info.fileCount == 0)
            viewModelInfoSizeOrFileCountZero = viewModelInfoSizeZero ? true : viewModelInfoSizeOrFileCountZero;
            if((dirtyFlags & 0x4cL) != 0) {
                if(viewModelInfoSizeOrFileCountZero) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // size and file count are hidden for an empty torrent
            lySizeAndCountVisibility = viewModelInfoSizeOrFileCountZero ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x4cL) != 0) {

            // Every info-driven view is written together under 0x4c, so in one pass they all come
            // from the same TorrentMetaInfo read.
            this.lySizeAndCount.setVisibility(lySizeAndCountVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileCount, viewModelInfoFileCountString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHashSum, viewModelInfoSha1Hash);
            // The size is passed with a null label, while tvFreeSpace below gets the free_space
            // string.
            FileSizeBindings.setFileSizeText(this.tvSize, ViewModelInfoGetSize, null);
        }
        if ((dirtyFlags & 0x69L) != 0) {

            // With no view model or params the path is null and goes to setText as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDirPath, viewModelMutableParamsDirPath);
        }
        // Watchers are installed only on passes carrying the invalidateAll bit; they call
        // dirPathListener and nameListener after each text change, and those listeners write the
        // text back into the params.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvDirPath, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dirPathListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameListener);
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            // The free space is shown with the free_space label; with no view model the value is
            // 0.
            FileSizeBindings.setFileSizeText(this.tvFreeSpace, ViewModelFreeSpaceViewModelStorageFreeSpaceGet, this.tvFreeSpace.getResources().getString(com.zalberix.R.string.free_space));
        }
        if ((dirtyFlags & 0x59L) != 0) {

            // The name may be null when there is no view model or no params.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelMutableParamsName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.mutableParams
        flag 1 (0x2L): viewModel.storageFreeSpace
        flag 2 (0x4L): viewModel.info
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): viewModel.mutableParams.name
        flag 5 (0x20L): viewModel.mutableParams.dirPath
        flag 6 (0x40L): invalidateAll
        flag 7 (0x80L): size and file count shown
        flag 8 (0x100L): size and file count hidden
        flag 9 (0x200L): viewModel.info.torrentSize != 0
        flag 10 (0x400L): viewModel.info.torrentSize == 0
    flag mapping end*/
}
