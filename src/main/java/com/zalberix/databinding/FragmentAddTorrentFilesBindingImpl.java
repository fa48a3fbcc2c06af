/*
 * Binds the add-torrent files layout to an AddTorrentViewModel. It shows the storage free space in
 * tvFreeSpace, and hides rvFileList when the torrent info is missing or has no files. Setting the
 * view model, or a change in either observable field, sets a bit in mDirtyFlags under this
 * object's lock and requests a rebind. executeBindings later takes and clears those bits,
 * re-registers listeners on the fields it reads, and writes only the views whose bits were set.
 * The constructor ends with invalidateAll so that the first pass writes every view.
 */
package com.zalberix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media2.FileSizeBindings;

public class FragmentAddTorrentFilesBindingImpl extends FragmentAddTorrentFilesBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
                sIncludes = null;
        // Views reached by id rather than by binding tag, mapped to their slot in the bindings
        // array; tvFilesSize lands in slot 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalberix.R.id.tvFilesSize, 3);
    }
    // views
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public FragmentAddTorrentFilesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: slot 0 is the root layout and slot 3 the id-only tvFilesSize; the
        // others are the tagged views cast in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FragmentAddTorrentFilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 for the storage free space and slot 1
        // for the torrent info, as onFieldChange dispatches them.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the tags that were used to locate these views; setRootTag then marks the root as
        // belonging to this binding.
        this.rootLayout.setTag(null);
        this.rvFileList.setTag(null);
        this.tvFreeSpace.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until then, or until the view model is set, no view has a
        // bound value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with just the invalidateAll bit 0x8, which each mask
                // in executeBindings (0xd, 0xe, 0xf) includes, so the next pass rewrites
                // everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other id, so the caller can tell that the variable does not belong
        // to this layout.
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
            // Bit 0x4 falls in both the 0xd and 0xe masks, so a new view model refreshes both the
            // free space and the file-list visibility.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding that its viewModel property changed, then schedules
        // the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings; an unknown slot
        // returns false and requests nothing.
        switch (localFieldId) {
            case 0 :
                return onFreeSpaceChanged((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 1 :
                return onInfoChanged((androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo>) object, fieldId);
        }
        return false;
    }
    public final boolean onFreeSpaceChanged(androidx.databinding.ObservableField<java.lang.Long> ViewModelStorageFreeSpace, int fieldId) {
        // Field id 0 is the whole-value change an ObservableField reports from set; any other id
        // returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onInfoChanged(androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo> ViewModelInfo, int fieldId) {
        // Same rule as onFreeSpaceChanged, marking bit 0x2 instead.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the pending bits and clears them in one locked step, so a change that arrives
            // while views are being written sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long ViewModelFreeSpaceViewModelStorageFreeSpaceGet = 0;
        int viewModelFileCount2Int0 = 0;
        androidx.databinding.ObservableField<java.lang.Long> ViewModelStorageFreeSpace = null;
        com.jallarix.kankan.bt.addtorrent.AddTorrentViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo> ViewModelInfoViewModelInfoGet = null;
        org.proninyaroslav.libretorrent.core.model.data.metainfo.TorrentMetaInfo ViewModelInfoGet = null;
        boolean viewModelFileCount2Int0Zero = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers the free space (0x1), the viewModel (0x4) and invalidateAll (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.storageFreeSpace
                        ViewModelStorageFreeSpace = viewModel.getStorageFreeSpace();
                    }
                    // Moves slot 0's listener to whichever field is current, so later set calls on
                    // it reach onFreeSpaceChanged; safeUnbox below turns a missing field or a null
                    // value into 0, so with no view model the free space shows as 0.
                    updateRegistration(0, ViewModelStorageFreeSpace);
                // read viewModel.storageFreeSpace.get()
                ViewModelFreeSpaceViewModelStorageFreeSpaceGet = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelStorageFreeSpace != null ? ViewModelStorageFreeSpace.get() : null);
            }
            // 0xe covers the info (0x2), the viewModel (0x4) and invalidateAll (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.info
                        ViewModelInfoViewModelInfoGet = viewModel.getInfo();
                    }
                    // Moves slot 1's listener to the current info field, so replacing the info
                    // reaches onInfoChanged.
                    updateRegistration(1, ViewModelInfoViewModelInfoGet);
                if (ViewModelInfoViewModelInfoGet != null) {
                    // read viewModel.info.get()
                    ViewModelInfoGet = ViewModelInfoViewModelInfoGet.get();
                }
                // read viewModel.info == null || viewModel.info.fileCount == 0
                viewModelFileCount2Int0Zero = ViewModelInfoGet == null || ViewModelInfoGet.fileCount == 0;
                if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModelFileCount2Int0Zero) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // the file list is hidden when there are no files
                viewModelFileCount2Int0 = viewModelFileCount2Int0Zero ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {

            // Example: info with fileCount 3 makes the list VISIBLE; a null view model, null info
            // or fileCount 0 gives GONE.
            this.rvFileList.setVisibility(viewModelFileCount2Int0);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The label comes from the free_space string resource and is handed, with the unboxed
            // value, to FileSizeBindings.setFileSizeText, which writes tvFreeSpace.
            FileSizeBindings.setFileSizeText(this.tvFreeSpace, ViewModelFreeSpaceViewModelStorageFreeSpaceGet, this.tvFreeSpace.getResources().getString(com.zalberix.R.string.free_space));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.storageFreeSpace
        flag 1 (0x2L): viewModel.info
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidateAll
        flag 4 (0x10L): viewModel.info has files
        flag 5 (0x20L): viewModel.info has no files
    flag mapping end*/
}
