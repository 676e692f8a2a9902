/*
 * Drives the detail screen under Robolectric against a Jetty server that serves a directory at
 * server_url's host and port. The helpers open the screen the way the app does, then poll the main
 * looper until it shows a title or the failure view. The tests cover loading, failure and reload,
 * the back buttons, download and install, follow, share, and how a start-for-result reaches
 * fragments and activities. The server sits in a static field that @After stops, and each call to
 * serve starts a new one.
 */
package com.lorrenia.mgps.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.wufan.test20180311746469534.R;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest {
  /**
   * The test data directory: the game JSON, plus the download bodies under files/.
   */
  static final String CATALOGUE = "stubs/catalogue";
  /**
   * Static so that StartScreen, which imports these helpers, stops the same server.
   */
  static Server server;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void stop() throws Exception {
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Binds to exactly the host and port in server_url, so the screen's requests reach whatever the
   * test serves there.
   */
  static InetSocketAddress address() {
    URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    return new InetSocketAddress(url.getHost(), url.getPort());
  }

  static void serve(String dir) throws Exception {
    server = new Server(address());
    ResourceHandler files = new ResourceHandler();
    // Serves the directory's files as they are. A missing file answers 404, which the screen
    // reports as HTTP 404.
    files.setBaseResourceAsString(dir);
    server.setHandler(files);
    server.start();
  }

  static Activity launcher() {
    // A bare, started Activity to launch from, so Robolectric records the started intent instead
    // of running it.
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  /** Starts the screen from another one through its IntentBuilder, as the app does. */
  static GamedetialModleFourActivity_ open(String gameId, boolean autodown) {
    Activity launcher = launcher();
    GamedetialModleFourActivity_.intentBuilder(launcher).setGameId(gameId).setAutodown(autodown).start();
    // Builds the screen from the intent the launcher tried to start, so the extras travel the same
    // path as in the app.
    return Robolectric.buildActivity(GamedetialModleFourActivity_.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
  }

  static GamedetialModleFourActivity_ loaded(String gameId) {
    GamedetialModleFourActivity_ a = open(gameId, false);
    // A non-empty title means showGameDetail has run.
    waitFor(() -> a.titleText.length() > 0);
    return a;
  }

  static GamedetialModleFourActivity_ failed(String gameId) {
    GamedetialModleFourActivity_ a = open(gameId, false);
    waitFor(() -> a.lodingFail.getVisibility() == VISIBLE);
    return a;
  }

  static void waitFor(BooleanSupplier done) {
    // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so that
    // posted UI work runs. The final assert fails the test if the condition never held.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static String text(Object view) {
    return ((TextView) view).getText().toString();
  }

  @Test
  public void opensGameWithTabsPagesAndPopup() throws Exception {
    serve(CATALOGUE);
    // Going by the assertions below, game 1 in the catalogue has two pages and a popup.
    GamedetialModleFourActivity_ a = loaded("1");
    assertEquals("Sample Quest", text(a.titleText));
    assertEquals("Sample Quest", text(a.bigGround));
    assertEquals(GONE, a.lodingLayout.getVisibility());
    assertEquals(2, a.tabLayout.getChildCount());
    assertEquals("Controls", text(a.tabLayout.getChildAt(1)));
    assertEquals("A short quest through three caves.", text(a.viewPager.getChildAt(0)));
    // Clicking the second tab replaces the pager's only child with that page's text.
    a.tabLayout.getChildAt(1).performClick();
    assertEquals("Arrows move, X jumps.", text(a.viewPager.getChildAt(0)));
    // The popup is the latest dialog, and its OK button dismisses it through dismissDialog.
    AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(popup.isShowing());
    popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(popup.isShowing());
    // initData asks for the storage permission on start.
    assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void loadingHidesAfterFourSecondsWhileTheServerIsSilent() throws Exception {
    // A bound socket queues the connection but never answers it, so the request stays open and the
    // loading view must hide on its own after four seconds.
    ServerSocket silent = new ServerSocket();
    silent.bind(address());
    GamedetialModleFourActivity_ a = open("1", false);
    assertEquals(VISIBLE, a.lodingLayout.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertEquals(GONE, a.lodingLayout.getVisibility());
    // Closing the socket breaks the pending request, which then shows the failure view.
    silent.close();
    waitFor(() -> a.lodingFail.getVisibility() == VISIBLE);
  }

  @Test
  public void failureWithoutServerThenReloadLoadsTheGame() throws Exception {
    // No server is running, so the first load fails. The reload button loads the game once the
    // catalogue is served.
    GamedetialModleFourActivity_ a = failed("1");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the game"));
    serve(CATALOGUE);
    a.findViewById(R.id.relodingimag).performClick();
    waitFor(() -> a.titleText.length() > 0);
    assertEquals(GONE, a.lodingFail.getVisibility());
    a.setNetworkView.performClick();
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
  }

  @Test
  public void unknownGameFailsAndAConnectivityChangeReloads() throws Exception {
    // An empty temporary directory answers 404 for the game JSON.
    serve(folder.getRoot().getPath());
    GamedetialModleFourActivity_ a = failed("1");
    assertEquals("Could not load the game: HTTP 404", ShadowToast.getTextOfLatestToast());
    server.stop();
    serve(CATALOGUE);
    // A connectivity broadcast while the failure view is up reloads without any click.
    a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    waitFor(() -> a.titleText.length() > 0);
  }

  @Test
  public void backButtonsFinishTheScreen() {
    // Each of the three back views must finish a fresh screen whose load failed.
    for (int id : new int[] {R.id.iv_back, R.id.back_image, R.id.iv_backx}) {
      GamedetialModleFourActivity_ a = failed("1");
      a.findViewById(id).performClick();
      assertTrue(a.isFinishing());
    }
  }

  @Test
  public void downloadsTheGameAndOpensIt() throws Exception {
    serve(CATALOGUE);
    GamedetialModleFourActivity_ a = loaded("1");
    a.downloadLayout.performClick();
    // Install appears once downloaded is set at the end of the download.
    waitFor(() -> text(a.installButton).equals("Install"));
    File file = new File(a.getExternalFilesDir(null), "1");
    // The saved file must equal the served file byte for byte.
    assertArrayEquals(Files.readAllBytes(Path.of(CATALOGUE, "files", "1.bin")), Files.readAllBytes(file.toPath()));
    assertEquals("100%", text(a.percentText));
    assertEquals(100, a.progressBar.getProgress());
    assertEquals(GONE, a.progressbarLayout.getVisibility());
    // After a second of idling, the install button must be enabled again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(a.installButton.isEnabled());
    a.installButton.performClick();
    Intent view = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.fromFile(file), view.getData());
  }

  @Test
  public void downloadAndShareAreRefusedBeforeTheDetailAndDownloadFailsWithoutTheFile() throws Exception {
    // Game 2 with no server leaves bean null, so both download and share show a toast instead of
    // acting.
    GamedetialModleFourActivity_ a = failed("2");
    a.downloadLayout.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("The game has not loaded yet", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    a.findViewById(R.id.shareTwo).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("The game has not loaded yet", ShadowToast.getTextOfLatestToast());
    serve(CATALOGUE);
    GamedetialModleFourActivity_ b = loaded("2");
    // The title bar view shows the panel and hides its show button, and the progress layout
    // reverses that.
    b.titleDownloadView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(VISIBLE, b.downloadRLayout.getVisibility());
    assertEquals(GONE, b.showDownloadButton.getVisibility());
    b.findViewById(R.id.progress_layout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(GONE, b.downloadRLayout.getVisibility());
    // This download fails, so the panel must close, no partial file may remain and the button must
    // still read Download.
    b.findViewById(R.id.downImage).performClick();
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download failed"));
    assertEquals(GONE, b.downloadRLayout.getVisibility());
    assertEquals(VISIBLE, b.showDownloadButton.getVisibility());
    assertFalse(new File(b.getExternalFilesDir(null), "2").exists());
    assertEquals("Download", text(b.installButton));
  }

  @Test
  public void autodownDownloadsAndAReopenedScreenShowsInstall() throws Exception {
    serve(CATALOGUE);
    // With autodown the download starts by itself. A second screen for game 1 then shows Install
    // from the file on disk alone.
    GamedetialModleFourActivity_ a = open("1", true);
    waitFor(() -> text(a.installButton).equals("Install"));
    GamedetialModleFourActivity_ b = loaded("1");
    waitFor(() -> text(b.installButton).equals("Install"));
  }

  @Test
  public void followIsKeptPerGame() {
    GamedetialModleFourActivity_ a = failed("1");
    // The click changes the label at once. The poll then waits until game 1's preference is
    // stored, and fresh screens read the value back per game.
    a.findViewById(R.id.followLayout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Following", text(a.followButton));
    waitFor(() -> a.getPreferences(Activity.MODE_PRIVATE).getBoolean("1", false));
    assertEquals("Following", text(failed("1").followButton));
    assertEquals("Follow", text(failed("2").followButton));
  }

  @Test
  public void shareSendsTheNameAndLink() throws Exception {
    serve(CATALOGUE);
    GamedetialModleFourActivity_ a = loaded("1");
    a.findViewById(R.id.share).performClick();
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    String sent = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    // The shared text must carry the name and the catalogue's download link.
    assertTrue(sent.contains("Sample Quest") && sent.contains("http://127.0.0.1:8765/files/1.bin"));
  }

  /**
   * A support-library Fragment that records the request code of any result it receives.
   */
  public static class Host extends android.support.v4.app.Fragment {
    int result;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      result = requestCode;
    }
  }

  @Test
  public void fragmentsAndActivitiesGetTheResult() {
    Activity activity = launcher();
    Host host = new Host();
    activity.getFragmentManager().beginTransaction().add(host, "host").commitNow();
    // Code 7 passes the host as the support Fragment type, 8 as the framework Fragment type, and 9
    // uses the activity. The host gets the result for 7 and 8, so after 9 it still holds 8.
    for (int code = 7; code <= 9; code++) {
      (code == 7 ? GamedetialModleFourActivity_.intentBuilder(host) : code == 8 ? GamedetialModleFourActivity_.intentBuilder((android.app.Fragment) host) : GamedetialModleFourActivity_.intentBuilder(activity)).startForResult(code);
      ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
      assertEquals(GamedetialModleFourActivity_.class.getName(), started.intent.getComponent().getClassName());
      assertEquals(code, started.requestCode);
      shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
      assertEquals(code < 9 ? code : 8, host.result);
    }
  }
}
