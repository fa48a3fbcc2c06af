/*
 * Base MVP fragment that wraps a child view binding in a shared layout with a toolbar. It stays
 * registered on the event bus from onActivityCreated until onDestroy. It recomputes visibility on
 * hide/show, setUserVisibleHint, pause and resume, and calls onVisibilityChanged only when the
 * result differs from the last reported state.
 */
package ui.base

import event.MessageEvent
import databinding.BaseLayoutBinding
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as BasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpView
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.util2.ActivityNavigator
import app.utils2.AppActivityTracker as ActivityStack
import app.utils2.EventBusHelper as EventBus
import com.solratra.common.R
import com.google.android.material.appbar.MaterialToolbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseToolbarFragment<V : MvpView, P : BasePresenter<V>> : MvpFragment<V, P>() {

    fun getToolbar(): MaterialToolbar? {
        // The toolbar stays null until initBaseView has inflated the base layout.
        if (toolbar == null) {
            toolbar = baseBinding?.toolbar
        }
        return toolbar
    }

    /**
     * Inflates the base layout and inserts the child binding's root into its container. When the
     * host is an AppCompatActivity, the toolbar becomes its support action bar. The returned root
     * holds both the toolbar and the child views.
     */
    fun initBaseView(inflater: LayoutInflater, container: ViewGroup?, childBinding: ViewBinding): View {
        baseBinding = BaseLayoutBinding.inflate(inflater)
        val contentView: View = baseBinding?.root!!
        toolbar = contentView.findViewById(R.id.tbBaseToolbar)
        baseBinding?.container?.addView(childBinding.root)
        if (activity is AppCompatActivity) (activity as AppCompatActivity).setSupportActionBar(toolbar)
        return contentView
    }

    fun dismissProgress() {
        ActivityStack.getTopMvpActivity()?.hideLoading()
    }

    /**
     * This is incremented on each onResume, so it equals 1 during the first resume.
     */
    private var resumeCount = 0

    open fun isFirstResume(): Boolean = resumeCount == 1

    private var hasUserVisibleHint = false
    private var userVisible = false
    private var baseBinding: BaseLayoutBinding? = null
    private var toolbar: MaterialToolbar? = null
    /**
     * Holds the last reported visibility. It starts at true, so a first resume while visible would
     * match it, which is why onResume also checks isFirstResume.
     */
    private var visibleState = true

    /**
     * Returns false unless the fragment is resumed. Once setUserVisibleHint has been called, its
     * value decides; otherwise the fragment must be added, not hidden, and have a visible root
     * view.
     */
    open fun isVisibleToUser(): Boolean = if (isResumed) if (hasUserVisibleHint) userVisible else
        isAdded && !isHidden && view != null && requireView().visibility == View.VISIBLE else false

    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isVisibleToUser() != visibleState) {
            visibleState = isVisibleToUser()
            // Hide/show before the first resume only updates visibleState, without notifying the
            // subclass.
            if (resumeCount > 0) onVisibilityChanged(visibleState)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: MessageEvent) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        hasUserVisibleHint = true
        userVisible = isVisibleToUser
        if (isVisibleToUser() != visibleState) {
            visibleState = isVisibleToUser()
            if (resumeCount > 0) onVisibilityChanged(visibleState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        if (isVisibleToUser() != visibleState) {
            visibleState = isVisibleToUser()
            onVisibilityChanged(visibleState)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (isFirstResume() || isVisibleToUser() != visibleState) {
            visibleState = isVisibleToUser()
            onVisibilityChanged(visibleState)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun showToast(message: String?) {
        // Passes the message to the top MVP activity's showLoading, if an activity is tracked.
        ActivityStack.getTopMvpActivity()?.showLoading(message)
    }

    fun openActivity(activityClass: Class<*>) {
        val intent = Intent(context, activityClass)
        // requireContext throws if the fragment is not attached.
        ActivityNavigator.INSTANCE.startActivitySafely(requireContext(), intent)
    }
}
