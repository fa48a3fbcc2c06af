/*
 * Ready-to-use toolbar fragment for screens that need no custom view or presenter, supplying a
 * plain MvpBasePresenter.
 */
package ui.fragment

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

open class DefaultMvpFragment :
    ToolbarMvpFragment<MvpView, MvpBasePresenter<MvpView>>() {

    override fun createPresenter(): MvpBasePresenter<MvpView> {
        return MvpBasePresenter()
    }
}
