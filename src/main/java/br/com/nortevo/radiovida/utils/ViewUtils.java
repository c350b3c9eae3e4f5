/*
 * Helpers for the soft keyboard and for sizing a ListView to its content.
 * getListViewHeightBasedOnItems computes the height of all rows and setListViewHeight applies a
 * height, so combining them shows the whole list without scrolling inside it.
 */
package br.com.nortevo.radiovida.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    public static boolean isSoftKeyboardOpenned(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isAcceptingText is true while a text editor is connected to the input method.
        return imm.isAcceptingText();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Height the list needs to show every item without scrolling: the measured height of each item
     * plus the dividers between them. 0 without an adapter.
     */
    public static int getListViewHeightBasedOnItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build each row anew, so the cost grows with the
            // item count.
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED on both axes measures each row at its own preferred size, with no width
            // limit from the list.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (count > 1) {
            // Dividers only go between rows. Example: 4 rows of 50 px with a 2 px divider give 200
            // + 2 * 3 = 206.
            height += listView.getDividerHeight() * (count - 1);
        }
        return height;
    }

    public static void setListViewHeight(ListView listView, int height) {
        // getLayoutParams is null until the list sits in a parent layout, so this must run after
        // that.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
