/*
 * Writes an 8×6 PNG into a temporary folder and shows ImagePreviewActivity as a dialog over a bare
 * AppCompatActivity host. It then checks the toolbar title, that the first child of the view
 * container gets a drawable, and that a click on the toolbar's button dismisses the dialog.
 */
package app.dialog

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.StandIns
import java.io.File

/** A local image opens full screen under its name; the back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun showsTheImageUnderItsNameAndClosesFromTheToolbar() {
        val file = File(tmp.root, "cover.png")
        file.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        val dialog = ImagePreviewActivity(host, file.path, file.name)
        dialog.show()
        assertEquals("cover.png", dialog.getToolbar()!!.title.toString())
        val image = dialog.findViewById<android.view.ViewGroup>(com.solratra.common.R.id.flViewContainer)!!.getChildAt(0) as ImageView
        // The drawable may arrive after show returns, so the test polls for up to 5 000 ms.
        assertTrue(StandIns.waitFor(5_000) { image.drawable != null })

        // The navigation button is taken as the first ImageButton among the toolbar's direct
        // children.
        val nav = (0 until dialog.getToolbar()!!.childCount).map { dialog.getToolbar()!!.getChildAt(it) }
            .first { it is android.widget.ImageButton }
        nav.performClick()
        assertFalse(dialog.isShowing)
    }
}
