/*
 * Hosts a web view that, in onActivityCreated, loads classUrlPrefix joined with the signed-in
 * account's objectId, or with an empty string when there is no account, and sets the toolbar
 * title. Resume, pause and destroy are passed on to the web view. The host activity can forward
 * activity results and back presses through the two public methods. The binding is read through a
 * !! getter, so any of these called before onCreateView throws NullPointerException.
 */
package app.kankan.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.AppEnvironment
import com.zalberix.databinding.FragmentFilmClassBinding
import com.jallarix.logic.AccountManager
import ui.fragment.DefaultMvpFragment

open class FilmClassFragment : DefaultMvpFragment() {

    /**
     * Assigned in onCreateView and never cleared in this class.
     */
    private var binding4: FragmentFilmClassBinding? = null
    private val binding: FragmentFilmClassBinding get() = binding4!!

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        binding.vWebView.onActivityResult(requestCode, resultCode, data)
    }

    fun canWebViewGoBack(): Boolean {
        // Returns whatever handleBackPressed reports, so the caller can branch on it.
        return binding.vWebView.handleBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding4 = FragmentFilmClassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 顶部工具栏
        getToolbar()?.title = "课程"

        // 内容区
        binding.vWebView.loadPage(AppEnvironment.classUrlPrefix + (AccountManager.account?.objectId ?: ""), "课程")
    }

    override fun onResume() {
        super.onResume()
        binding.vWebView.onWebLayoutResume()
    }
    override fun onPause() {
        super.onPause()
        binding.vWebView.onWebLayoutPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.vWebView.releaseWebLayout()
    }

}
