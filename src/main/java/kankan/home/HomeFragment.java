/*
 * Shows the home screen as a pull-to-refresh list with an auto-scrolling banner header and one row
 * per category, each row holding a title and a horizontal media strip. onCreateView inflates the
 * binding, and onActivityCreated wires up the refresh header, the pull handler, the banner header
 * and the adapter, then calls loadData. loadData first shows cached data if nothing is bound yet,
 * then requests fresh data. A successful response rebinds the data, updates Flags, ends the
 * refresh and checks for a forced update. bindHomeInfo stores homeInfo, which MediaAdapter reads
 * for its row count and items, and onDestroyView nulls binding so late callbacks can detect that
 * the view is gone.
 */
package kankan.home;

import ui.base.SimpleToolbarFragment;

import app.util2.ActivityStack;
import app.util2.ActivityNavigator;
import app.util2.AppLogger;

import app.core.AppInfo;
import app.common.AppConstants;
import app.http.callback.ApiCache;
import app.http.callback.KankanApi;
import app.toast.view.ToastFactory;
import app.binding.RefreshListBinding;
import app.dict.newword.HttpClientUtil;
import app.flag.Flags;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.model.EventAccountChanged;
import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.HomeInfo;
import com.jallarix.kankan.model.KannMediaInfoIndex;
import com.jallarix.kankan.ui.view.AutoScrollAdView;
import com.jallarix.kankan.ui.view.MediaHorizontalListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.Collection;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import util.StringUtils;

import util.NumberUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 首页列表片段，用于显示应用的主要内容。
 * 包含视频数据加载、分类展示、广告滚动栏等功能。
 */
public final class HomeFragment extends SimpleToolbarFragment {

    // 绑定对象，用于管理布局
    @Nullable
    public RefreshListBinding binding;
    /**
     * Current home payload. The adapter reads its media index list directly, so replace it through
     * bindHomeInfo, which also notifies the adapter.
     */
    @Nullable
    public HomeInfo homeInfo;
    /**
     * Set from the header layout in onActivityCreated before the first loadData call, because
     * bindHomeInfo writes to it unconditionally.
     */
    public AutoScrollAdView adBars;
    @NotNull
    public final MediaAdapter adapter = new MediaAdapter();

    /**
     * 处理升级弹窗取消事件，关闭所有活动
     */
    public static final void onUpgradeCancel(DialogInterface dialog) {
        // Runs when the force-update dialog is cancelled and closes every activity in the stack
        // instead of returning to this screen.
        ActivityStack.INSTANCE.finishAll();
    }

    /**
     * 处理升级确认事件，打开应用市场并关闭所有活动
     */
    public static final void onUpgradeConfirm(HomeFragment homeFragment, DialogInterface dialog, int which) {
        // Opens the app market with only a context; the null and 2 arguments leave the second
        // parameter at its default.
        ActivityNavigator.openAppMarket$default(ActivityNavigator.INSTANCE, homeFragment.requireContext(), null, 2, null);
        dialog.dismiss();
        // After sending the user to the market, the dialog is closed and all stacked activities
        // are finished, so the outdated app is not left running.
        ActivityStack.INSTANCE.finishAll();
    }

