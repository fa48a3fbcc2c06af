/*
 * Shows an upgrade dialog when VipManager reports no valid VIP status, naming the blocked feature
 * through VipFuncManager; with valid status nothing is shown. The positive button opens the
 * purchase screen, and the negative one only closes the dialog.
 */
package app.core;

import app.util2.ActivityNavigator;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.kankan.logic.VipFuncManager;
import com.jallarix.kankan.ui.activity.BuyVipActivity;

import app.http.callback.VipManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class VipDialogHelper {
    @NotNull
    public static final VipDialogHelper INSTANCE = new VipDialogHelper();
    
    public final void showVipDialog(@NotNull Context context, @VipFuncManager.VipFunctionType int functionType) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!VipManager.INSTANCE.isVipValid()) {
            new MaterialAlertDialogBuilder(context).setTitle("Pro版功能").setMessage(VipFuncManager.Instance.getFunctionName(functionType) + " 需要升级为Pro版解锁").setPositiveButton("升级为Pro版", (dialog, i) -> startBuyVip(context, dialog, i)).setNegativeButton("取消", (dialog, i) -> dismissDialog(dialog, i)).show();
        }
    }

    /**
     * Opens BuyVipActivity through ActivityNavigator, then dismisses the dialog; which is ignored.
     */
    public static final void startBuyVip(Context context, DialogInterface dialog, int which) {
        ActivityNavigator.INSTANCE.startActivity(context, BuyVipActivity.class);
        dialog.dismiss();
    }

    public static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
