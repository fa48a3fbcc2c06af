package app.api

import testsupport.AppDriver
import app.translation.NewWordRepository
import cn.leancloud.LCUser
import io.reactivex.Observable
import com.jallarix.common.model.NewWord
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.StandIns
import java.net.URL

/**
 * New-word cloud sync against the LeanCloud stand-in: a signed-in user's book is
 * uploaded as a file and bound to their NewWords record; a word the cloud holds and this device
 * lacks comes back on the next sync; with no account nothing is synced. Needs a BoxStore (x86_64).
 */
@RunWith(RobolectricTestRunner::class)
class NewWordCloudSyncTest {

    companion object {
        // MyApplication starts the LeanCloud SDK at the stand-in these settings name
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
    }

    /** The SDK delivers on the main thread, as on Android: wait with the main looper running. */
    private fun <T : Any> Observable<T>.await(): T {
        var result: T? = null
        var error: Throwable? = null
        subscribe({ result = it }, { error = it })
        assertTrue(StandIns.waitFor(10_000) { result != null || error != null })
        error?.let { throw it }
        return result!!
    }

    @After
    fun tearDown() {
        AccountManager.logout()
        LCUser.logOut()
        NewWordRepository.getWords(true, null).forEach { NewWordRepository.deleteWord(it, true, false) }
    }

    private fun syncAndWait() {
        NewWordCloudSync.startSync()
        assertTrue(StandIns.waitFor(20_000) { !NewWordCloudSync.isSyncing() })
    }

    @Test
    fun bookIsUploadedAndACloudWordComesBack() {
        val email = "reader${System.nanoTime()}@example.com"
        val user = LCUser().apply { username = email; this.email = email; password = "secret-1" }
        user.signUpInBackground().await()
        val session = LCUser.logIn(email, "secret-1").await()
        AccountManager.login(Account().apply { objectId = user.objectId; this.email = email; token = session.sessionToken })

        NewWordRepository.insertWord(NewWord("en", "lantern", "n. 灯笼"))
        NewWordRepository.insertWord(NewWord("en", "apple", "n. 苹果"))
        syncAndWait()
        val record = StandIns.leanCloud.objects("NewWords").single { it.get("owner_user")?.asString == email }
        val uploaded = URL(record.get("fileUrl").asString).readText()
        assertTrue(uploaded.contains("lantern") && uploaded.contains("apple"))

        // this device loses a word the cloud still holds: the next sync brings it back
        NewWordRepository.deleteWord("lantern", true)
        assertNull(NewWordRepository.findWord("lantern"))
        syncAndWait()
        assertNotNull(NewWordRepository.findWord("lantern"))
        assertEquals(1, StandIns.leanCloud.objects("NewWords").count { it.get("owner_user")?.asString == email })
    }

    @Test
    fun withoutAnAccountNothingIsSynced() {
        val before = StandIns.leanCloud.objects("NewWords").size
        NewWordRepository.insertWord(NewWord("en", "book", "n. 书"))
        NewWordCloudSync.startSync()
        assertTrue(!NewWordCloudSync.isSyncing())
        StandIns.settle()
        assertEquals(before, StandIns.leanCloud.objects("NewWords").size)
    }
}
