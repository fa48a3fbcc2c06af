/*
 * Gives activities a base whose createPresenter returns a new generic MvpBasePresenter, so
 * subclasses need not supply their own presenter.
 */
package com.solratra.common.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as DefaultPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

open class BaseActivity : BaseMvpActivity<MvpView, DefaultPresenter<MvpView>>() {

    override fun createPresenter(): DefaultPresenter<MvpView> {
        return DefaultPresenter<MvpView>()
    }

}
