package ui.fragment

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.OooO00o_2

/**
 * Toolbar fragment typed on the plain MvpView.
 */
open class DefaultMvpFragment :
    ToolbarMvpFragment<MvpView, OooO00o_2<MvpView>>() {

    override fun createPresenter(): OooO00o_2<MvpView> {
        return OooO00o_2()
    }
}
