/*
 * Screen for buying points: it lists buyable products in a three-column grid, shows the logged-in
 * account and its points balance, and drives a purchase. A tap on a product goes to
 * ProductItemClickListener, and a channel choice calls createOrder. PayResultCallback then starts
 * Alipay or WeChat, and a successful payment ends in queryPayResult, which reloads the balance
 * from the server. The products list is shared with PointsAdapter and stays null until
 * loadProducts succeeds. The static call helpers let the listener and callback classes in this
 * package reach the activity's members.
 */
package com.jallarix.kankan.ui.activity;

import kotlin.text.StringsKt;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dict.newword.AccountManager;

import app.http.callback.KankanApi;
import app.http.callback.PointsManager;

import app.binding.ScrollRecyclerBinding;

import app.util2.ChannelInfo;

import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.Account;
import com.jallarix.model.EventAccountChanged;
import com.jallarix.model.EventAccountUpdated;
import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.AccountInfo;
import com.jallarix.kankan.model.EventWeixinPayResult;
import com.jallarix.kankan.model.PointsProduct;

import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import util.NumberUtils;

import app.core.StringHelper;

import java.util.ArrayList;
import java.util.List;


import app.toast.view.ToastFactory;

import app.utils2.DpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuyPointsActivity extends BaseActivity {

    /**
     * Set in onCreate; every method that touches views assumes onCreate has already run.
     */
    public ScrollRecyclerBinding binding;
    /**
     * Null until the product request succeeds; after that it holds only the buyable products, in
     * server order.
     */
    @Nullable
    public List<? extends PointsProduct> products;
    /**
     * Channel codes sent to payWithPoints and compared with the channel echoed back in
     * PointsResult by PayResultCallback, so they must match the server's codes.
     */
    public final int alipayChannel;
    public final int wechatChannel;
    @NotNull
    public final PointsAdapter adapter;

    public BuyPointsActivity() {
        alipayChannel = 1;
        wechatChannel = 2;
        // The adapter is created with the activity and reads products directly, so it can be
        // attached in onCreate before any data exists.
        adapter = new PointsAdapter();
    }

    /**
     * Static accessors that let PayResultCallback, AsyncPayTask and the click listeners reach this
     * activity's members.
     */
    public static final PointsAdapter callGetAdapter(BuyPointsActivity activity) {
        return activity.adapter;
    }

    public static final void callQueryPayResult(BuyPointsActivity activity) {
        activity.queryPayResult();
    }

    public static final void callCreateOrder(BuyPointsActivity activity, PointsProduct product, int payChannel) {
        activity.createOrder(product, payChannel);
    }

    public static final Activity callGetHostActivity(BuyPointsActivity activity) {
        return activity.getHostActivity();
    }

    public static final List callGetProducts(BuyPointsActivity activity) {
        return activity.products;
    }

    public static final void callSetProducts(BuyPointsActivity activity, List list) {
        activity.products = list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated first, because refreshAccountTips at the end of onCreate
        // writes into its views.
        binding = ScrollRecyclerBinding.inflate(getLayoutInflater());
        ScrollView root = binding.getRoot();
        setContentRootView(root);
        showBackStyle();
        setToolbarTitle("积分充值");
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(manager);
        // Grid dividers use the color20px color, with sizes of 5dp and 8dp.
        binding.recyclerView.addItemDecoration(
                new DefaultItemDecoration(
                        ContextCompat.getColor(this, R.color.color20px),
                        DpUtils.dpToPx(this, 5),
                        DpUtils.dpToPx(this, 8)
                )
        );
        binding.recyclerView.setAdapter(adapter);
        // textFourth opens the charge records list and textSecond opens the consume records list.
        View textFourth = binding.textFourth;
        textFourth.setOnClickListener(new PointsRecordClickListener(textFourth));
        View textSecond = binding.textSecond;
        textSecond.setOnClickListener(new PointsRecordAllClickListener(textSecond));
        refreshAccountTips();
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        loadProducts();
    }

    @Override
    public void onFirstResume() {
        super.onFirstResume();
        // Asks for account info once and discards the reply; this call does not change the balance
        // text on this screen.
        KankanApi.getAccountInfo(new EmptyAccountInfoCallback());
    }

    /**
     * EventBus handlers run on the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventAccountChanged event) {
        refreshAccountTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventAccountUpdated event) {
        // Shows the balance cached locally in PointsManager and does not ask the server.
        showPointsBalance(PointsManager.INSTANCE.getPoints());
    }

    /**
     * Outcome of a WeChat payment. On success the balance is queried from the server, and that
     * query's progress dialog replaces the paying one; on failure the dialog is dismissed and a
     * failure toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventWeixinPayResult event) {
        if (event.isSuccess()) {
            queryPayResult();
        } else {
            dismissProgressDialog();
            ToastFactory.makeText(getHostActivity(), "支付失败").show();
        }
    }

    public final void loadProducts() {
        // The progress dialog stays up until either callback runs; both dismiss it first.
        showProgressDialog("");
        KankanApi.getPointsProducts((HttpResult) new HttpResult<List<? extends PointsProduct>>() {
            @Override
            public void onSuccess(@Nullable List<? extends PointsProduct> result) {
                dismissProgressDialog();
                // With no products there is nothing to buy, so the screen shows a failure toast
                // and closes; a failed request does the same.
                if (result == null || result.isEmpty()) {
                    ToastFactory.makeText(getHostActivity(), "数据查询失败").show();
                    finish();
                } else {
                    // the internal test channel may buy every product, others only those open for sale
                    boolean internalTest =
                            StringsKt.equals(ChannelInfo.INSTANCE.getChannel(), "internalTest", true);
                    List<PointsProduct> filtered = new ArrayList<>();
                    for (PointsProduct product : result) {
                        // isOpenBuy may be null, which orFalse treats as not for sale. Example:
                        // five products with two open for sale give two rows, or all five when the
                        // channel is internalTest in any letter case.
                        if (internalTest || NumberUtils.orFalse(product.isOpenBuy())) {
                            filtered.add(product);
                        }
                    }
                    products = filtered;
                    // A full refresh, since the whole list is replaced.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(@Nullable String message, @Nullable Exception e) {
                dismissProgressDialog();
                ToastFactory.makeText(getHostActivity(), "数据查询失败").show();
                finish();
            }
        });
    }

    /**
     * 刷新账号相关的提示信息
     */
    public final void refreshAccountTips() {
        // When logged in, the tips line shows the account email in the theme color; when logged
        // out, it is hidden. In both cases the balance line is then redrawn from the cached
        // points.
        Account account = AccountManager.INSTANCE.getCurrentAccount();
        if (account != null) {
            binding.tvAccountTips.setVisibility(View.VISIBLE);
            CharSequence text = StringHelper.INSTANCE.formatWithColoredValue(
                    R.string.points_tips,
                    String.valueOf(account.getEmail()),
                    getColor(R.color.color6_theme)
            );
            binding.tvAccountTips.setText(text);
        } else {
            binding.tvAccountTips.setVisibility(View.GONE);
        }
        showPointsBalance(PointsManager.INSTANCE.getPoints());
    }

    /**
     * 显示积分余额
     */
    public final void showPointsBalance(int points) {
        // The points argument is shown only for a logged-in account; otherwise the line asks the
        // user to log in and the value is ignored.
        Account account = AccountManager.INSTANCE.getCurrentAccount();
        if (account != null) {
            CharSequence text = StringHelper.INSTANCE.formatWithColoredValue(
                    R.string.current_balance,
                    String.valueOf(points),
                    getColor(R.color.colorF59E0B)
            );
            binding.textThird.setText(text);
        } else {
            binding.textThird.setText("请先登录");
        }
    }

    public final int getAlipayChannel() {
        return alipayChannel;
    }

    public final int getWechatChannel() {
        return wechatChannel;
    }

    public final class PointsAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        @NotNull
        public ProductViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Each grid cell is inflated from item_points, and its holder sets up its own click
            // listener.
            View view =
                    LayoutInflater.from(BuyPointsActivity.this).inflate(R.layout.item_points, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so no cell is bound before the products arrive and
            // onBindViewHolder can index products without a null check.
            List<? extends PointsProduct> list = products;
            return NumberUtils.orZero(list == null ? null : Integer.valueOf(list.size())).intValue();
        }

        @Override
        public void onBindViewHolder(@NotNull ProductViewHolder holder, int position) {
            holder.bind(products.get(position));
        }
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null until bind runs; ProductItemClickListener ignores clicks while it is null.
         */
        @Nullable
        public PointsProduct product;
        @NotNull
        public final TextView tvPrice;
        @NotNull
        public final TextView tvPoints;

        public ProductViewHolder(@NotNull View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvPoints = (TextView) itemView.findViewById(R.id.tvPoints);
            // There is one listener per cell, and it reads the bound product at click time, so a
            // recycled cell buys its current product.
            itemView.setOnClickListener(new ProductItemClickListener(itemView, this, BuyPointsActivity.this));
        }

        @Nullable
        public final PointsProduct getProduct() {
            return product;
        }

        public final void bind(@NotNull PointsProduct data) {
            this.product = data;
            // The price is divided by 100 for display: a price of 1990 shows as ￥19.9, and 600 as
            // ￥6.0.
            tvPrice.setText("￥" + (data.getPrice() / 100.0F));
            tvPoints.setText(data.getPoints() + "积分");
        }
    }

    public final void createOrder(PointsProduct product, int payChannel) {
        // The progress dialog stays up into PayResultCallback, which changes its message and
        // dismisses it on each failure path.
        showProgressDialog("正在查询订单信息");
        KankanApi.payWithPoints(product.getId(), payChannel, new PayResultCallback(this));
    }

    public final void queryPayResult() {
        // Reached after a successful payment; the balance the server reports is both shown and
        // stored in PointsManager.
        showProgressDialog("查询支付结果");
        HttpResult<AccountInfo> callback = new HttpResult<AccountInfo>() {
            @Override
            public void onSuccess(@Nullable AccountInfo result) {
                dismissProgressDialog();
                // A null reply counts as a balance of 0, both on screen and in the local store.
                showPointsBalance(NumberUtils.orZero(result == null ? null : result.getPointsBalance()).intValue());
                PointsManager.INSTANCE.updateLocalPoints(
                        NumberUtils.orZero(result != null ? result.getPointsBalance() : null).intValue());
            }

            @Override
            public void onFail(@Nullable String message, @Nullable Exception e) {
                dismissProgressDialog();
                // If the balance cannot be read, the screen closes.
                finish();
            }
        };
        KankanApi.getAccountInfo(callback);
    }

}
