package com.jallarix.common.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.databinding.TextFileViewBinding
import app.utils2.AppIntents
import com.solratra.common.ui.activity.base.BaseActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * Shows a text file (for example a log file) read-only. The file name is the title.
 */
class TextFileViewActivity : BaseActivity() {

    private lateinit var binding: TextFileViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextFileViewBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()

        val filePath = getIntentString(PARAM_FILE_PATH, null)
        if (filePath.isNullOrBlank()) {
            finish()
            return
        }
        val file = File(filePath)
        setTitle(file.name)
        showLoading("")
        // Large files are read off the main thread; a read error is shown in place of the text.
        doAsync {
            val text = try {
                file.readText(Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                "无法读取文件：${e.message ?: ""}"
            }
            uiThread {
                dismissLoading()
                binding.tvContent.text = text
            }
        }
    }

    companion object {
        const val PARAM_FILE_PATH = "FilePath"

        fun open(context: Context, filePath: String) {
            val intent = Intent(context, TextFileViewActivity::class.java)
            intent.putExtra(PARAM_FILE_PATH, filePath)
            AppIntents.startActivitySafely(context, intent)
        }
    }
}
