/*
 * Base MVP fragment that wraps a child view binding in a toolbar layout and tracks whether the
 * fragment is actually visible. createContentView builds the root and makes the toolbar the action
 * bar of an AppCompat host. onResume, onPause, onHiddenChanged and setUserVisibleHint recompute
 * visibility and compare it with lastVisible. They call onVisibilityChanged only on a change,
 * except on the first resume, which reports regardless. Event bus registration spans
 * onActivityCreated to onDestroy, so onEvent receives BaseEvent posts on the main thread in
 * between.
 */
package ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.utils2.AppActivityTracker
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import com.solratra.common.R
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.ui.activity.base.BaseEvent
import com.google.android.material.appbar.MaterialToolbar
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import databinding.BaseToolbarBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import widget.ToolbarUtils

/**
 * Base MVP fragment with a toolbar container, loading helpers and
 * visibility callbacks.
 */
abstract class ToolbarMvpFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {

    private var binding: BaseToolbarBinding? = null
    private var toolbar: MaterialToolbar? = null

    /**
     * Counts onResume calls; 1 marks the first resume, and 0 keeps logicTodo from reporting.
     */
    private var resumeCount = 0
    /**
     * Starts at true, so a first computed false counts as a change.
     */
    private var lastVisible = true
    private var userHintSet = false
    /**
     * Last user visibility hint, read only once userHintSet is true.
     */
    private var visibleToUser = false

    /**
     * Falls back to the binding's toolbar and caches it when the field is still null.
     */
    fun getToolbar() = toolbar ?: binding?.tbBaseToolbar?.also { toolbar = it }

    fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        childBinding: ViewBinding
    ): View {
        binding = BaseToolbarBinding.inflate(inflater)
        val root = binding!!.root
        toolbar = root.findViewById(R.id.tbBaseToolbar)
        binding?.flViewContainer?.addView(childBinding.root)
        // Only an AppCompatActivity host gets the toolbar as its action bar; otherwise it stays a
        // plain view.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
        return root
    }

    open fun onVisibilityChanged(isResumedAndVisible: Boolean) {}

    // region Loading helpers

    fun showLoadingDialog(info: String?) {
        (activity as? BaseActivity)?.showLoading(info)
            ?: AppActivityTracker.getTopMvpActivity()?.showLoading(info)
    }

    /**
     * Uses the host when it is a BaseActivity, otherwise the topmost tracked MVP activity; nothing
     * happens if neither exists.
     */
    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
            ?: AppActivityTracker.getTopMvpActivity()?.dismissLoading()
    }

    // endregion

    // region Toolbar helpers

    fun setToolbarTitle(title: String?) {
        getToolbar()?.title = title
    }

    fun clearNavigationIcon() {
        getToolbar()?.navigationIcon = null
    }

    fun setBackNavigation(icResId: Int, backCallback: (() -> Unit)?) {
        getToolbar()?.apply {
            ToolbarUtils.setNavigationIconRes(this, icResId)
            // With a null backCallback, taps on the icon do nothing.
            setNavigationOnClickListener {
                backCallback?.invoke()
            }
        }
    }

    // endregion

    fun navigateTo(activityClass: Class<*>) {
        val intent = Intent(context, activityClass)
        // requireContext throws if the fragment is not attached.
        AppIntents.startActivitySafely(requireContext(), intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BaseEvent) {
        // no-op hook for subclasses
    }

    /**
     * Whether the fragment is resumed and visible to the user.
     */
    open fun isEffectivelyVisible(): Boolean {
        // Example: a resumed fragment with no hint that is added, not hidden and has a VISIBLE
        // view counts as visible; after setUserVisibleHint(false), it counts as invisible whatever
        // its view state.
        return isResumed && if (userHintSet) visibleToUser else (isAdded && !isHidden && view?.visibility == View.VISIBLE)
    }

    open val isFirstResume: Boolean
        get() = resumeCount == 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBusHelper.register(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (isFirstResume || (isEffectivelyVisible()) != lastVisible) {
            lastVisible = isEffectivelyVisible()
            onVisibilityChanged(lastVisible)
        }
    }

    /**
     * Records a visibility change and notifies it once the fragment has been resumed.
     */
    private fun logicTodo() {
        if (isEffectivelyVisible() != lastVisible) {
            val v = isEffectivelyVisible()
            lastVisible = v
            // Changes before any resume update lastVisible but are not reported.
            if (resumeCount > 0) onVisibilityChanged(lastVisible)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a real change is reported here, unlike the first resume.
        if (isEffectivelyVisible() != lastVisible) {
            lastVisible = isEffectivelyVisible()
            onVisibilityChanged(lastVisible)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onActivityCreated.
        EventBusHelper.unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show and hide transactions go through the same change check as the user hint.
        logicTodo()
    }

    /**
     * Records the user visibility hint used by the visibility check.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // From now on, isEffectivelyVisible uses visibleToUser instead of hidden and view state.
        userHintSet = true
        this.visibleToUser = isVisibleToUser
        logicTodo()
    }
}
