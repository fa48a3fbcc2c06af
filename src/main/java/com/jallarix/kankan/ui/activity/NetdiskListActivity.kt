/*
 * Shows a list of cloud-drive entries, and each tapped row opens its own destination: the Baidu
 * file list, the Aliyun drives-or-authorization flow, or a web page for the speed tip or Quark.
 * Every activity result is also passed to BaiduAuthManager after the base class handles it.
 */
package com.jallarix.kankan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import aliyun.filelist.BaiduAuthManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityNetdiskListBinding
import com.jallarix.common.ui.activity.webview.WebviewActivity
import ext.onClick
import app.config.AppEnvironment

class NetdiskListActivity : BaseActivity() {

    private lateinit var binding: ActivityNetdiskListBinding

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code, because this method does no filtering before handing the
        // result over.
        BaiduAuthManager.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The binding must be set before the click handlers below touch it, or the lateinit access
        // would throw.
        binding = ActivityNetdiskListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("网盘连接")

        binding.stvBaiduNetdisk.onClick {
            BaiduNetdiskFileListActivity.launch(this@NetdiskListActivity)
        }

        binding.stvAliyunNetdisk.onClick {
            AliyunNetdiskDrivesActivity.openDrivesOrAuth(this@NetdiskListActivity)
        }
        
        binding.llSpeedSolution.onClick {
            WebviewActivity.start(this@NetdiskListActivity, AppEnvironment.netdiskSolutionUrl, "")
        }

        binding.ivCloseSpeedSolution.onClick {
            // The hidden state is not saved, so a recreated activity inflates the layout again.
            binding.llSpeedSolution.setVisibility(View.GONE)
        }

        binding.stvQuarkNetdisk.onClick {
            WebviewActivity.start(this@NetdiskListActivity, AppEnvironment.quarkGuardUrl, "")
        }

    }
}
