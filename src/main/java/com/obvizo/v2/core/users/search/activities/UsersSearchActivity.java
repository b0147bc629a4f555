/*
 * Each search action on the keyboard asks DataManager for the section's users in all subsections,
 * sorted by title, with the typed text as the query. The answer replaces the rows and shows or
 * hides the empty message. Other editor actions are left to the field's default handling.
 */
package com.obvizo.v2.core.users.search.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

/**
 * Finds the users of the section of its "sectionId" extra whose name holds the typed text, and
 * lists them; says so when none does.
 */
public class UsersSearchActivity extends Activity {

    private ArrayAdapter<String> mResults;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_search_activity);
        final String sectionId = getIntent().getStringExtra("sectionId");
        mEmpty = (TextView) findViewById(R.id.users_search_empty);
        mResults = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.users_search_results)).setAdapter(mResults);

        ((EditText) findViewById(R.id.users_search_field)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView field, int actionId, KeyEvent event) {
                // Returning false lets the system handle other actions, such as a plain enter.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // An empty category asks for the users of all subsections.
                DataManager.instance().getUsers(sectionId, "", "title", field.getText().toString(), new DataManager.UsersListener() {
                    @Override
                    public void usersRetrieved(ArrayList<GBItem> users) {
                        // Clearing first makes each search's results replace the earlier ones
                        // instead of adding to them.
                        mResults.clear();
                        for (GBItem user : users) {
                            mResults.add(user.getTitle());
                        }
                        // For example, zero users shows the message over an empty list.
                        mEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
                // Returning true consumes the search action.
                return true;
            }
        });
    }
}
