/*
 * Base for auth listeners of text results; its onSuccess does nothing with the result.
 */
package app.net.callback;

import app.net.model.TextResult;
import listener.AuthListener;

/**
 * Auth文本结果回调
 *
 */
public abstract class ResultCallback2 implements AuthListener<TextResult> {
    @Override
    public void onSuccess(TextResult result) {

    }


}
