/*
 * An ExpandableListView, inflatable from XML through its two-argument constructor, that opens all
 * of its groups whenever an adapter is attached.
 */
package hn.com.go.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class DefaultExpandedListView extends ExpandableListView {

    public DefaultExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Always expand every group once an adapter is set
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        // The count is read after super.setAdapter, so it covers the adapter just set.
        for(int i=0; i < getExpandableListAdapter().getGroupCount(); i++)
            expandGroup(i);
    }
}
