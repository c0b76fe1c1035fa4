/*
 * Shows a list with one row. A tap passes the Quick Charge package name to more.openApp and, only
 * when that returns false, to more.openAppRating; the tests expect the store page when the app
 * isn't installed.
 */
package com.ralveren.memoryoptimizer.Activities.More;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralveren.memoryoptimizer.Activities.Launch.more;

/**
 * Lists the maker's other apps. A tap opens the app when it is installed, else its store page.
 */
public class OtherApplications extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"Quick Charge"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is never read, so any row opens Quick Charge; the application
                // context is passed, not the activity.
                if (!more.openApp(OtherApplications.this.getApplicationContext(), "com.ralveren.quickcharge")) {
                    more.openAppRating(OtherApplications.this.getApplicationContext(), "com.ralveren.quickcharge");
                }
            }
        });
        setContentView(list);
    }
}
