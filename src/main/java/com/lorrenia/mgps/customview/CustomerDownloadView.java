/*
 * Draws a grey rectangle over the whole view, then a green one that rises from the bottom to
 * progress percent of the height. setProgress stores the value and invalidate asks for a redraw.
 */
package com.lorrenia.mgps.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The title bar's download button: fills from the bottom as the download's progress grows. */
public class CustomerDownloadView extends View {
  private final Paint paint = new Paint();
  private int progress;

  public CustomerDownloadView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    paint.setColor(Color.LTGRAY);
    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    paint.setColor(Color.rgb(46, 125, 50));
    // At a progress of 40 on a 200-pixel-high view, the green starts at y = 120, so the bottom 80
    // pixels are filled.
    canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), paint);
  }
}
