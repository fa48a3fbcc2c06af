package ui.base

import mvp.DefaultPresenter
import mvp.MvpView

/**
 * Toolbar fragment whose presenter is a plain DefaultPresenter over MvpView.
 */
open class SimpleToolbarFragment : BaseToolbarFragment<MvpView, DefaultPresenter<MvpView>>() {
    override fun createPresenter() = DefaultPresenter<MvpView>()
}
