/*
 * Decides what a tap on a product cell does: nothing before the cell is bound, a login prompt for
 * a logged-out user, a refusal for blocked or closed products, and otherwise a dialog to choose
 * Alipay or WeChat. The channel listeners then call createOrder on BuyPointsActivity, which starts
 * the order and payment chain.
 */
package com.jallarix.kankan.ui.activity;

import kotlin.text.StringsKt;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dict.newword.AccountManager;

import app.http.callback.PointsManager;

import app.util2.ChannelInfo;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.PointsProduct;

import util.NumberUtils;


import app.toast.view.ToastFactory;

public final class ProductItemClickListener implements View.OnClickListener {

    public final View itemView;
    public final BuyPointsActivity.ProductViewHolder holder;
    public final BuyPointsActivity pointsActivity;

    public ProductItemClickListener(View itemView, BuyPointsActivity.ProductViewHolder holder,
            BuyPointsActivity pointsActivity) {
        this.itemView = itemView;
        this.holder = holder;
        this.pointsActivity = pointsActivity;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time, so the product currently bound to the recycled cell is used.
        PointsProduct product = holder.getProduct();
        if (product != null) {
            if (AccountManager.INSTANCE.getCurrentAccount() == null) {
                new MaterialAlertDialogBuilder(itemView.getContext())
                        .setTitle("登录")
                        .setMessage("购买积分需要先登录，是否去登录？")
                        .setPositiveButton("确定", LoginConfirmListener.INSTANCE)
                        .setNegativeButton("取消", LoginCancelListener.INSTANCE)
                        .show();
            } else if (product.getPrice() < 100 && PointsManager.INSTANCE.getPoints() >= 500) {
                // Products priced under 100 are refused once the cached balance reaches 500: a
                // price of 1 with a balance of 500 is refused, while with a balance of 499 the
                // purchase goes on.
                ToastFactory.makeText(pointsActivity, "测试产品，不能再购买了！", 3000).show();
            } else {
                // Repeats the sale filter from loadProducts: the internalTest channel, compared
                // ignoring case, may buy anything, and other channels need isOpenBuy to be true,
                // with null counting as false.
                boolean internalTest =
                        StringsKt.equals(ChannelInfo.INSTANCE.getChannel(), "internalTest", true);
                if (internalTest || NumberUtils.orFalse(product.isOpenBuy())) {
                    View contentView = pointsActivity.getLayoutInflater().inflate(R.layout.layout_pay_select, null);
                    AlertDialog dialog = new MaterialAlertDialogBuilder(itemView.getContext())
                            .setTitle("请选择支付方式")
                            .setView(contentView)
                            .setNegativeButton("取消", PayCancelListener.INSTANCE)
                            .show();
                    // The channel listeners are attached after show() because they need the dialog
                    // in order to dismiss it once a choice is made.
                    View tvAlipay = contentView.findViewById(R.id.tvAlipay);
                    tvAlipay.setOnClickListener(new PayChannelOneListener(tvAlipay, pointsActivity, product, dialog));
                    View tvWeixin = contentView.findViewById(R.id.tvWeixin);
                    tvWeixin.setOnClickListener(new PayChannelTwoListener(tvWeixin, pointsActivity, product, dialog));
                } else {
                    // Products not open for sale get a refusal toast shown for 3000 milliseconds.
                    ToastFactory.makeText(pointsActivity, "测试产品，不能购买！", 3000).show();
                }
            }
        }
    }

}
