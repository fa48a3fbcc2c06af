package cloud;

import java.util.Date;
import java.util.List;

import reactive.AccountCall;

/**
 * An object stored in the LeanCloud backend (a user, a resource, the app config), read by key.
 */
public interface ConfigAVObject {

    String getString(String key);

    int getInt(String key);

    Date getDate(String key);

    List getList(String key);

    /** The object a pointer field refers to. */
    <T> T getAVObject(String key);

    /** Fetches the object again from the backend; the observer receives the fresh copy. */
    AccountCall<ConfigAVObject> getAccountCall();
}
