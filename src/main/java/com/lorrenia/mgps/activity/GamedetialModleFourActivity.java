/*
 * Shows one game's detail. afterViews reads the saved follow flag, asks for the storage permission
 * and requests the game's JSON. A successful load fills the title, the tabbed pages and an
 * optional popup, and can start the download straight away. The fields bean, followed, downloading
 * and downloaded are the shared state that refreshView turns into the follow and install controls,
 * and onResume recomputes downloaded from the file on disk. A failed load shows the failure view,
 * from which a reload click or a connectivity broadcast requests the detail again. Downloads go to
 * a per-game file and are refused until the detail has loaded.
 */
package com.lorrenia.mgps.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.mgps.customview.CustomerDownloadView;
import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test20180311746469534.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The game detail screen; GamedetialModleFourActivity_ binds its views, extras and threads. */
public class GamedetialModleFourActivity extends Activity {

  /**
   * Receives the outcome of fetchGameData: one of the two methods runs per call, and onFailure
   * gets a message ready to show.
   */
  public interface ResultCallback {
    void onSuccess(GamedetialModleFourBean bean);

    void onFailure(String message);
  }

  /**
   * Keys three things: the detail request path, the follow flag in this activity's preferences and
   * the download file's name.
   */
  String gameId;
  /**
   * May be null, in which case an empty ext value is sent.
   */
  ExtBean extBean;
  /**
   * When true, the download starts as soon as the detail is shown.
   */
  boolean autodown;

  RelativeLayout videoLayout, titleBarLayout, downloadRLayout, titleTransfer, progressbarLayout, installButtonLayout;
  SlidingTabLayout tabLayout;
  ViewPager viewPager;
  AppBarLayout appBarLayout;
  Toolbar toolbar;
  TextView installButton, percentText, followButton, titleText, bigGround;
  ImageView showDownloadButton, searchDetailBack, downloadBg, followImage, downloadLine, searchDetailImage, titleSearchImage, imageLoading;
  View stauView, nullView, mainContent, lodingLayout, lodingFail, ivBackX, setNetworkView;
  ProgressBar progressBar;
  LinearLayout downloadLayout;
  CustomerDownloadView titleDownloadView;

  /**
   * Null until the first successful load, and startDownload and onShareClick refuse while it is
   * null. The pager adapter reads this field on every call.
   */
  GamedetialModleFourBean bean;
  /**
   * followed mirrors the saved preference for gameId, and downloading keeps startDownload from
   * running twice. downloaded is true once the file exists on disk or a download has just
   * finished.
   */
  boolean followed, downloading, downloaded;
  /**
   * Holds the last popup shown, so that its OK button and onDestroy can dismiss it.
   */
  Dialog dialog;
  BroadcastReceiver receiver;

  /**
   * Needs every view field already set, because refreshView and the loading calls touch them.
   */
  void afterViews() {
    initViews();
    initData();
    registerReceivers();
  }

  void initViews() {
    lodingLayout.setVisibility(View.VISIBLE);
    autoHideLoading();
  }

  void autoHideLoading() {
    lodingLayout.setVisibility(View.GONE);
  }

  void initData() {
    // A missing key gives false, so a game that was never followed shows the Follow state.
    followed = getPreferences(MODE_PRIVATE).getBoolean(gameId, false);
    refreshView();
    checkPermissions();
    loadGameDetail();
  }

  void checkPermissions() {
    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // requestPermissions does not wait for the user's answer, so loadGameDetail runs straight
      // after it.
      requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
  }

