// Stand-in for the support library's PagerAdapter: the pages and titles that ViewPager and the tabs ask for.
package android.support.v4.view;

import android.view.ViewGroup;

/**
 * It has no isViewFromObject, which the library's class requires.
 */
public abstract class PagerAdapter {
  public abstract int getCount();

  public abstract Object instantiateItem(ViewGroup container, int position);

  public CharSequence getPageTitle(int position) {
    return null;
  }
}
