/*
 * Opens a game-detail screen and binds its layout views and click handlers to the parent
 * activity's fields and handler methods. It also routes many of the parent's methods onto a
 * background executor or the main thread. onCreate reads the launch extras into fields, runs the
 * parent's onCreate, then inflates the layout. Inflating fires the view notifier, which calls
 * onViewChanged; that method binds views, attaches click listeners and finally calls afterViews.
 * The nested IntentBuilder writes the same three extra keys that loadExtras reads, then starts the
 * screen from a context, a framework fragment or a support fragment.
 */
package com.lorrenia.mgps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamedetialModleFourActivity_
  extends GamedetialModleFourActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while onCreate has this notifier installed; each setContentView
   * override fires it, so onViewChanged runs once per content change.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  /**
   * Copies only the extras that are present, so a missing key leaves that field at its current
   * value, and a null extras bundle changes nothing. The keys must match the ones IntentBuilder
   * writes.
   */
  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("gameId")) {
        gameId = extras_.getString("gameId");
      }
      if (extras_.containsKey("extBean")) {
        // The cast throws a ClassCastException if something other than an ExtBean was stored under
        // this key.
        extBean = ((ExtBean) extras_.getSerializable("extBean"));
      }
      if (extras_.containsKey("autodown")) {
        autodown = extras_.getBoolean("autodown");
      }
    }
  }

  /**
   * Each overload returns a fresh builder; the fragment variants keep the fragment so a result can
   * come back to it.
   */
  public static GamedetialModleFourActivity_.IntentBuilder intentBuilder(Context context) {
    return new GamedetialModleFourActivity_.IntentBuilder(context);
  }

  public static GamedetialModleFourActivity_.IntentBuilder intentBuilder(Fragment fragment) {
    return new GamedetialModleFourActivity_.IntentBuilder(fragment);
  }

  public static GamedetialModleFourActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
    return new GamedetialModleFourActivity_.IntentBuilder(supportFragment);
  }
  
  /**
   * Runs while onCreate has installed viewNotifier, so this activity registers with its own
   * notifier rather than a shared one. The saved state bundle is not read here.
   */
  private void initFromBundle(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before the parent's onCreate, so gameId, extBean and autodown are already
    // set when that code runs.
    loadExtras();
    
  }
  
  @Override
  void loadGameDetail() {
    // Runs the parent's body off the main thread with zero delay; the caller does not wait for it
    // to finish.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GamedetialModleFourActivity_.super.loadGameDetail();
        } catch (Throwable e) {
          // Anything thrown on the worker thread goes to the default uncaught-exception handler
          // instead of being lost silently on the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }
  
  @Override
  void refreshView() {
    // Runs the parent's body on the main thread, so background methods can call this to update
    // views without switching threads themselves.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.refreshView();
      }
    }
    , 0);
  }
  
  @Override
  void hideDownloadView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.hideDownloadView();
      }
    }
    , 0);
  }
  
  @Override
  void updateProgress(final int progress) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.updateProgress(progress);
      }
    }
    , 0);
  }
  
  @Override
  void showPopupInfo(final GameFromPopoWinBean info) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showPopupInfo(info);
      }
    }
    , 0);
  }
  
  @Override
  void showGameDetail(final GamedetialModleFourBean bean) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showGameDetail(bean);
      }
    }
    , 0);
  }
  
  @Override
  void showError(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showError(message);
      }
    }
    , 0);
  }
  
  @Override
  void fetchGameData(final String gameId, final String ext, final ResultCallback callback) {
    // Arguments are captured as finals so the background task sees the values passed at call time.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GamedetialModleFourActivity_.super.fetchGameData(gameId, ext, callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }
  
  @Override
  void setDownloadEnabled(final boolean flag) {
    // The parent's body runs on the main thread only after a 1000 millisecond delay, so calls made
    // just before it still see the old download state.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.setDownloadEnabled(flag);
      }
    }
    , 1000);
  }
  
  @Override
  void showProgressPercent(final int percent) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showProgressPercent(percent);
      }
    }
    , 0);
  }
  
  @Override
  void showMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showMessage(message);
      }
    }
    , 0);
  }
  
  @Override
  void autoHideLoading() {
    // Delayed by 4000 milliseconds on the main thread, so the loading view stays up for at least
    // that long after the call.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.autoHideLoading();
      }
    }
    , 4000);
  }
  
  @Override
  void loadDataAsync() {
    // Same background pattern as loadGameDetail: zero delay, and failures go to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GamedetialModleFourActivity_.super.loadDataAsync();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }
  
  @Override
  void startDownload() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.startDownload();
      }
    }
    , 0);
  }
  
  /**
   * Unchecked: a caller asking for the wrong view type fails only where the result is used.
   */
  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }
  
  @Override
  void initViews() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.initViews();
      }
    }
    , 0);
  }
  
  @Override
  void initData() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.initData();
      }
    }
    , 0);
  }
  
  @Override
  void registerReceivers() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.registerReceivers();
      }
    }
    , 0);
  }
  
  @Override
  void refreshGameInfo() {
    // Runs on the background executor; any view update from the parent's body has to go through
    // one of the main-thread wrappers here.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GamedetialModleFourActivity_.super.refreshGameInfo();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }
  
  @Override
  void dismissDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.dismissDialog();
      }
    }
    , 0);
  }
  
  @Override
  void saveState() {
    // Runs the parent's body off the main thread, so it must not touch views directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          GamedetialModleFourActivity_.super.saveState();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier only for the span of initFromBundle and the parent's
    // onCreate, then puts the previous one back at 318.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    initFromBundle(savedInstanceState);
    // View fields are still unbound during the parent's onCreate, because the layout is inflated
    // only afterwards at 319.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating here fires viewNotifier through the setContentView override, which runs
    // onViewChanged and then afterViews.
    setContentView(com.wufan.test20180311746469534.R.layout.gamedetial_modle_four_activity);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup returns null when the layout has no view with that id, and the field then stays
    // null.
    videoLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.videolayout);
    tabLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.tabs);
    viewPager = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.viewPager);
    stauView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.stauView);
    appBarLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.appBarLayout);
    titleBarLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.title_bar_layout);
    downloadRLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.downloadRLayout2);
    titleTransfer = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.titleTransfer);
    installButton = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.instalButtomButn);
    progressbarLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.progressbarLayout);
    installButtonLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.instalbutnLayout);
    showDownloadButton = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.butn_showdownload);
    percentText = hasViews.internalFindViewById(org.ppsspp.ppsspp.R.id.percent);
    nullView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.nullView);
    progressBar = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.butnProgressBar);
    downloadLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.downloadLayout);
    searchDetailBack = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.search_detial_back);
    downloadBg = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.download_bg);
    titleDownloadView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.title_normal_download_cdv);
    followImage = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.followImage);
    followButton = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.followButton);
    titleText = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.title_textview);
    toolbar = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.toolbar);
    mainContent = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.main_content);
    lodingLayout = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.loding_layout);
    lodingFail = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.loding_faile);
    ivBackX = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.iv_backx);
    setNetworkView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.setNetwork);
    bigGround = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.biground);
    downloadLine = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.downloadLine);
    searchDetailImage = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.search_detial_image);
    titleSearchImage = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.title_normal_search_img);
    imageLoading = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.imageLoading);
    // These views are needed only to attach listeners, so they are held in locals rather than
    // fields.
    View reloadView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.relodingimag);
    View ivBackView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.iv_back);
    View backImageView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.back_image);
    View progressLayoutView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.progress_layout);
    View downImageView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.downImage);
    View shareView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.share);
    View shareTwoView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.shareTwo);
    View followLayoutView = hasViews.internalFindViewById(com.wufan.test20180311746469534.R.id.followLayout);
    // Every listener is attached only when its view was found, so a layout without one of these
    // ids skips that handler instead of throwing.
    if (reloadView != null) {
      reloadView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onReloadClick();
        }
        
      }
      );
    }
    // setNetworkView, ivBackX, installButton, downloadLayout and titleDownloadView are fields, so
    // their click handlers are attached to the same objects the parent code works with.
    if (setNetworkView != null) {
      setNetworkView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onNetworkSettingClick();
        }
      }
      );
    }
    if (ivBackView != null) {
      ivBackView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onIvBackClick();
        }
      }
      );
    }
    if (backImageView != null) {
      backImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onBackImageClick();
        }
      }
      );
    }
    if (progressLayoutView != null) {
      progressLayoutView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onProgressLayoutClick();
        }
        
      }
      );
    }
    if (ivBackX != null) {
      ivBackX.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onIvBackXClick();
        }
      }
      );
    }
    if (installButton != null) {
      installButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onInstallClick();
        }
      }
      );
    }
    if (downloadLayout != null) {
      downloadLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onDownloadLayoutClick();
        }
      }
      );
    }
    if (titleDownloadView!= null) {
      titleDownloadView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onDownloadViewClick();
        }
      }
      );
    }
    if (downImageView != null) {
      downImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onDownImageClick();
        }
        
      }
      );
    }
    if (shareView != null) {
      shareView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onShareClick();
        }
      }
      );
    }
    if (shareTwoView != null) {
      shareTwoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onShareTwoClick();
        }
      }
      );
    }
    if (followLayoutView != null) {
      followLayoutView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GamedetialModleFourActivity_.this.onFollowLayoutClick();
        }
      }
      );
    }
    // Called last, so afterViews sees every field and listener bound. A second setContentView call
    // rebinds the fields and runs it again.
    afterViews();
  }
  
  @Override
  void resumeUpdates() {
    // Runs the parent's body on the main thread; the caller does not wait for it to finish.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.resumeUpdates();
      }
    }
    , 0);
  }
  
  @Override
  public void setContentView(int layoutResID) {
    // The parent inflates first so the notifier's lookups find the new views; swapping these two
    // lines would bind the fields from the old layout.
    super.setContentView(layoutResID);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent newIntent) {
    // Reloads extras after replacing the intent, so keys in the new intent overwrite the fields
    // and keys it lacks keep their earlier values.
    super.setIntent(newIntent);
    loadExtras();
  }
  
  @Override
  void bindAdapter() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.bindAdapter();
      }
    }
    , 0);
  }
  
  @Override
  void showDownloadPanel() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.showDownloadPanel();
      }
    }
    , 0);
  }
  
  @Override
  void hideDownloadPanel() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.hideDownloadPanel();
      }
    }
    , 0);
  }
  
  @Override
  void checkPermissions() {
    // Runs the parent's body on the main thread with zero delay; the caller does not wait for it
    // to finish.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GamedetialModleFourActivity_.super.checkPermissions();
      }
    }
    , 0);
  }
  
  /**
   * Builds the launch intent and starts it, choosing the caller by what the builder was created
   * with.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    /**
     * At most one of these two fields is set, by the matching constructor, and it decides which
     * object receives the activity result.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context) {
      super(context, GamedetialModleFourActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // The fragment's host activity becomes the context, so the fragment has to be attached when
      // the builder is created.
      super(fragment.getActivity(), GamedetialModleFourActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), GamedetialModleFourActivity_.class);
      this.supportFragment = fragment;
    }
    
    /**
     * Each setter writes under the same key that loadExtras checks; renaming a key on one side
     * only would leave that field unset on launch.
     */
    public IntentBuilder setExtBean(ExtBean extBean) {
      return super.extra("extBean", extBean);
    }
    
    public IntentBuilder setGameId(String gameId) {
      return super.extra("gameId", gameId);
    }
    
    public IntentBuilder setAutodown(boolean autodown) {
      return super.extra("autodown", autodown);
    }
    
    /**
     * Checks the support fragment first, then the framework fragment, then an Activity context,
     * and falls back to a plain start. For example, a builder made from a service context takes
     * the last branch, and the request code is dropped.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        // The support-fragment path does not pass lastOptions, so any launch options set on the
        // builder are ignored here.
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          // The overload that takes launch options exists only from JELLY_BEAN on; older versions
          // start without options.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            // ActivityCompat handles launch options on each API level, so this branch needs no
            // version check.
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              // A non-Activity context cannot receive a result, so only a plain start is possible
              // and the request code is not used.
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      // Returned on every path so callers can chain transition calls after the start.
      return new PostActivityStarter(context);
    }
  }

}
