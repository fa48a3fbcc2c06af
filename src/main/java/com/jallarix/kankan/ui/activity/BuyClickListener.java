/*
 * Handles a tap on one product card. A signed-out user gets a login prompt, and a low-priced
 * product is refused with a toast when the current VIP already runs far ahead. Otherwise a dialog
 * lets the user pick Alipay or WeChat, but only in internal test builds or when the product is
 * open for sale; in every other case a refusal toast shows. Each pay button's listener carries the
 * product and the live dialog on to order creation.
 */
package com.jallarix.kankan.ui.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.VipProduct;
import com.jallarix.model.VipUser;

import app.dict.newword.AccountManager;
import app.http.callback.VipManager;
import app.toast.view.ToastFactory;
import app.util2.ChannelInfo;

import kotlin.text.StringsKt;

import util.NumberUtils;

public final class BuyClickListener implements View.OnClickListener {
    public final BuyVipActivity activity;
    public final View itemView;
    public final VipProduct product;

    public BuyClickListener(View view, VipProduct vipProduct, BuyVipActivity buyVipActivity) {
        this.itemView = view;
        this.product = vipProduct;
        this.activity = buyVipActivity;
    }

    @Override
    public final void onClick(View view) {
        BuyVipActivity target;
        String message;
        View productView = this.itemView;
        // With no signed-in account nothing else is checked; the dialog's positive button hands
        // off to LoginConfirmListener.
        if (AccountManager.INSTANCE.getCurrentAccount() == null) {
            new MaterialAlertDialogBuilder(productView.getContext()).setTitle("登录").setMessage("升级为Pro版需要先登录，是否去登录？").setPositiveButton("确定", LoginConfirmListener.INSTANCE).setNegativeButton("取消", DismissListener.INSTANCE).show();
            return;
        }
        // Products under 1 yuan are test items; refuse them once the VIP runs 90 days or more ahead
        if (this.product.getPrice() < 100) {
            Long endTime = null;
            VipUser validVipUser = VipManager.INSTANCE.getValidVipUser();
            if (validVipUser != null) {
                endTime = Long.valueOf(validVipUser.getEndTime());
            }
            // A missing VIP user leaves the end time null, and it goes through NumberUtils.orZero
            // before the comparison; with an end time 100 days ahead, now plus 90 days is smaller,
            // so the toast shows and no dialog opens.
            if (NumberUtils.orZero(endTime).longValue() >= System.currentTimeMillis() + ((long) 7776000000L)) {
                target = this.activity;
                message = "测试产品，不能再购买了！";
                ToastFactory.makeToastWithDuration(target, message, 3000).show();
                return;
            }
        }
        // The channel code is compared ignoring case, the same test ProductListCallback uses to
        // filter, so a product listed in an internal test build can also be bought.
        if (StringsKt.equals(ChannelInfo.INSTANCE.getChannelCode(), "internalTest", true) || NumberUtils.isTrue(this.product.isOpenBuy())) {
            View dialogView = this.activity.getLayoutInflater().inflate(2131493076, null);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(productView.getContext()).setTitle("请选择支付方式").setView(dialogView).setNegativeButton("取消", CancelListener.INSTANCE);
            // The buttons are wired after show() because show() returns the dialog each listener
            // needs to dismiss after starting the order.
            AlertDialog dialog = builder.show();
            View alipayButton = dialogView.findViewById(R.id.btnAliPay);
            alipayButton.setOnClickListener(new AlipayClickListener(alipayButton, this.activity, this.product, dialog));
            View wechatButton = dialogView.findViewById(R.id.btnWeixin);
            wechatButton.setOnClickListener(new WechatClickListener(wechatButton, this.activity, this.product, dialog));
            return;
        }
        target = this.activity;
        message = "测试产品，不能购买！";
        ToastFactory.makeToastWithDuration(target, message, 3000).show();
    }
}
