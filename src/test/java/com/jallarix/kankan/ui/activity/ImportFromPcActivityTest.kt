/*
 * Checks that ImportFromPcActivity starts with a non-blank action bar title and at least one text
 * longer than 20 characters, which stands for its help text.
 */
package com.jallarix.kankan.ui.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppDriver

/** The "import from PC" help page: a titled page of text, with no server behind it. */
@RunWith(RobolectricTestRunner::class)
class ImportFromPcActivityTest {
    @Before
    fun setUp() = AppDriver.newProcess()

    @Test
    fun showsItsTitledHelpPage() {
        val page = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), ImportFromPcActivity::class.java)).get()
        val title = (page as AppCompatActivity).supportActionBar?.title?.toString().orEmpty()
        assertTrue(title.isNotBlank())
        assertTrue(AppDriver.texts(page.window.decorView).any { it.length > 20 })
    }
}
