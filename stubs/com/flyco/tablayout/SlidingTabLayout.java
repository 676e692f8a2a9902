// Stand-in for FlycoTabLayout's SlidingTabLayout: a tab per page title of its pager; a click turns the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs are direct children here, unlike the library's nested row.
 */
public class SlidingTabLayout extends LinearLayout {
  public SlidingTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setViewPager(ViewPager pager) {
    removeAllViews();
    for (int i = 0; i < pager.getAdapter().getCount(); i++) {
      final int item = i;
      TextView tab = new TextView(getContext());
      tab.setText(pager.getAdapter().getPageTitle(i));
      tab.setGravity(Gravity.CENTER);
      tab.setOnClickListener(v -> pager.setCurrentItem(item));
      addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
  }
}