    /**
     * 判断是否为电视剧或电影类型，用于过滤内容
     */
    public static final boolean isTvOrMovie(KannMediaInfoIndex it) {
        // A null type is treated as "", and both checks compare lowercase text, so "TV" or "Movie"
        // returns true while null, "" or "anime" returns false.
        String type = it.getType();
        if (type == null) {
            type = "";
        }
        String lowerCase = type.toLowerCase();
        if (!"tv".equals(lowerCase)) {
            String type2 = it.getType();
            if (type2 == null) {
                type2 = "";
            }
            String lowerCase2 = type2.toLowerCase();
            if (!"movie".equals(lowerCase2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取绑定对象
     */
    public final RefreshListBinding requireBinding() {
        // Returns the field without checking it, so callers that may run after onDestroyView test
        // binding first, as the HTTP callbacks do.
        RefreshListBinding refreshListBinding = this.binding;
        return refreshListBinding;
    }

    /**
     * 检查强制更新，如果版本低于要求则弹窗提示
     */
    public final void checkForceUpdate(HomeInfo homeInfo2) {
        // A null payload or a missing required version shows nothing. The dialog appears only when
        // the required version is strictly greater, for example 12 against installed 11, but not
        // 11 against 11.
        Integer valueOf = homeInfo2 == null ? null : homeInfo2.getForceUpdateVersionInt();
        if (valueOf != null && valueOf.intValue() > AppInfo.INSTANCE.getVersionCode()) {
            final HomeFragment homeFragment = this;
            // Not cancelable and offering only a positive button, so the one way forward is to
            // upgrade.
            new MaterialAlertDialogBuilder(requireContext()).setTitle("升级提醒").setMessage("您当前版本太低，需要升级才能使用，请立刻升级！").setCancelable(false).setOnCancelListener(dialogInterface -> onUpgradeCancel(dialogInterface)).setPositiveButton("升级", (dialogInterface, i) -> onUpgradeConfirm(homeFragment, dialogInterface, i)).show();
        }
    }

    /**
     * 加载主页数据，优先从缓存读取，再从网络获取
     */
    public final void loadData() {
        HomeInfo loadHome;
        // The cache is used only when nothing is bound yet, so a later pull-to-refresh never
        // replaces shown data with cached data; the network request below still runs every time.
        if (this.homeInfo == null && (loadHome = ApiCache.INSTANCE.loadHome()) != null) {
            bindHomeInfo(loadHome);
            Flags.INSTANCE.setEnabled(loadHome.isSubmitReviewVersion());
        }

        KankanApi.getHomeInfo(new HttpResult<HomeInfo>() {
            @Override
            public void onSuccess(@Nullable HomeInfo homeInfo2) {
                // The response can arrive after the view is destroyed; a null binding means the UI
                // is gone and all view work is skipped.
                if (binding == null) {
                    return;
                }
                bindHomeInfo(homeInfo2);
                // A null payload turns into a false flag through orFalse.
                Flags.INSTANCE.setEnabled(NumberUtils.orFalse(
                        homeInfo2 == null ? null : Boolean.valueOf(homeInfo2.isSubmitReviewVersion())));
                requireBinding().refreshLayout.refreshComplete();
                // homeInfo here is the field that bindHomeInfo just set, so it is the same object
                // as homeInfo2.
                checkForceUpdate(homeInfo);
            }

            @Override
            public void onFail(@Nullable String str, @Nullable Exception exc) {
                // Only non-blank messages are shown. The refresh indicator is ended whether or not
                // a message was shown, so the header does not keep spinning after a failure.
                if (str != null && !StringUtils.isBlank(str)) {
                    Context context = HomeFragment.this.getContext();
                    ToastFactory.makeText(context, str).show();
                }
                if (binding != null) {
                    requireBinding().refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * 绑定主页数据，设置适配器和广告内容
     */
    public final void bindHomeInfo(HomeInfo homeInfo2) {
        this.homeInfo = homeInfo2;
        // For review-version payloads, tv and movie categories are removed in place from the
        // payload's own list before display, so the stored homeInfo loses them too.
        if (NumberUtils.orFalse(homeInfo2 == null ? null : Boolean.valueOf(homeInfo2.isSubmitReviewVersion())) && homeInfo2 != null) {
            List<KannMediaInfoIndex> mediaInfoIndexList = homeInfo2.getMediaInfoIndexList();
            if (mediaInfoIndexList != null) {
                mediaInfoIndexList.removeIf(index -> isTvOrMovie(index));
            }
        }
        AutoScrollAdView autoScrollAdView = this.adBars;
        // Passes null to the banner when the payload is null.
        autoScrollAdView.setDatas(homeInfo2 == null ? null : homeInfo2.getBannerList());
        Collection<?> bannerList = homeInfo2 == null ? null : homeInfo2.getBannerList();
        // Hides the banner when the list is null or empty and shows it otherwise, so an empty
        // header takes no space.
        if (bannerList == null || bannerList.isEmpty()) {
            AutoScrollAdView autoScrollAdView2 = this.adBars;
            autoScrollAdView2.setVisibility(View.GONE);
        } else {
            AutoScrollAdView autoScrollAdView3 = this.adBars;
            autoScrollAdView3.setVisibility(View.VISIBLE);
        }
        // A full refresh, since the whole category list may have been replaced.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 主页媒体适配器，用于展示分类媒体列表
     */
    public final class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @Override
        public void onBindViewHolder(@NotNull MediaViewHolder mediaViewHolder, int i) {
            // Reads the payload when the row is bound. getItemCount is zero while homeInfo or its
            // list is null, so rows are bound only when a list exists.
            HomeInfo info = HomeFragment.this.homeInfo;
            List<KannMediaInfoIndex> mediaInfoIndexList = info.getMediaInfoIndexList();
            mediaViewHolder.bind(mediaInfoIndexList.get(i));
        }

        @Override
        @NotNull
        public MediaViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
            LayoutInflater from = LayoutInflater.from(HomeFragment.this.getContext());
            View inflate = from.inflate(2131492963, viewGroup, false);
            return new MediaViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // Before any data arrives, num stays null and orZero turns it into 0 rows.
            HomeInfo info = HomeFragment.this.homeInfo;
            Integer num = null;
            if (info != null) {
                List<KannMediaInfoIndex> mediaInfoIndexList = info.getMediaInfoIndexList();
                if (mediaInfoIndexList != null) {
                    num = Integer.valueOf(mediaInfoIndexList.size());
                }
            }
            return NumberUtils.orZero(num).intValue();
        }
    }

    /**
     * 主页媒体项视图持有者，显示分类名和媒体列表
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final MediaHorizontalListView mediaList;
        @NotNull
        public final TextView title;

        public MediaViewHolder(@NotNull View view) {
            super(view);
            // Both child views are looked up once per holder and reused on every rebind.
            View findViewById = view.findViewById(2131297006);
            title = (TextView) findViewById;
            View findViewById2 = view.findViewById(2131296770);
            mediaList = (MediaHorizontalListView) findViewById2;
        }

        public final void bind(@NotNull KannMediaInfoIndex mediaInfoIndex) {
            title.setText(mediaInfoIndex.getTypeName());
            MediaHorizontalListView mediaHorizontalListView = mediaList;
            String type = mediaInfoIndex.getType();
            // The category type is passed along with its media so the strip knows which category
            // it shows.
            mediaHorizontalListView.setMedia(type, mediaInfoIndex.getMediaInfoList());
        }
    }

    /**
     * 在视图创建活动后调用，初始化工具栏、刷新布局、广告栏和适配器
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The toolbar may be absent, in which case no title is set.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("主页");
        }

        // The pull header draws the app name. It is registered both as the header view and as a UI
        // handler so it animates as the user pulls.
        StoreHouseHeader storeHouseHeader = new StoreHouseHeader(requireBinding().recyclerView.getContext());
        storeHouseHeader.setPadding(0, HttpClientUtil.dpToPx(15.0f), 0, 0);
        storeHouseHeader.initWithString(AppConstants.Companion.getAppName());
        storeHouseHeader.setTextColor(requireBinding().recyclerView.getContext().getColor(2131100627));
        requireBinding().refreshLayout.setHeaderView(storeHouseHeader);
        requireBinding().refreshLayout.addPtrUIHandler(storeHouseHeader);

        // A pull starts loadData, and the success and failure callbacks call refreshComplete to
        // end it.
        requireBinding().refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(@Nullable PtrFrameLayout ptrFrameLayout) {
                loadData();
            }

            /**
             * 判断是否可以下拉刷新，记录日志
             */
            @Override
            public boolean checkCanDoRefresh(@Nullable PtrFrameLayout ptrFrameLayout, @Nullable View view, @Nullable View view2) {
                // The library's default check allows a pull only when the content is scrolled to
                // the top; the result is logged before it is returned.
                boolean canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
                AppLogger appLogger = AppLogger.INSTANCE;
                appLogger.debug("Find  RecyclerView checkCanDoRefresh  " + canRefresh);
                return canRefresh;
            }
        });

        // Horizontal drags, such as swiping the banner or a media strip, do not start a pull.
        requireBinding().refreshLayout.disableWhenHorizontalMove(true);
        requireBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 添加头部视图（广告栏）
        View inflate = LayoutInflater.from(getContext()).inflate(2131492953, requireBinding().recyclerView, false);
        View findViewById = inflate.findViewById(2131296362);
        this.adBars = (AutoScrollAdView) findViewById;
        requireBinding().recyclerView.addHeaderView(inflate);

        // 添加广告栏生命周期观察者
        AutoScrollAdView autoScrollAdView = this.adBars;
        // Ties the banner to this fragment's lifecycle.
        autoScrollAdView.addBannerLifecycleObserver(this);

        requireBinding().recyclerView.setAdapter(this.adapter);
        // Initial load, run after the adapter and banner are in place.
        loadData();
    }

    /**
     * 创建视图并初始化绑定对象
     */
    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        // The binding is not attached to the container because the fragment's own view is attached
        // by the system.
        this.binding = RefreshListBinding.inflate(inflater, group, false);
        LinearLayout root = requireBinding().getRoot();
        return root;
    }

    /**
     * 在fragment视图销毁时调用，清理绑定对象
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the async callbacks in loadData see that the view is gone.
        this.binding = null;
    }

    /**
     * 订阅账户变更事件，在主线程中重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(@NotNull EventAccountChanged eventAccountChanged) {
        // Runs on the main thread because loadData and its callbacks update views; reloads so the
        // home content follows the changed account.
        loadData();
    }
}
