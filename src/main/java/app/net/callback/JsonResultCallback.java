package app.net.callback;

import app.net.model.JsonResult;
import listener.AuthListener;

/**
 * Auth接口实现类
 *
 */
public abstract class JsonResultCallback implements AuthListener<JsonResult> {


}
