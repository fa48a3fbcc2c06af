/*
 * Screen where a user buys a Pro membership. On first resume it fetches VIP info to fill the
 * expiry line, then loads the product list and adds one card per product open for sale, or per
 * product in internal test builds. A card tap leads through BuyClickListener and the pay-method
 * dialog to createOrder, whose server reply goes to VipPayResultCallback. Alipay outcomes come
 * back through PayUiAction and WeChat outcomes through the EventWeixinPayResult subscription, and
 * success ends in queryPayResult, which closes the screen. The binding field is set in onCreate
 * and is read by the callbacks and showProducts.
 */
package com.jallarix.kankan.ui.activity;

import app.util2.ChannelInfo;
import app.util2.DateUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.EventWeixinPayResult;
import com.jallarix.kankan.model.VipProduct;
import com.jallarix.model.VipUser;

import java.util.ArrayList;
import java.util.List;

import com.zalberix.databinding.ActivityBuyVipBinding;
import app.dict.newword.AccountManager;
import util.NumberUtils;
import app.http.callback.KankanApi;
import app.http.callback.VipManager;
import app.toast.view.ToastFactory;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuyVipActivity extends BaseActivity {
    // Pay channel codes sent with an order
    public final int alipayChannel;
    public ActivityBuyVipBinding binding;
    public final int wechatChannel = 2;

    public BuyVipActivity() {
        // Set to 1 here while wechatChannel is 2 in its initializer; VipPayResultCallback branches
        // on these two values, so they must stay distinct.
        this.alipayChannel = 1;
    }

    // Static bridges used by the listener and callback classes
    public static final ActivityBuyVipBinding getBinding(BuyVipActivity activity) {
        return activity.binding;
    }

    public static final void invokeQueryPayResult(BuyVipActivity activity) {
        activity.queryPayResult();
    }

    public static final void invokeCreateOrder(BuyVipActivity activity, VipProduct product, int payChannel) {
        activity.createOrder(product, payChannel);
    }

    public static final Activity getHostActivity(BuyVipActivity activity) {
        return activity.getActivity();
    }

    public static final void invokeLoadProducts(BuyVipActivity activity) {
        activity.loadProducts();
    }

    public static final void invokeShowProducts(BuyVipActivity activity, List list) {
        activity.showProducts(list);
    }

    @Override
    public void onFirstResume() {
        super.onFirstResume();
        // Loading stays up until VipInfoCallback calls hideLoading or loadProducts shows it again
        // for the product request.
        showLoading("");
        VipManager.INSTANCE.fetchVipInfo(new VipInfoCallback(this));
    }

    /**
     * Updates the expiry label from VipManager's state, then loads products on success and on
     * failure alike, so the list appears whether or not VIP info arrived.
     */
    static final class VipInfoCallback implements HttpResult<VipUser> {
        final BuyVipActivity activity;

        VipInfoCallback(BuyVipActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(@Nullable VipUser vipUser) {
            this.activity.hideLoading();
            if (AccountManager.INSTANCE.getCurrentAccount() != null) {
                VipManager vipManager = VipManager.INSTANCE;
                // The label has three states: a valid VIP shows the end date, an expiry time of
                // zero or below hides it, and a positive but lapsed time shows when it ran out.
                long vipExpireTime = vipManager.getVipExpireTime();
                if (vipManager.isVipValid()) {
                    this.activity.binding.tvExpiredTime.setVisibility(View.VISIBLE);
                    this.activity.binding.tvExpiredTime.setText("Pro版有效期至" + DateUtils.formatDate(vipExpireTime));
                    this.activity.binding.tvExpiredTime.setTextColor(this.activity.getResources().getColor(2131099828));
                } else if (vipExpireTime <= 0) {
                    this.activity.binding.tvExpiredTime.setVisibility(View.GONE);
                } else {
                    this.activity.binding.tvExpiredTime.setVisibility(View.VISIBLE);
                    this.activity.binding.tvExpiredTime.setText("Pro版已失效于" + DateUtils.formatDate(vipExpireTime));
                    this.activity.binding.tvExpiredTime.setTextColor(this.activity.getResources().getColor(2131099688));
                }
            } else {
                this.activity.binding.tvExpiredTime.setVisibility(View.GONE);
            }
            BuyVipActivity.invokeLoadProducts(this.activity);
        }

        @Override
        public void onFail(@Nullable String str, @Nullable Exception exception) {
            // The label is left as laid out and hideLoading is not called here; loadProducts shows
            // loading again and ProductListCallback hides it.
            BuyVipActivity.invokeLoadProducts(this.activity);
        }
    }

    public final void createOrder(VipProduct product, int payChannel) {
        showLoading("正在查询订单信息");
        // The server reply names the channel again, and VipPayResultCallback uses it to choose
        // between Alipay and WeChat.
        KankanApi.createOrder(product.getId(), payChannel, new VipPayResultCallback(this));
    }

    public final void queryPayResult() {
        showLoading("查询支付结果");
        // Success and failure take the same path, hiding loading and finishing the activity; the
        // fetched VipUser itself is not read here.
        VipManager.INSTANCE.fetchVipInfo(new HttpResult<VipUser>() {
            @Override
            public void onSuccess(@Nullable VipUser vipUser) {
                BuyVipActivity.this.hideLoading();
                BuyVipActivity.this.finish();
            }

            @Override
            public void onFail(@Nullable String str, @Nullable Exception exception) {
                BuyVipActivity.this.hideLoading();
                BuyVipActivity.this.finish();
            }
        });
    }

    public final View buildProductView(VipProduct vipProduct) {
        View view = getLayoutInflater().inflate(2131493077, null);
        TextView nameView = (TextView) view.findViewById(R.id.tvName);
        TextView descView = (TextView) view.findViewById(R.id.tvDesc);
        TextView priceView = (TextView) view.findViewById(R.id.tvPrice);
        TextView perMonthView = (TextView) view.findViewById(R.id.tvPerMonth);
        nameView.setText(vipProduct.getName());
        descView.setText(vipProduct.getProductDesc());
        // Prices are in fen
        priceView.setText("￥" + Float.valueOf(((float) vipProduct.getPrice()) / 100.0f));
        // The per-month figure divides the yuan price by whole 30-day months from integer
        // division; e.g. 3600 fen over a 90-day period is 36.0 over 3 months, so 12 per month,
        // passed to NumberUtils.formatDecimal with 2.
        perMonthView.setText("= ￥" + NumberUtils.formatDecimal((((float) vipProduct.getPrice()) / 100.0f) / ((float) (vipProduct.getPeriodNum() / 30)), 2) + " / 1个月");
        // Each card gets its own listener holding its product, so the tap handler needs no lookup.
        view.setOnClickListener(new BuyClickListener(view, vipProduct, this));
        return view;
    }

    public final int getAlipayChannel() {
        return this.alipayChannel;
    }

    public final int getWechatChannel() {
        return this.wechatChannel;
    }

    public final void loadProducts() {
        showLoading("");
        KankanApi.getVipProducts(new ProductListCallback(this));
    }

    /**
     * A null or empty list counts as failure: a toast is shown and the screen finishes, the same
     * as onFail.
     */
    static final class ProductListCallback implements HttpResult<List<? extends VipProduct>> {
        final BuyVipActivity activity;

        ProductListCallback(BuyVipActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(@Nullable List<? extends VipProduct> list) {
            this.activity.hideLoading();
            boolean hasProducts = true;
            if (list == null || list.isEmpty()) {
                hasProducts = false;
            }
            if (hasProducts) {
                // Internal test builds may buy every product, others only those open for sale
                boolean internalTest = StringsKt.equals(ChannelInfo.INSTANCE.getChannelCode(), "internalTest", true);
                ArrayList<VipProduct> filtered = new ArrayList<>();
                // The server's order is kept; e.g. with three products of which one is not open
                // for sale, a normal build shows two cards and an internal test build shows three.
                for (VipProduct product : list) {
                    if (internalTest || NumberUtils.isTrue(product.isOpenBuy())) {
                        filtered.add(product);
                    }
                }
                BuyVipActivity.invokeShowProducts(this.activity, filtered);
                return;
            }
            ToastFactory.makeToast(this.activity.getActivity(), "数据查询失败").show();
            this.activity.finish();
        }

        @Override
        public void onFail(@Nullable String str, @Nullable Exception exception) {
            this.activity.hideLoading();
            ToastFactory.makeToast(this.activity.getActivity(), "数据查询失败").show();
            this.activity.finish();
        }
    }

    public final void showProducts(List<? extends VipProduct> list) {
        ActivityBuyVipBinding activityBuyVipBinding = this.binding;
        // Clearing first means a repeated load replaces the cards instead of appending duplicates.
        activityBuyVipBinding.layout.removeAllViews();
        for (VipProduct product : list) {
            ActivityBuyVipBinding currentBinding = this.binding;
            currentBinding.layout.addView(buildProductView(product));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The callbacks and showProducts read this field, so it has to be set before they run.
        ActivityBuyVipBinding viewBinding = ActivityBuyVipBinding.inflate(getLayoutInflater());
        this.binding = viewBinding;
        ScrollView root = viewBinding.getRoot();
        setContentViewWithToolbar(root);
        setupToolbar();
        setToolbarTitle("升级为Pro版");
    }

    /**
     * Delivered on the main thread; success goes on to queryPayResult, which keeps a loading
     * message up, while failure hides the loading that VipPayResultCallback showed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventWeixinPayResult eventWeixinPayResult) {
        if (eventWeixinPayResult.isSuccess()) {
            queryPayResult();
            return;
        }
        hideLoading();
        ToastFactory.makeToast(getActivity(), "支付失败").show();
    }
}
