/*
 * Opens one game screen against a served catalogue. It prints the title, tabs, first page, popup
 * and button labels, or the toast if the load fails, and saves a PNG of the drawn window. The
 * catalogue, game and autodown system properties choose the directory, the game id and autodown,
 * with defaults of the test catalogue, game 1 and false.
 */
package com.lorrenia.mgps.activity;

import static com.lorrenia.mgps.activity.GamedetialModleFourActivityTest.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Starts the screen as a user opens it (see README); not part of the default test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
  @After
  public void stop() throws Exception {
    server.stop();
  }

  @Test
  public void start() throws Exception {
    serve(System.getProperty("catalogue", CATALOGUE));
    GamedetialModleFourActivity_ a = open(System.getProperty("game", "1"), Boolean.getBoolean("autodown"));
    // Waits for either outcome, so a failed load still reaches the screenshot.
    waitFor(() -> a.titleText.length() > 0 || a.lodingFail.getVisibility() == View.VISIBLE);
    if (a.lodingFail.getVisibility() == View.VISIBLE) {
      System.out.println("Failure view: " + ShadowToast.getTextOfLatestToast());
    } else {
      System.out.println("Title: " + text(a.titleText));
      for (int i = 0; i < a.tabLayout.getChildCount(); i++) {
        System.out.println("Tab: " + text(a.tabLayout.getChildAt(i)));
      }
      System.out.println("Page: " + text(a.viewPager.getChildAt(0)));
      System.out.println("Popup: " + (a.bean.popup == null ? "none" : a.bean.popup.title + " - " + a.bean.popup.content));
      System.out.println("Follow: " + text(a.followButton) + ", button: " + text(a.installButton));
    }
    View screen = a.getWindow().getDecorView();
    // NATIVE graphics mode lets the decor view draw real pixels into this bitmap.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/screen.png");
  }
}
