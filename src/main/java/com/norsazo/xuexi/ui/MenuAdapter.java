/*
 * Feeds an ExpandableListView a two-level menu built from maps: each map in groupList is a group,
 * and its "children" entry is a list of child maps. Both levels show their "unitText" value as the
 * row title. Counts and lookups index directly into the list passed to the constructor, which is
 * kept as given and not copied.
 */
package com.norsazo.xuexi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.Tool;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseExpandableListAdapter {
    Context context;
    List<Map<String, Object>> groupList;

    public MenuAdapter(Context context, List<Map<String, Object>> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
       // Each group map must carry a "children" entry that is a List; a group whose list is empty
       // reports 0 children.
       return ((List) groupList.get(groupPosition).get("children")).size();
    }

    @Override
    public Map<String, Object> getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Map<String, Object> getChild(int groupPosition, int childPosition) {
        // Uses the same nested lookup as getChildrenCount, cast to maps so getChildView can read
        // "unitText".
        return ((List<Map<String, Object>>) groupList.get(groupPosition).get("children")).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A new row is inflated without attaching it to parent, and its holder is stored as the
        // tag. A reused row gets its holder back from that tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contents_group,parent,false);
            viewHolder = new GroupViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The value goes through Tool.getStringValue instead of a cast because map values are
        // typed Object.
        viewHolder.tvTitle.setText(Tool.getStringValue(getGroup(groupPosition).get("unitText")));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_contents_child,parent,false);
            viewHolder = new ChildViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(Tool.getStringValue(getChild(groupPosition,childPosition).get("unitText")));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the title TextView so rebinding a reused row only calls setText.
     */
    static class GroupViewHolder{
        TextView tvTitle;
    }
    static class ChildViewHolder{
        TextView tvTitle;
    }


}
