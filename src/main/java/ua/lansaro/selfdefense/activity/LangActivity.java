/*
 * Lists the language names; a tap stores the matching language code and replaces this screen with
 * the menu.
 */
package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.util.Prefs;

/**
 * Lets the user choose the language of the videos, then opens the menu.
 */
public class LangActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        ListView list = (ListView) findViewById(R.id.lang_list);
        // Rows follow R.array.languages in order, so a row's position is also its index in
        // language_codes.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.languages)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both arrays must have the same length and order: a tap on position 2 stores the
                // third code.
                Prefs.setLanguage(LangActivity.this, getResources().getStringArray(R.array.language_codes)[position]);
                startActivity(new Intent(LangActivity.this, MenuActivity.class));
                // Finishing takes this screen off the back stack, so Back from the menu leaves
                // instead of returning here.
                finish();
            }
        });
    }
}
