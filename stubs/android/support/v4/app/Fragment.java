// Stand-in for the support library's Fragment: the framework Fragment gives getActivity() and
// startActivityForResult(), with the result delivered to the fragment.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one extends the framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
