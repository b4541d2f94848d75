/** Stand-in for the materialdesign library's AnimatedExpandableListView: a plain ExpandableListView
 *  that expands and collapses groups without animation. */
package com.androizen.materialdesign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class AnimatedAdapter extends BaseExpandableListAdapter {

        public abstract int getActualChildrenCount(int groupPosition);

        public abstract View getActualChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getActualChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return getActualChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }
}
