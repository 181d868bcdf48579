/*
 * Shows a news list and sends the user back to the home screen. onCreate installs the crash
 * handler, sets up the page, wires the back image to onBackPressed and binds the ListView to a
 * SearchableArrayAdapter. onBackPressed finishes this screen and starts HomePage with a "backpage"
 * extra of "home".
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvalia.AsyncLib.NewsListTask;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.SearchableArrayAdapter;

public class NewsTickerActivity extends BaseActivity {
	ListView newsListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportlist);
		// The handler is process-wide, and it is set only when the current one is not already a
		// CrashReporter, so creating this screen again does not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
		}
		initPage();
		getResources().getString(R.string.news);
		
		final ImageView back_btn = (ImageView) findViewById(R.id.back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		newsListView = (ListView) findViewById(R.id.list_report);
		// Rows come from the shared NewsListTask.newsList as it stands when the screen is created.
		SearchableArrayAdapter adapter = new SearchableArrayAdapter(
				NewsTickerActivity.this,
				R.layout.newsticker_list_item,
				R.id.textView2,
				NewsListTask.newsList);
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(NewsTickerActivity.this);
		newsListView.setAdapter(adapter);
		
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent back_home = new Intent(this, HomePage.class);
		back_home.putExtra("backpage", "home");
		// If HomePage is already in the task, CLEAR_TOP closes every activity above it before this
		// intent is delivered.
		back_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(back_home);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
}
