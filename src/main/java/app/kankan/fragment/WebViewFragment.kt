/*
 * Hosts one lazily built JallaRixWebView inside a fragment. The web view is re-attached to the
 * binding's container each time a view is created and released in onDestroyView. The URL, title
 * and back-button flag come from the arguments written by newInstance and read in onCreate.
 * onViewCreated attaches the web view, loads the page and sets the navigation icon. Each finished
 * page refreshes that icon through loadListener, and page titles drive the toolbar title, falling
 * back to the argument title. Resume and pause are forwarded to the web layout, and an options
 * menu offers a publish action that requires login.
 */
package app.kankan.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.config.AppEnvironment
import app.databinding.FragmentWebviewBinding
import app.http.callback.showLoginIfNeeded
import app.utils2.AppLogger
import com.zalberix.R
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.view.JallaRixWebView
import com.jallarix.logic.AccountManager
import ui.fragment.DefaultMvpFragment

class WebViewFragment : DefaultMvpFragment() {

    /**
     * Because of lazy, one instance outlives view recreation for the life of this fragment. It is
     * created on first use, which needs an attached context.
     */
    private val webView: JallaRixWebView by lazy {
        JallaRixWebView(requireContext())
    }

    private var _binding: FragmentWebviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    fun getWebLayout(): JallaRixWebView = webView
    /**
     * With no arguments these defaults stay in place, and a blank url makes loadUrl skip loading.
     */
    private var url: String = ""
    private var title: String = ""
    private var showBackButtonOnFirstPage: Boolean = true

    /**
     * Only onPageFinished does anything: after each load it recomputes the navigation icon from
     * the web view's history state.
     */
    private val loadListener = object : BaseWebLayout.LoadListener {
        override fun onTitleChanged(title: String) {
        }

        override fun onPageStarted(url: String?, favicon: Bitmap?) {
        }

        override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        }

        override fun onPageFinished(url: String?) {
            updateBackButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Keys that are absent fall back to an empty string or to true, matching the field
        // defaults.
        arguments?.let {
            url = it.getString(ARG_URL) ?: ""
            title = it.getString(ARG_TITLE) ?: ""
            showBackButtonOnFirstPage = it.getBoolean(ARG_BACK_BUTTON_FIRST_PAGE, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_publish_bbs, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without an account this shows the login prompt; otherwise it opens the discussion URL
        // with an empty title. The return value is always the superclass result.
        when (item.itemId) {
            R.id.action_publish -> {
                if (AccountManager.account == null) {
                    showLoginIfNeeded()
                } else {
                    KanKanWebviewActivity.start(
                        requireContext(),
                        AppEnvironment.publishDiscussionUrl,
                        ""
                    )
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return createContentView(inflater, container, binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // The web view is attached and its callbacks wired before loadUrl, so events from the
        // first page reach them. updateBackButton then sets the icon before any page finishes.
        setupWebView()
        loadUrl()
        updateBackButton()
    }

    fun loadUrl() {
        // A blank URL only logs; the toolbar title is left unchanged.
        if (url.isBlank()) {
            AppLogger.debug("WebviewFragment url is blank")
            return
        }
        // The argument title shows first, until onCallback reports a page title.
        setToolbarTitle(title)
        getWebLayout().loadPage(url, title)
    }

    fun goBackIfPossible(): Boolean {
        if (getWebLayout().webView?.canGoForward() ?: false) {
            getWebLayout().webView?.goForward()
            setToolbarTitle(getWebLayout().webView?.title)
            updateBackButton()
            return true
        }
        return false
    }

    private fun setupWebView() {
        // The reused web view still sits in the container of the view that was destroyed.
        (getWebLayout().parent as? ViewGroup)?.removeView(getWebLayout())
        binding.webContainer.addView(
            getWebLayout(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // A null or blank page title restores the argument title instead of clearing the toolbar.
        getWebLayout().onCallback = { newTitle ->
            if (!newTitle.isNullOrBlank()) {
                setToolbarTitle(newTitle)
            } else {
                setToolbarTitle(title)
            }
        }
        // If the inner webView is null, no listener is set and finished pages do not refresh the
        // icon.
        getWebLayout().webView?.loadListener = loadListener
    }

    private fun updateBackButton() {
        // When showBackButtonOnFirstPage is true the icon is always shown. A tap runs
        // goBackIfPossible and falls back to the activity's onBackPressed when that returns false.
        if (getWebLayout().webView?.canGoForward() == true || showBackButtonOnFirstPage) {
            setBackNavigation(
                R.drawable.ic_arrow_back_white_24dp, {
                    val handled = goBackIfPossible()
                    if (!handled) {
                        requireActivity().onBackPressed()
                    }
                }
            )
        } else {
            clearNavigationIcon()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the web layout is released; the lazy instance is kept and setupWebView re-attaches
        // it on the next view. Clearing _binding afterwards makes any later binding access throw.
        getWebLayout().releaseWebLayout()
        _binding = null
    }

    override fun onVisibilityChanged(isResumedAndVisiable: Boolean) {
        super.onVisibilityChanged(isResumedAndVisiable)

        // On becoming visible, this fragment's toolbar becomes the activity's action bar, and the
        // menu is invalidated so the publish item is inflated for it. A null toolbar or a
        // non-AppCompat activity skips this.
        if (isResumedAndVisiable) {
            getToolbar()?.let { toolbar ->
                (activity as? AppCompatActivity)?.apply {
                    setSupportActionBar(toolbar)
                    supportActionBar?.setDisplayShowTitleEnabled(true)
                    invalidateOptionsMenu()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getWebLayout().onWebLayoutResume()
    }

    override fun onPause() {
        super.onPause()
        getWebLayout().onWebLayoutPause()
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"
        private const val ARG_BACK_BUTTON_FIRST_PAGE = "showBackButtonOnFirstPage"

        /**
         * A null or blank title is not stored, so onCreate reads it back as an empty string and
         * the toolbar falls back to page titles only.
         */
        fun newInstance(
            url: String,
            title: String?,
            showBackButtonOnFirstPage: Boolean,
        ): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    if (!title.isNullOrBlank()) {
                        putString(ARG_TITLE, title)
                    }
                    putBoolean(ARG_BACK_BUTTON_FIRST_PAGE, showBackButtonOnFirstPage)
                }
            }
        }
    }
}
