// Stand-in for the appcompat library's Toolbar: a plain container.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
  public Toolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
