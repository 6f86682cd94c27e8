/*
 * Backs a navigation drawer's expandable list whose groups are titles with icons and whose
 * children are strings looked up in a map by group title. Three structures must line up:
 * groupTitles and groupIcons by index, and childrenByGroup by title, so every title needs a map
 * entry. onGroupExpanded records the open group in expandedGroup, and getGroupView and
 * getChildView read it to pick backgrounds and text colors. Groups whose positions appear in
 * indentedGroups get a left margin.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ExpandableNavigationAdapter extends BaseExpandableListAdapter{

    private Map<String,List<String>> childrenByGroup;
    private List<String> groupTitles;
    private List<Integer> groupIcons;
    private Activity activity;
    private ExpandableListView listView;
    /**
     * Both start at -1; the constructor then sets expandedGroup to 1, so group 1 is drawn as
     * expanded before any expand event.
     */
    private int expandedGroup=-1,selectedChild=-1;
    /**
     * Holds group positions, not titles; getGroupView compares them with the boxed position.
     */
    private Integer[] indentedGroups;

    private GalbevikMobileApplication application;


    public ExpandableNavigationAdapter(GalbevikMobileApplication application,ExpandableListView listView, Activity activity, List<String> groupTitles,List<Integer>  groupIcons , Map<String,List<String>> childrenByGroup, Integer[] indentedGroups) {
        this.application=application;
        this.listView=listView;
        this.activity=activity;
        this.childrenByGroup = childrenByGroup;
        this.groupTitles = groupTitles;
        this.groupIcons = groupIcons;
        this.expandedGroup=1;
        this.indentedGroups=indentedGroups;
    }

    public Integer getGroupIcon(int groupPossition){
        // Indexed in parallel with groupTitles; an icon list shorter than the titles throws for
        // the later groups.
        return this.groupIcons.get(groupPossition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A title missing from the map gives null from the first get, and the chained get then
        // throws.
        return this.childrenByGroup.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View view, ViewGroup parent) {

        String childText = (String)getChild(groupPosition, childPosition);

        final LayoutInflater layoutInflater = this.activity.getLayoutInflater();

        if (view == null) {
            // Inflated with no parent; recycled rows are recolored below on every bind, so a
            // once-highlighted row returns to the plain colors.
            view = layoutInflater.inflate(R.layout.navigationbar_child_item, null);
        }
        RelativeLayout lytParent = (RelativeLayout) view.findViewById(R.id.parentRelativeLayout);
        TextView title =  (TextView) view.findViewById(R.id.mainNavigationTitle);
        title.setText(childText);
        // The typeface comes from the application on each bind, so application must be set.
        title.setTypeface(this.application.getTypeface());

        // Highlight needs both the child position to match selectedChild and its group to be the
        // recorded expanded group, so the same child index under another group stays plain.
        if(selectedChild==childPosition && groupPosition==expandedGroup) {
            title.setTextColor(Color.WHITE);
            lytParent.setBackgroundColor(0xFFACACAC);
        }else {
            title.setTextColor(Color.BLACK);
            lytParent.setBackgroundColor(0xFFE5E5E5);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenByGroup.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        String groupTitle = (String) getGroup(groupPosition);
        // Read by the same index as the title, so icons and titles must stay aligned.
        Integer groupIcon=getGroupIcon(groupPosition);


        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.navigationbar_group_item, null);

        }

        RelativeLayout lytParent =(RelativeLayout) view.findViewById(R.id.maingroupRelativeLayout);
        FrameLayout groupFrameLayout =(FrameLayout) view.findViewById(R.id.groupFrameLayout);
        TextView title = (TextView) view.findViewById(R.id.mainNavigationTitle);
        ImageView arrowImageView=(ImageView) view.findViewById(R.id.arrowImageView);
        title.setText(groupTitle);
        title.setTypeface(this.application.getTypeface());

        // translucent white, stronger for the expanded group
        if(expandedGroup==groupPosition){
            lytParent.setBackgroundColor(0x40FFFFFF);
        }
        else {
            lytParent.setBackgroundColor(0x26FFFFFF);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.groupImageView);
        imageView.setBackgroundResource(groupIcon);



        // Arrays.asList wraps the array and contains uses equals, so the autoboxed position
        // matches an Integer of equal value. Example: indentedGroups {2, 3} gives groups 2 and 3
        // the left margin.
        if(Arrays.asList(indentedGroups).contains(groupPosition)){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupFrameLayout.getLayoutParams();
            // setMargins takes pixels, so the indent's physical width depends on screen density.
            params.setMargins(80, 0, 0, 0);
            groupFrameLayout.setLayoutParams(params);
        }else{
            // A recycled row may come from an indented position.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupFrameLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            groupFrameLayout.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapsing every other open group keeps at most one group expanded.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i) {
                if (listView.isGroupExpanded(i)) {
                    listView.collapseGroup(i);
                }
            }
        }
        super.onGroupExpanded(groupPosition);
        // Recorded after the base call; collapses never reset it, so it names the last group
        // expanded.
        this.expandedGroup=groupPosition;
    }

}
