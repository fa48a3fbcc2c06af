package com.jallarix.kankan.bt.addtorrent

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * The parts of a new torrent download the user can edit on the info page: the name and the folder
 * it is saved in. Both are two-way bound by FragmentAddTorrentInfoBindingImpl, which tells the two
 * properties apart by their binding ids (FIELD_DIR_PATH, FIELD_NAME).
 */
class AddTorrentMutableParams : BaseObservable() {

    companion object {
        /** Binding id of dirPath, as FragmentAddTorrentInfoBindingImpl reads it. */
        const val FIELD_DIR_PATH = 1

        /** Binding id of name, as FragmentAddTorrentInfoBindingImpl reads it. */
        const val FIELD_NAME = 3
    }

    @get:Bindable
    var name: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(FIELD_NAME)
            }
        }

    @get:Bindable
    var dirPath: String? = null
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(FIELD_DIR_PATH)
            }
        }
}
