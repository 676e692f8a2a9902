// Stand-in for the support library's ViewPager: shows the adapter's current page, without swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
  private PagerAdapter adapter;

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdapter(PagerAdapter adapter) {
    this.adapter = adapter;
    setCurrentItem(0);
  }

  public PagerAdapter getAdapter() {
    return adapter;
  }

  public void setCurrentItem(int item) {
    // Keeps only the current page attached, unlike the support ViewPager, which also keeps
    // neighbouring pages.
    removeAllViews();
    if (item < adapter.getCount()) {
      adapter.instantiateItem(this, item);
    }
  }
}
