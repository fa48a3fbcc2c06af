/*
 * Concrete toolbar fragment whose presenter is a plain MvpBasePresenter with no added behaviour.
 */
package ui.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as DefaultPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

open class SimpleToolbarFragment : BaseToolbarFragment<MvpView, DefaultPresenter<MvpView>>() {
    override fun createPresenter() = DefaultPresenter<MvpView>()
}
