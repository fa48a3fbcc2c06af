/*
 * Builds the profile tab: it inflates a view binding, fills text fields from account, VIP, points,
 * config and database counts, and routes taps to other screens, an app store, a web page or
 * account actions. The binding field is the shared state: onCreateView sets it, onDestroyView
 * clears it, and every update method reads it through getBinding, so they may only run while the
 * view exists. onActivityCreated wires the click listeners and does the first fill of the account,
 * VIP, version, config and email-banner views, while onResume refreshes the counts and points each
 * time the screen returns. EventBus handlers on the main thread re-run the matching update methods
 * when account, VIP, config or subtitle-index events arrive. The three load methods read data on a
 * background thread and post the text back through Anko's uiThread.
 */
package kankan.home;

import cloud.AuthApi;
import app.api.result.EmailSendResult;
import app.binding.ProfileBinding;
import app.core.AboutPrefs;
import app.core.AppInfo;
import app.db.DownloadInfoDao;
import app.dict.newword.AccountManager;
import app.dict.newword.NewWordManager;
import app.dict.offline.SubTitleFrameIndexDao;
import util.NumberUtils;
import app.http.callback.MediaUtilsKt;
import app.http.callback.VipManager;
import app.toast.view.ToastFactory;
import app.util2.ContextHolder;
import app.util2.DateUtils;
import ui.base.SimpleToolbarFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jallarix.common.model.Account;
import com.jallarix.model.EventAccountChanged;
import com.jallarix.model.EventAccountUpdated;
import com.jallarix.common.model.EventSubTitleFrameIndexCreated;
import com.jallarix.common.model.EventSubTitleFrameIndexDeleted;
import com.jallarix.common.model.SubTitleFrameIndex;
import com.jallarix.common.ui.activity.newword.NewWordActivity;
import com.jallarix.common.ui.activity.note.MyNotesActivity;
import com.jallarix.common.ui.activity.webview.WebviewActivity;
import com.jallarix.kankan.model.AccountExtreInfo;
import com.jallarix.kankan.model.EventConfigRefreshed;
import com.jallarix.kankan.model.EventVipInfoChanged;
import com.jallarix.kankan.ui.activity.BuyPointsActivity;
import com.jallarix.kankan.ui.activity.BuyVipActivity;
import com.jallarix.kankan.ui.activity.DownloadManagerActivity;
import com.jallarix.kankan.ui.activity.GuideVideoActivity;
import com.jallarix.kankan.ui.activity.MoreActivity;
import com.jallarix.kankan.ui.activity.RecentlyWatchRecordActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.text.StringsKt;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileFragment extends SimpleToolbarFragment {

   /**
    * Holds the inflated layout only between onCreateView and onDestroyView, and is null outside
    * that window.
    */
   @Nullable
   public ProfileBinding binding;

   @Override
   @NotNull
   public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned root view to the
      // container itself.
      this.binding = ProfileBinding.inflate(inflater, container, false);
      return getBinding().getRoot();
   }

   /**
    * Returns the live binding or throws through Intrinsics.checkNotNull when it is null, so any
    * update method called before onCreateView or after onDestroyView fails rather than silently
    * doing nothing.
    */
   public final ProfileBinding getBinding() {
      ProfileBinding current = this.binding;
      Intrinsics.checkNotNull(current);
      return current;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the reference lets the old view hierarchy be collected while the fragment object
      // outlives it; a later onCreateView sets a fresh binding.
      this.binding = null;
   }

   public final void updateConfigText() {
      this.getBinding().tvConfig.setText(AboutPrefs.INSTANCE.getAboutFooter());
   }

   /**
    * With no current account the field shows the register/login prompt; the account click handler
    * uses the same null check to choose between starting login and offering logout.
    */
   public final void updateAccountText() {
      Account account = AccountManager.INSTANCE.getCurrentAccount();
      if (account == null) {
         this.getBinding().tvAccount.setText("注册/登录");
      } else {
         this.getBinding().tvAccount.setText(account.getEmail());
      }
   }

   public final void loadServerTime() {
      // Loads the value in the background and shows it on the main thread
      AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<ProfileFragment>, Unit>() {
         @Override
         public Unit invoke(@NotNull AnkoAsyncContext<ProfileFragment> context) {
            // The DAO call runs off the main thread, and its result reaches the uiThread block
            // only through this captured local, shown as-is in tvServerTime.
            long time = DownloadInfoDao.INSTANCE.count2();
            AsyncKt.uiThread(context, new Function1<ProfileFragment, Unit>() {
               @Override
               public Unit invoke(@NotNull ProfileFragment it) {
                  getBinding().tvServerTime.setText(String.valueOf(time));
                  return Unit.INSTANCE;
               }
            });
            return Unit.INSTANCE;
         }
      });
   }

   /**
    * Shows the not-verified banner only for a logged-in account whose email is unverified; a
    * logged-out user or a verified email sets it to gone (8), so the banner never appears without
    * an account to verify.
    */
   public final void updateEmailBanner() {
      Account account = AccountManager.INSTANCE.getCurrentAccount();
      View lyEmailNotVerified;
      if (account != null && !account.getEmailVerified()) {
         lyEmailNotVerified = this.getBinding().lyEmailNotVerified;
         lyEmailNotVerified.setVisibility(0);
      } else {
         lyEmailNotVerified = this.getBinding().lyEmailNotVerified;
         lyEmailNotVerified.setVisibility(8);
      }

   }

   /**
    * Points come from the account's parsed extra info; a missing account and a null result from
    * parseExtreInfo both leave points null, and that null goes through NumberUtils.orZero before
    * the int is printed.
    */
   public final void updatePoints() {
      TextView pointsView = this.getBinding().tvPoints;
      Account account = AccountManager.INSTANCE.getCurrentAccount();
      Integer points;
      if (account != null) {
         AccountExtreInfo info = MediaUtilsKt.parseExtreInfo(account);
         if (info != null) {
            points = info.getPoints();
         } else {
            points = null;
         }
      } else {
         points = null;
      }

      pointsView.setText(String.valueOf(NumberUtils.orZero(points).intValue()));
   }

   public final void loadSubtitleCount() {
      AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<ProfileFragment>, Unit>() {
         @Override
         public Unit invoke(@NotNull AnkoAsyncContext<ProfileFragment> context) {
            // The shown number is the size of the list getAllWithNotes returns; it is reloaded on
            // resume and on index created or deleted events.
            List<SubTitleFrameIndex> list = SubTitleFrameIndexDao.INSTANCE.getAllWithNotes();
            AsyncKt.uiThread(context, new Function1<ProfileFragment, Unit>() {
               @Override
               public Unit invoke(@NotNull ProfileFragment it) {
                  getBinding().tvSubtitleCount.setText(String.valueOf(list.size()));
                  return Unit.INSTANCE;
               }
            });
            return Unit.INSTANCE;
         }
      });
   }

   public final void loadFrameCount() {
      AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<ProfileFragment>, Unit>() {
         @Override
         public Unit invoke(@NotNull AnkoAsyncContext<ProfileFragment> context) {
            // tvFrameCount shows NewWordManager's count, and it is reloaded only in onResume.
            int count = NewWordManager.INSTANCE.getCount();
            AsyncKt.uiThread(context, new Function1<ProfileFragment, Unit>() {
               @Override
               public Unit invoke(@NotNull ProfileFragment it) {
                  getBinding().tvFrameCount.setText(String.valueOf(count));
                  return Unit.INSTANCE;
               }
            });
            return Unit.INSTANCE;
         }
      });
   }

   /**
    * Picks one of three states: a valid VIP shows the Pro title and a valid-until date; an invalid
    * VIP with a positive expiry time shows an expired-on date in another colour; an invalid VIP
    * with expiry zero or below hides the date line. The expiry is read once before the branch, so
    * both date texts format the same value.
    */
   public final void updateVipStatus() {
      VipManager vipManager = VipManager.INSTANCE;
      boolean isVip = vipManager.isVipValid();
      long expireTime = vipManager.getVipExpireTime();
      if (isVip) {
         this.getBinding().tvVipTitle.setText("Pro版");
         TextView expiredView = this.getBinding().tvExpiredTime;
         expiredView.setVisibility(0);
         this.getBinding().tvExpiredTime.setText(Intrinsics.stringPlus("您的Pro版有效期至", DateUtils.formatDate(expireTime)));
         this.getBinding().tvExpiredTime.setTextColor(this.getResources().getColor(2131099828));
      } else {
         this.getBinding().tvVipTitle.setText("升级为Pro版");
         // A non-positive expiry time, for example 0, is never formatted; the date line is hidden
         // instead.
         if (expireTime <= 0L) {
            TextView expiredView = this.getBinding().tvExpiredTime;
            expiredView.setVisibility(8);
         } else {
            TextView expiredView = this.getBinding().tvExpiredTime;
            expiredView.setVisibility(0);
            this.getBinding().tvExpiredTime.setText(Intrinsics.stringPlus("Pro版已失效于", DateUtils.formatDate(expireTime)));
            this.getBinding().tvExpiredTime.setTextColor(this.getResources().getColor(2131099688));
         }
      }

   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // One listener serves both the account row and its text: with no account it delegates to
      // MediaUtilsKt.ensureLoggedIn, otherwise it asks for confirmation and only the positive
      // button calls AccountManager.logout.
      View.OnClickListener onAccountClick = new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            if (AccountManager.INSTANCE.getCurrentAccount() == null) {
               MediaUtilsKt.ensureLoggedIn();
            } else {
               new MaterialAlertDialogBuilder(ProfileFragment.this.requireActivity()).setTitle("账户").setMessage("是否退出登录？").setPositiveButton("确定", (dialog, which) -> {
                  AccountManager.INSTANCE.logout();
                  dialog.dismiss();
               }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
            }

         }
      };
      this.getBinding().layAccount.setOnClickListener(onAccountClick);
      this.getBinding().tvAccount.setOnClickListener(onAccountClick);
      this.getBinding().layNewWord.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            NewWordActivity.Companion companion = NewWordActivity.companion;
            FragmentActivity activity = ProfileFragment.this.requireActivity();
            companion.start(activity);
         }
      });
      this.getBinding().layMyNotes.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            MyNotesActivity.Companion companion = MyNotesActivity.companion;
            FragmentActivity activity = ProfileFragment.this.requireActivity();
            companion.start(activity);
         }
      });
      // launchActivity is inherited; these rows open fixed screens and pass no extra data.
      this.getBinding().layBuyPoints.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            ProfileFragment.this.launchActivity(BuyPointsActivity.class);
         }
      });
      this.getBinding().layDownload.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            ProfileFragment.this.launchActivity(DownloadManagerActivity.class);
         }
      });
      this.getBinding().layBuyVip.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            ProfileFragment.this.launchActivity(BuyVipActivity.class);
         }
      });
      this.getBinding().layMore.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            ProfileFragment.this.launchActivity(MoreActivity.class);
         }
      });
      this.getBinding().layRecentWatch.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            ProfileFragment.this.launchActivity(RecentlyWatchRecordActivity.class);
         }
      });
      this.getBinding().layGuide.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            // A blank guide URL makes the tap do nothing. A URL containing ".mp4" (case-sensitive,
            // since ignoreCase is false) opens GuideVideoActivity, which receives no URL from
            // here; any other URL opens in WebviewActivity with its optional argument left at the
            // default.
            String url = AboutPrefs.INSTANCE.getGuideVideo();
            if (!StringsKt.isBlank(url)) {
               if (StringsKt.contains(url, ".mp4", false)) {
                  ProfileFragment.this.launchActivity(GuideVideoActivity.class);
               } else {
                  WebviewActivity.Companion companion = WebviewActivity.companion;
                  Context context = ProfileFragment.this.requireContext();
                  WebviewActivity.Companion.start$default(companion, context, url, null, 4, null);
               }
            }

         }
      });
      this.getBinding().layRateApp.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            try {
               Uri marketUri = Uri.parse(Intrinsics.stringPlus("market://details?id=", it.getContext().getPackageName()));
               Intent intent = new Intent("android.intent.action.VIEW", marketUri);
               intent.addFlags(268435456);
               PackageManager packageManager = ContextHolder.INSTANCE.getContext().getPackageManager();
               // Handlers are listed first; an empty list skips the launch and shows no toast,
               // because the toast only runs on ActivityNotFoundException.
               List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
               if (!apps.isEmpty()) {
                  Iterator<ResolveInfo> iterator = apps.iterator();

                  // Prefer the com.huawei.appmarket store when it is one of the handlers
                  ResolveInfo match;
                  // The loop stops at the first handler whose package name contains the preferred
                  // store id; if none matches, match ends null and the intent stays open to any
                  // handler.
                  while(true) {
                     if (iterator.hasNext()) {
                        ResolveInfo candidate = iterator.next();
                        String packageName = candidate.activityInfo.packageName;
                        if (!StringsKt.contains(packageName, "com.huawei.appmarket", false)) {
                           continue;
                        }

                        match = candidate;
                        break;
                     }

                     match = null;
                     break;
                  }

                  ResolveInfo info = match;
                  if (info != null) {
                     // Setting the package restricts the intent to the matched store's package.
                     intent.setPackage(info.activityInfo.packageName);
                  }

                  // getActivity may return null when the fragment is no longer attached at tap
                  // time; the launch is then dropped.
                  FragmentActivity activity = ProfileFragment.this.getActivity();
                  if (activity == null) {
                     return;
                  }

                  activity.startActivity(intent);
                  return;
               }
            } catch (ActivityNotFoundException e) {
               ToastFactory.error(it.getContext(), "没有安装应用市场！").show();
            }

         }
      });
      // Initial fill of the views that depend on account, VIP and config; counts and points are
      // left to onResume, which runs after this.
      this.updateAccountText();
      this.updateVipStatus();
      TextView versionView = this.getBinding().tvVersion;
      // The version string resource is a template whose "{value}" placeholder is replaced,
      // case-sensitively, with AppInfo's app version.
      String versionTemplate = this.getString(2131755287);
      String versionText = StringsKt.replace(versionTemplate, "{value}", AppInfo.INSTANCE.getAppVersion(), false);
      versionView.setText(versionText);
      this.updateConfigText();
      this.updateEmailBanner();
      // Sends the verification email for the current account; with no account the tap does
      // nothing. On success the banner is hidden, and on failure only an error toast is shown and
      // the banner stays.
      this.getBinding().tvSendVerify.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            Account account = AccountManager.INSTANCE.getCurrentAccount();
            if (account != null) {
               AuthApi.sendVerifyEmail(account.getEmail()).subscribe(new Observer<EmailSendResult>() {
                  @Override
                  public void onComplete() {
                  }

                  @Override
                  public void onSubscribe(@NotNull Disposable d) {
                  }

                  @Override
                  public void onError(@NotNull Throwable e) {
                     ToastFactory.error(ProfileFragment.this.requireActivity(), "验证邮件发送失败").show();
                  }

                  @Override
                  public void onNext(@NotNull EmailSendResult t) {
                     ToastFactory.success(ProfileFragment.this.requireActivity(), "验证邮件发送成功，请登录邮箱验证").show();
                     View lyEmailNotVerified = ProfileFragment.this.getBinding().lyEmailNotVerified;
                     lyEmailNotVerified.setVisibility(8);
                  }
               });
            }

         }
      });
      // Hides the banner for this view only; updateEmailBanner, run again on account or VIP events
      // or when the view is recreated, shows it again while the email is still unverified.
      this.getBinding().tvHideVerify.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            View lyEmailNotVerified = ProfileFragment.this.getBinding().lyEmailNotVerified;
            lyEmailNotVerified.setVisibility(8);
         }
      });
   }

   /**
    * An account switch refreshes name, VIP text and banner from local state, asks VipManager to
    * refresh VIP info with default arguments, then refreshes points.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventAccountChanged event) {
      this.updateAccountText();
      this.updateVipStatus();
      this.updateEmailBanner();
      VipManager.refreshVipInfo$default(VipManager.INSTANCE, null, 1, null);
      this.updatePoints();
   }

   /**
    * An update to the same account leaves VIP state alone and only refreshes the fields derived
    * from account data.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventAccountUpdated event) {
      this.updateAccountText();
      this.updateEmailBanner();
      this.updatePoints();
   }

   /**
    * Created and deleted index events both recount through loadSubtitleCount.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventSubTitleFrameIndexCreated event) {
      this.loadSubtitleCount();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventSubTitleFrameIndexDeleted event) {
      this.loadSubtitleCount();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventConfigRefreshed event) {
      this.updateConfigText();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEvent(@NotNull EventVipInfoChanged event) {
      // A VIP info change also re-evaluates the email banner along with the VIP text.
      this.updateVipStatus();
      this.updateEmailBanner();
   }

   /**
    * Runs each time the fragment resumes, so counts changed on other screens show up on return;
    * the three load calls finish in the background while updatePoints runs at once.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.loadFrameCount();
      this.loadSubtitleCount();
      this.updatePoints();
      this.loadServerTime();
   }
}
