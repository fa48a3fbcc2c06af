/*
 * Shows a paged list of the user's points records, either charge or consume records, chosen by an
 * int extra read in onCreate. onCreate inflates the binding, installs an anonymous
 * PageAdapterDelegate on the page recycler, then calls refresh. For each page the delegate calls
 * the matching KankanApi method and passes the result or error to the DataLoadCallback.
 * createHolder wraps inflated item views in RecordViewHolder, which formats either record type
 * into two text views. Companion.start opens the screen from the current top activity.
 */
package com.jallarix.kankan.ui.activity;

import app.util2.ActivityStack;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.R;
import com.jallarix.kankan.model.PointsChargeRecord;
import com.jallarix.kankan.model.PointsConsumeRecord;
import com.jallarix.kankan.ui.view.PageRecyclerView;

import app.http.callback.KankanApi;

import app.ui.DataLoadCallback;
import app.ui.PageAdapterDelegate;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import app.binding.PageRecyclerBinding;

import kotlin.collections.CollectionsKt;

import util.NumberUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class PointsRecordListActivity extends BaseActivity {

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Inner, not static, because createHolder builds it through the enclosing activity instance.
     */
    public final class RecordViewHolder extends PageRecyclerView.PageViewHolder {
        public final TextView pointsText;
        public final TextView timeText;

        public RecordViewHolder(@NotNull View itemView) {
            super(itemView);
            this.pointsText = (TextView) itemView.findViewById(2131296972);
            this.timeText = (TextView) itemView.findViewById(2131296973);
        }

        @Override
        public void bindItem(@Nullable Object data) {
            TextView textView;
            String time;
            // A null item leaves both views with whatever text they already show.
            if (data == null) {
                return;
            }
            // A charge record with points 100 and price 9.9 shows "积分：100  金额：9.9". Null points or
            // price show as 0 through orZero.
            if (data instanceof PointsChargeRecord) {
                TextView textView2 = this.pointsText;
                StringBuilder sb = new StringBuilder();
                sb.append("积分：");
                PointsChargeRecord pointsChargeRecord = (PointsChargeRecord) data;
                sb.append(NumberUtils.orZero(pointsChargeRecord.getPoints()).intValue());
                sb.append("  金额：");
                sb.append(NumberUtils.orZero(pointsChargeRecord.getPrice()).doubleValue());
                textView2.setText(sb.toString());
                textView = this.timeText;
                time = pointsChargeRecord.getTime();
                if (time == null) {
                    time = "";
                }
            } else if (!(data instanceof PointsConsumeRecord)) {
                return;
            } else {
                TextView textView3 = this.pointsText;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("积分：");
                PointsConsumeRecord pointsConsumeRecord = (PointsConsumeRecord) data;
                sb2.append(NumberUtils.orZero(pointsConsumeRecord.getPoints()).intValue());
                sb2.append("  ");
                sb2.append(pointsConsumeRecord.getRemark());
                textView3.setText(sb2.toString());
                textView = this.timeText;
                time = pointsConsumeRecord.getTime();
                if (time == null) {
                    time = "";
                }
            }
            // Both branches end here with a non-null time, so a missing time clears the view
            // rather than leaving old text.
            textView.setText(time);
        }
    }
    public static final int TYPE_CHARGE = 1;
    public static final int TYPE_CONSUME = 2;
    @NotNull
    public static final String EXTRA_LIST_TYPE = "ListType";
    public PageRecyclerBinding binding;
    /**
     * Used when the intent has no ListType extra. Any value other than TYPE_CHARGE takes the
     * consume branch in loadPages.
     */
    public int listType = TYPE_CHARGE;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        PageRecyclerBinding inflate = PageRecyclerBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        FrameLayout root = inflate.getRoot();
        setRootView(root);
        this.listType = getIntent().getIntExtra(EXTRA_LIST_TYPE, this.listType);
        initTitleBar();
        setTitleText("积分充值");
        PageRecyclerBinding pageRecyclerBinding = this.binding;
        // The delegate only reads listType when a page is requested, so the value from the intent
        // is already set.
        pageRecyclerBinding.pageRecycler.setPageGenerater(new PageAdapterDelegate() {
            @Override
            public void loadPages(int page, int pageSize, @NotNull final DataLoadCallback<Object> callback) {
                if (PointsRecordListActivity.this.listType == PointsRecordListActivity.Companion.getTypeCharge()) {
                    KankanApi.getPointsChargeRecords(page, pageSize, new HttpResult<List<? extends PointsChargeRecord>>() {
                        @Override
                        public void onFail(@Nullable String msg, @Nullable Exception ex) {
                            // Only the message reaches the callback; the exception is not
                            // forwarded. The page number is echoed so the callback can tell which
                            // page failed.
                            callback.onDataError(page, msg);
                        }

                        @Override
                        public void onSuccess(@Nullable List<? extends PointsChargeRecord> data) {
                            DataLoadCallback<Object> dataLoadCallback = callback;
                            int i = page;
                            // A null body becomes an empty list, so the callback always gets a
                            // list for the requested page.
                            if (data == null) {
                                data = CollectionsKt.emptyList();
                            }
                            dataLoadCallback.onDataLoaded(i, data);
                        }
                    });
                } else {
                    KankanApi.getPointsConsumeRecords(page, pageSize, new HttpResult<List<? extends PointsConsumeRecord>>() {
                        @Override
                        public void onFail(@Nullable String msg, @Nullable Exception ex) {
                            // Same failure handling as the charge branch: page and message only.
                            callback.onDataError(page, msg);
                        }

                        @Override
                        public void onSuccess(@Nullable List<? extends PointsConsumeRecord> data) {
                            DataLoadCallback<Object> dataLoadCallback = callback;
                            int i = page;
                            // As with charge records, null is replaced by an empty list before
                            // reporting the page.
                            if (data == null) {
                                data = CollectionsKt.emptyList();
                            }
                            dataLoadCallback.onDataLoaded(i, data);
                        }
                    });
                }
            }

            @Override
            @NotNull
            public PageRecyclerView.PageViewHolder createHolder(@NotNull ViewGroup parent) {
                // Inflating with the parent but attachToRoot false gives the item the parent's
                // layout params and leaves attaching to the recycler.
                View view = LayoutInflater.from(PointsRecordListActivity.this).inflate(R.layout.points_record_item, parent, false);
                PointsRecordListActivity pointsRecordListActivity = PointsRecordListActivity.this;
                return pointsRecordListActivity.new RecordViewHolder(view);
            }
        });
        PageRecyclerBinding pageRecyclerBinding2 = this.binding;
        // Called after setPageGenerater, so any loading that refresh starts goes through the
        // delegate above.
        pageRecyclerBinding2.pageRecycler.refresh();
    }

    /**
     * Static entry points that expose the extra key and type constants and open the screen.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final String getExtraKey() {
            return PointsRecordListActivity.EXTRA_LIST_TYPE;
        }

        public final int getTypeCharge() {
            return PointsRecordListActivity.TYPE_CHARGE;
        }

        public final int getTypeConsume() {
            return PointsRecordListActivity.TYPE_CONSUME;
        }

        public Companion() {
        }

        public final void start(int type) {
            // Uses the top activity from ActivityStack as the starting context. When there is
            // none, nothing is opened.
            Activity topActivity = ActivityStack.instance.getTopActivity();
            if (topActivity == null) {
                return;
            }
            // The type goes in as an Integer extra under ListType, which onCreate reads back with
            // getIntExtra. For example, start(getTypeConsume()) opens the consume list.
            AnkoInternals.internalStartActivity(topActivity, PointsRecordListActivity.class, new Pair[]{TuplesKt.to(getExtraKey(), Integer.valueOf(type))});
        }
    }
}
