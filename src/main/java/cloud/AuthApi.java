package cloud;

import java.util.Date;
import java.util.List;

import app.api.result.EmailSendResult;
import cn.leancloud.LCObject;
import cn.leancloud.LCSaveOption;
import cn.leancloud.LCUser;
import cn.leancloud.annotation.LCClassName;
import io.reactivex.Observable;
import reactive.AccountCall;

/**
 * The signed-in LeanCloud user: sign-in and session calls, and the account fields read by the
 * app (user name, e-mail, phone, session token, Pro dates).
 */
@LCClassName("_User")
public class AuthApi extends LCUser implements ConfigAVObject {

    private LCSaveOption saveOptions;

    public AuthApi() {
        super();
    }

    /** Signs in with e-mail (or user name) and password. */
    public static Observable<AuthApi> login(String email, String password) {
        return LCUser.logIn(email, password, AuthApi.class);
    }

    /** The signed-in user kept by the SDK, or null. */
    public static AuthApi getConfigObject() {
        return LCUser.getCurrentUser(AuthApi.class);
    }

    public static AuthState getAuthState() {
        return new AuthState(getConfigObject());
    }

    /** Restores the user of a session token; saveToCurrentUser also makes it the signed-in user. */
    public static AccountCall<AuthApi> fetchAccount(String token, boolean saveToCurrentUser) {
        return new AccountCall<>(LCUser.becomeWithSessionTokenInBackground(token, saveToCurrentUser, AuthApi.class));
    }

    /** Signs out: the SDK forgets the user and its session. */
    public static void clearSession() {
        LCUser.logOut();
    }

    /** Asks the backend to send the verification mail to email again. */
    public static Observable<EmailSendResult> sendVerifyEmail(String email) {
        return LCUser.requestEmailVerifyInBackground(email).map(ignored -> new EmailSendResult());
    }

    public String getUserName() {
        return getUsername();
    }

    public String getToken() {
        return getSessionToken();
    }

    public boolean isMobilePhoneNumberVerified() {
        return isMobilePhoneVerified();
    }

    public void setSaveOptions(LCSaveOption saveOptions) {
        this.saveOptions = saveOptions;
    }

    @Override
    public Observable<? extends LCObject> saveInBackground() {
        return saveOptions == null ? super.saveInBackground() : super.saveInBackground(saveOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAVObject(String key) {
        return (T) (Object) getLCObject(key);
    }

    @Override
    public AccountCall<ConfigAVObject> getAccountCall() {
        return new AccountCall<>(fetchInBackground().map(o -> (ConfigAVObject) o));
    }

    @Override
    public String getString(String key) {
        return super.getString(key);
    }

    @Override
    public int getInt(String key) {
        return super.getInt(key);
    }

    @Override
    public Date getDate(String key) {
        return super.getDate(key);
    }

    @Override
    public List getList(String key) {
        return super.getList(key);
    }

    /** Whether a user is signed in with a session. */
    public static final class AuthState {
        private final AuthApi user;

        AuthState(AuthApi user) {
            this.user = user;
        }

        public boolean isValid() {
            return user != null && user.isAuthenticated();
        }
    }
}
