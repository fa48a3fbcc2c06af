/*
 * Main screen with three pages in a pager, kept in step with a bottom navigation bar in both
 * directions. Page changes select the matching tab and recolour the status bar, and tab taps move
 * the pager. On the first resume it starts several startup refreshes, plus a background check that
 * may show a welcome dialog and then sets the flag that suppresses it. Back presses on the local
 * page go first to that fragment's own navigation.
 */
package com.jallarix.kankan.ui.activity;

import ui.base.SimpleToolbarFragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solratra.common.ui.activity.base.BaseActivity;
import com.google.android.material.navigation.NavigationBarView;
import com.jallarix.kankan.R;
import com.jallarix.kankan.ui.fragment.LocalFragment;
import com.jallarix.common.util.LogRecorder;

import java.lang.ref.SoftReference;

import app.core.AboutPrefs;
import app.core.AppConfigLoader;
import app.core.AppPrefs;

import app.dict.newword.AccountManager;

import app.http.callback.PointsManager;
import app.http.callback.VipManager;

import app.binding.MainTabsBinding;

import kankan.home.HomeFragment;
import kankan.home.ProfileFragment;

import statusbar.StatusBarUtil;

import kotlin.Unit;

import kotlin.text.StringsKt;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainActivity extends BaseActivity {
    /**
     * Set only by the pager adapter when it builds the page-1 fragment; a soft reference, so it
     * may read null after collection.
     */
    @Nullable
    public SoftReference<LocalFragment> localFragmentRef;

    public MainTabsBinding binding;


    @Override
    public void onFirstResume() {
        super.onFirstResume();

        //fetch app config
        AppConfigLoader.INSTANCE.fetchAppConfig(this);

        AccountManager.INSTANCE.sync();

        //query points
        PointsManager.INSTANCE.refreshAccountPoints();

        //log recorder
        LogRecorder.INSTANCE.clearOldLogs();

        //guide video
        AsyncKt.doAsync(this, null, task -> {
            String url = AboutPrefs.INSTANCE.getGuideVideo();
            // The dialog is shown only while the flag is still false and a non-blank guide URL
            // exists. The flag-setting task is then queued so that later checks skip it.
            if (!AppPrefs.INSTANCE.isShowWelcomeDialog() && !StringsKt.isBlank(url)) {
                AsyncKt.uiThread((AnkoAsyncContext<MainActivity>) task, new WelcomeDialogAction(this, url));
                AsyncKt.doAsync(task, null, FlagSetterTask.instance);
            }

            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MainTabsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A limit of 5 is more than the 3 pages, so every page stays alive while off screen.
        binding.viewPager.setOffscreenPageLimit(5);
        binding.viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int color;
                // The default label comes before case 0, but Java matches by value, so only
                // positions other than 0 and 1 reach it. For example, position 2 selects the
                // profile tab and a white status bar, and only page 1 uses black.
                switch (position) {
                    case 1:
                        binding.navigationView.setSelectedItemId(R.id.kankan_bottombar_local);
                        color = R.color.black;
                        break;
                    default:
                        binding.navigationView.setSelectedItemId(R.id.kankan_bottombar_profile);
                        color = R.color.white;
                        break;
                    case 0:
                        binding.navigationView.setSelectedItemId(R.id.kankan_bottombar_home);
                        color = R.color.white;
                        break;
                }

                StatusBarUtil.setTranslucentStatusBar(MainActivity.this,
                        ContextCompat.getColor(MainActivity.this, color),
                        1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts with white to match page 0, which the pager shows first.
        StatusBarUtil.setTranslucentStatusBar(
                this,
                ContextCompat.getColor(this, R.color.white),
                1);

        // 设置底部导航监听器
        binding.navigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NotNull MenuItem item) {
                // Returning true marks the tapped item as selected. An unknown id falls through to
                // the profile page, index 2.
                switch (item.getItemId()) {
                    case R.id.kankan_bottombar_home: // 首页
                        binding.viewPager.setCurrentItem(0);
                        return true;

                    case R.id.kankan_bottombar_local: // 本地
                        binding.viewPager.setCurrentItem(1);
                        return true;

                    case R.id.kankan_bottombar_profile: // 个人中心
                    default:
                        binding.viewPager.setCurrentItem(2);
                        return true;
                }
            }
        });

        // fetch vip user
        if (AccountManager.INSTANCE.getCurrentAccount() != null) {
            VipManager.fetchVipUser(VipManager.INSTANCE, null, 1, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs unless all of the following hold: page 1 is showing, the
        // local fragment is still reachable, and its navigateUp returns true, consuming the press.
        // A null or cleared reference counts as not consumed.
        if (binding.viewPager.getCurrentItem() != 1
                || (localFragmentRef == null || localFragmentRef.get() == null || !localFragmentRef.get().navigateUp())) {
            super.onBackPressed();
        }
    }

    public final class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(@NotNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        @NotNull
        public Fragment getItem(int position) {
            SimpleToolbarFragment fragment;
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new LocalFragment();
                    // The reference is refreshed each time this page's fragment is built, so
                    // onBackPressed reaches the current instance.
                    localFragmentRef = new SoftReference(fragment);
                    break;
                case 2:
                    fragment = new ProfileFragment();
                    break;
                default:
                    fragment = new ProfileFragment();
            }

            return fragment;
        }
    }
}