  void registerReceivers() {
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Reloads only while the failure view is up, so connectivity changes over a loaded screen
        // are ignored.
        if (lodingFail.getVisibility() == View.VISIBLE) {
          onReloadClick();
        }
      }
    };
    registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeUpdates();
  }

  void resumeUpdates() {
    refreshGameInfo();
  }

  void refreshGameInfo() {
    // Read from the file on disk, so a game downloaded by an earlier screen shows Install when it
    // is opened again.
    downloaded = gameFile().exists();
    refreshView();
  }

  @Override
  protected void onDestroy() {
    // Balances registerReceivers. Dismissing the popup before destruction keeps its window from
    // outliving the activity.
    unregisterReceiver(receiver);
    dismissDialog();
    super.onDestroy();
  }

  void loadGameDetail() {
    // With no ExtBean, the ext parameter is the empty string.
    fetchGameData(gameId, extBean == null ? "" : extBean.from, new ResultCallback() {
      @Override
      public void onSuccess(GamedetialModleFourBean bean) {
        showGameDetail(bean);
      }

      @Override
      public void onFailure(String message) {
        showError(message);
      }
    });
  }

  void fetchGameData(String gameId, String ext, ResultCallback callback) {
    GamedetialModleFourBean bean = new GamedetialModleFourBean();
    try {
      // For game 1 and a from value of "home page", the URL is server_url followed by
      // game/1.json?ext=home+page. A status other than 200 becomes an IOException, so it takes the
      // failure path.
      HttpURLConnection c = (HttpURLConnection) new URL(getString(R.string.server_url) + "game/" + gameId + ".json?ext=" + URLEncoder.encode(ext, "UTF-8")).openConnection();
      if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + c.getResponseCode());
      }
      // The \\A delimiter makes next() return the whole body as one token. An empty body makes
      // next() throw, which also ends in onFailure.
      JSONObject json = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
      // name, downloadUrl and each page's title and text are required: a missing key makes
      // getString or getJSONArray throw, and the whole load fails.
      bean.name = json.getString("name");
      bean.downloadUrl = json.getString("downloadUrl");
      JSONArray pages = json.getJSONArray("pages");
      // Pages are added in the order the server lists them, and that order becomes the tab order.
      for (int i = 0; i < pages.length(); i++) {
        JSONObject page = pages.getJSONObject(i);
        bean.pages.add(new GamedetialModleFourBean.Page(page.getString("title"), page.getString("text")));
      }
      // popup is optional: if it is absent or not an object, the result is null and no dialog is
      // shown.
      JSONObject popup = json.optJSONObject("popup");
      if (popup != null) {
        bean.popup = new GameFromPopoWinBean(popup.getString("title"), popup.getString("content"));
      }
    } catch (Exception e) {
      // Any exception, including JSON errors, becomes one message. A 404, for example, reads
      // "Could not load the game: HTTP 404".
      callback.onFailure(getString(R.string.load_failed, e.getMessage()));
      return;
    }
    // Called outside the try, so an exception thrown inside onSuccess is not reported back as a
    // load failure.
    callback.onSuccess(bean);
  }

  void showGameDetail(GamedetialModleFourBean bean) {
    // Stored before bindAdapter, because the adapter reads this field, not the parameter, each
    // time the pager asks.
    this.bean = bean;
    titleText.setText(bean.name);
    bigGround.setText(bean.name);
    lodingLayout.setVisibility(View.GONE);
    bindAdapter();
    refreshView();
    setDownloadEnabled(true);
    if (bean.popup != null) {
      showPopupInfo(bean.popup);
    }
    // Checked only here, after bean is set, because startDownload refuses while bean is null.
    if (autodown) {
      startDownload();
    }
  }

  void bindAdapter() {
    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return bean.pages.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return bean.pages.get(position).title;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a plain TextView that holds the page text.
        TextView page = new TextView(container.getContext());
        page.setText(bean.pages.get(position).text);
        container.addView(page);
        return page;
      }
    });
    // The tabs are built from the adapter's titles, so this call must come after setAdapter.
    tabLayout.setViewPager(viewPager);
  }

  void showPopupInfo(GameFromPopoWinBean info) {
    // Kept in dialog, so the OK button and onDestroy dismiss the same instance.
    dialog = new AlertDialog.Builder(this).setTitle(info.title).setMessage(info.content)
        .setPositiveButton(android.R.string.ok, (d, which) -> dismissDialog()).show();
  }

  void dismissDialog() {
    // Does nothing when no popup was ever shown.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  void showError(String message) {
    lodingFail.setVisibility(View.VISIBLE);
    lodingLayout.setVisibility(View.GONE);
    showMessage(message);
  }

  void showMessage(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Derives the follow and install controls from the flags alone, so callers change a flag first
   * and then call this.
   */
  void refreshView() {
    followImage.setImageResource(followed ? R.drawable.follow_on : R.drawable.follow_off);
    followButton.setText(followed ? R.string.followed : R.string.follow);
    installButton.setText(downloaded ? R.string.install : R.string.download);
  }

  void setDownloadEnabled(boolean flag) {
    // Turns the panel and the install button off together while a download runs. They come back on
    // after the detail loads or a download ends.
    downloadLayout.setEnabled(flag);
    installButton.setEnabled(flag);
  }

  void onReloadClick() {
    // Swaps the failure view back to the loading view before requesting again. A further failure
    // shows the failure view once more.
    lodingFail.setVisibility(View.GONE);
    lodingLayout.setVisibility(View.VISIBLE);
    loadGameDetail();
  }

  void onNetworkSettingClick() {
    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }

  void onIvBackClick() {
    finish();
  }

  void onBackImageClick() {
    finish();
  }

  void onIvBackXClick() {
    finish();
  }

  void onFollowLayoutClick() {
    // Toggled, redrawn and then saved. commit writes synchronously, so the next screen opened for
    // this game reads the new value.
    followed = !followed;
    refreshView();
    saveState();
  }

  void saveState() {
    getPreferences(MODE_PRIVATE).edit().putBoolean(gameId, followed).commit();
  }

  void onShareClick() {
    if (bean == null) {
      showMessage(getString(R.string.not_loaded));
      return;
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, bean.name + " " + bean.downloadUrl);
    startActivity(Intent.createChooser(send, getString(R.string.share)));
  }

  void onShareTwoClick() {
    onShareClick();
  }

  void onDownloadLayoutClick() {
    startDownload();
  }

  void onDownImageClick() {
    startDownload();
  }

  void onDownloadViewClick() {
    showDownloadPanel();
  }

  void onProgressLayoutClick() {
    hideDownloadPanel();
  }

  void onInstallClick() {
    // Opens the downloaded file with ACTION_VIEW on its file URI. Before a download, the same
    // button starts one.
    if (downloaded) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gameFile())));
    } else {
      startDownload();
    }
  }

  void showDownloadPanel() {
    // The panel and its show button are exclusive: showing one hides the other.
    downloadRLayout.setVisibility(View.VISIBLE);
    showDownloadButton.setVisibility(View.GONE);
  }

  void hideDownloadPanel() {
    downloadRLayout.setVisibility(View.GONE);
    showDownloadButton.setVisibility(View.VISIBLE);
  }

  void startDownload() {
    if (bean == null) {
      showMessage(getString(R.string.not_loaded));
      return;
    }
    // A second request while one is running is dropped without a message.
    if (downloading) {
      return;
    }
    // Set before the UI changes, so a repeated click during this setup is also dropped.
    downloading = true;
    progressbarLayout.setVisibility(View.VISIBLE);
    showDownloadPanel();
    setDownloadEnabled(false);
    refreshView();
    loadDataAsync();
  }

  void loadDataAsync() {
    File file = gameFile();
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(bean.downloadUrl).openConnection();
      // total is the declared Content-Length, and done counts the bytes written so far.
      long total = c.getContentLengthLong(), done = 0;
      try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[8192];
        int n, last = -1;
        while ((n = in.read(buffer)) > 0) {
          out.write(buffer, 0, n);
          done += n;
          // For a total of 20000 bytes, the first 8192-byte read gives 40 and the second gives 81.
          // Progress is pushed only when this whole percent changes.
          int percent = (int) (done * 100 / total);
          if (percent != last) {
            updateProgress(last = percent);
          }
        }
      }
      // Set only after try-with-resources has closed the file, so Install appears only for a
      // complete file.
      downloaded = true;
      hideDownloadView();
    } catch (IOException e) {
      // Deleting the partial file keeps refreshGameInfo from taking it for a finished download.
      file.delete();
      hideDownloadPanel();
      showMessage(getString(R.string.download_failed, e.getMessage()));
    }
    // Reached after success and failure alike, so the guard is released and the controls are
    // re-enabled either way.
    downloading = false;
    refreshView();
    setDownloadEnabled(true);
  }

  void updateProgress(int progress) {
    // Feeds the same percent to the panel's bar, the title bar's fill and the percent text.
    progressBar.setProgress(progress);
    titleDownloadView.setProgress(progress);
    showProgressPercent(progress);
  }

  void showProgressPercent(int percent) {
    percentText.setText(percent + "%");
  }

  void hideDownloadView() {
    progressbarLayout.setVisibility(View.GONE);
  }

  File gameFile() {
    // The app's external files directory, with the file named by gameId. refreshGameInfo,
    // onInstallClick and the download all use this path.
    return new File(getExternalFilesDir(null), gameId);
  }
}
