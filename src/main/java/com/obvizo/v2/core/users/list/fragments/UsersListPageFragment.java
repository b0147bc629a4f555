package com.obvizo.v2.core.users.list.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * A page of a users section: the names of the users of a subsection in a sorting, from the app's
 * server, one a row or two for the GRID template; the users go to the map listener too.
 */
public class UsersListPageFragment extends Fragment {

    private UsersListPagerAdapter.UsersListMapListener mListener;

    /**
     * @param categoryIndex the subsection, -1 for all the users
     * @param sortingName   the name the page is reported with, null when the pages are subsections
     * @param sort          the field the users are sorted by, null for none
     */
    public static UsersListPageFragment newInstance(String sectionId, SettingsConstants.TemplateType templateType, int categoryIndex,
                                                    String sortingName, String sort, UsersListPagerAdapter.UsersListMapListener listener) {
        UsersListPageFragment page = new UsersListPageFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putSerializable("templateType", templateType);
        args.putInt("categoryIndex", categoryIndex);
        args.putString("sortingName", sortingName);
        args.putString("sort", sort);
        page.setArguments(args);
        // The listener cannot go into the Bundle, so it lives only in this field.
        page.mListener = listener;
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String sectionId = args.getString("sectionId");
        // -1 asks for the users of all subsections.
        final int categoryIndex = args.getInt("categoryIndex");
        final String sortingName = args.getString("sortingName");

        GridView list = new GridView(getActivity());
        // The GRID template puts two names in a row; every other template puts one.
        list.setNumColumns(args.getSerializable("templateType") == SettingsConstants.TemplateType.GRID ? 2 : 1);
        final ArrayAdapter<String> names = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(names);

        // An empty category asks the server for every user of the section.
        String category = categoryIndex < 0 ? "" : Settings.getGbsettingsSectionsSubsectionsId(sectionId, categoryIndex);
        // The last text argument is empty here, while the search screen passes the typed text in
        // that place.
        DataManager.instance().getUsers(sectionId, category, args.getString("sort"), "", new DataManager.UsersListener() {
            @Override
            public void usersRetrieved(ArrayList<GBItem> users) {
                // Names are added in the order the server returns them, and each add updates the
                // grid.
                for (GBItem user : users) {
                    names.add(user.getTitle());
                }
                // A page remade from a saved state has no listener.
                if (mListener != null) {
                    mListener.refreshMapPoints(users, categoryIndex, sortingName);
                }
            }
        });
        return list;
    }
}
