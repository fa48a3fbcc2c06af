package testsupport

import cn.leancloud.LCUser
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import io.reactivex.Observable

/** A user signed up and signed in on the LeanCloud stand-in, and signed in to the app, as the account screens do. */
object AccountSupport {
    /** Runs [o] (its results arrive on the main looper) and returns its first item. */
    @JvmStatic
    fun <T : Any> await(o: Observable<T>): T {
        var item: T? = null
        var error: Throwable? = null
        o.subscribe({ item = it }, { error = it })
        StandIns.waitFor { item != null || error != null }
        error?.let { throw it }
        return item!!
    }

    @JvmStatic
    fun signIn(): LCUser {
        val email = "user${System.nanoTime()}@example.org"
        val user = LCUser().apply { username = email; this.email = email; password = "secret-1" }
        await(user.signUpInBackground())
        val signedIn = await(LCUser.loginByEmail(email, "secret-1"))
        AccountManager.login(Account.fromAVUser(signedIn))
        return signedIn
    }
}
