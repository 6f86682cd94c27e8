/*
 * Builds a two-level expandable list of cities, each expanding to its bus service points, with
 * names chosen by the app language. Groups map to positions in the city list and children to
 * positions in that city's point list, so getChild and getRealChildrenCount read the same nested
 * list. Views come from getGroupView and getRealChildView, reusing convertView when given.
 * Expanding a group may collapse the other open groups through the list view passed in, depending
 * on AppState's loaded flag.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AppState;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.components.AnimatedExpandableListView;
import com.galbevik.mobile.models.GalbevikMobileBusServicePoint;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;

import java.util.ArrayList;

public class CityStationAdapter extends AnimatedExpandableListView.AnimatedExpandableAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalbevikMobileCityPoint> cities;
    private AnimatedExpandableListView listView;

    public CityStationAdapter(AnimatedExpandableListView listView, Activity context, GalbevikMobileApplication application, ArrayList<GalbevikMobileCityPoint> cities) {
        this.listView = listView;
        this.cities = cities;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both positions must be in range for the city list and its nested point list, or List.get
        // throws.
        return cities.get(groupPosition).getGalbevikMobileBusServicePoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, declared stable by hasStableIds; that holds only while the lists keep
        // their order.
        return childPosition;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return cities.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cities.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GalbevikMobileCityPoint city = (GalbevikMobileCityPoint) getGroup(groupPosition);

        View group = convertView;
        // A recycled view keeps its old text and icon until both are overwritten below; the minus
        // icon marks an expanded group, and English names are used only when the language is
        // exactly "en".
        if (group == null) {
            // Inflated with no parent, so the root layout parameters from the XML are not applied.
            group = inflater.inflate(R.layout.listview_bus_header, null);
        }


        ((TextView) group.findViewById(R.id.separator)).setText(AppState.getLanguage().equals("en") ? city.getNameEN() : city.getNameTR());
        ((ImageView) group.findViewById(R.id.plusImageView)).setImageResource(
                isExpanded ? R.drawable.minus_icon : R.drawable.plus_icon);

        return group;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final GalbevikMobileBusServicePoint busStation = (GalbevikMobileBusServicePoint) getChild(groupPosition, childPosition);

        View child = convertView;
        if (child == null) {
            child = inflater.inflate(R.layout.list_item_bus_station, null);
        }


        ((TextView) child.findViewById(R.id.list_content2)).setText(AppState.getLanguage().equals("en") ? busStation.getNameEN() : busStation.getNameTR());

        return child;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Must agree with getChild, which indexes the same nested list.
        return cities.get(groupPosition).getGalbevikMobileBusServicePoints().size();
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        // Other groups are collapsed only while AppState reports not loaded, keeping one city
        // open; once loaded, several may stay open. Example: groups 0 and 2 open, group 1 expanded
        // before loading, so 0 and 2 collapse.
        if(!AppState.isLoaded()){
            for (int i = 0; i < getGroupCount(); i++) {
                if (groupPosition != i) {
                    if (listView.isGroupExpanded(i)) {
                        listView.collapseGroup(i);
                    }
                }
            }
        }
        // The base class hears of the expansion only after the other groups are collapsed.
        super.onGroupExpanded(groupPosition);
    }

}
