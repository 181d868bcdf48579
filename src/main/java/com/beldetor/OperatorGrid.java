/*
 * Shows the operators for one service in a two-column grid. onCreate reads the "TAG" extra and
 * maps it to a service id resource and a short service code. It loads the list with
 * getOperatorList and shows the "none" text when the list is empty. The list, the code and TAG
 * then go to OperatorAdapter. Both the on-screen back image and the system back action go to
 * HomePage.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorItem;
import com.beldetor.adapter.OperatorAdapter;

import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {

	private RecyclerView recyclerView;
	private OperatorAdapter adapter;

	private ArrayList<OperatorItem> operators;
	private String serviceId = "";
	private String serviceCode = "";

	@Override
	public void onBackPressed() {
		// Back goes to HomePage, not to the previous activity: CLEAR_TOP removes any activities
		// stacked above an existing HomePage, and "backpage" is set to "home".
		Intent in = new Intent(OperatorGrid.this, HomePage.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("backpage", "home");
		startActivity(in);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}

	/**
	 * Holds the "TAG" extra, which selects the service here and is passed on to the adapter.
	 */
	String TAG;

	TextView none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operator_list);

		initPage();


		ImageView backbutton = (ImageView) findViewById(R.id.back);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		none = (TextView) findViewById(R.id.none);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayout cust = (LinearLayout) findViewById(R.id.cust);

		Intent intent = getIntent();
		TAG = intent.getStringExtra("TAG");

		// Prepaid is matched against a literal and postpaid against the lbl_postpaid resource,
		// both ignoring case. Any other TAG falls back to DTH. For example, "PREPAID" gives
		// prepaidserviceid with code "pr", and "dth" gives dthserviceid with code "d".
		if (TAG.equalsIgnoreCase("prepaid")) {
			serviceId = getResources().getString(R.string.prepaidserviceid);
			serviceCode = "pr";
		} else if (TAG.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
			serviceId = getResources().getString(R.string.postpaidserviceid);
			serviceCode = "po";
		}else{
			serviceId = getResources().getString(R.string.dthserviceid);
			serviceCode = "d";
		}

		// Missing storage permissions are requested with request code 1. The result is not
		// awaited, so the list loads either way.
		String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!BasePage.hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
		}


		operators = new ArrayList<>();
		operators = getOperatorList(OperatorGrid.this, serviceId, serviceCode, "OperatorGrid");
		// On an empty list the "none" text is shown, and the adapter is still attached with that
		// empty list.
		if(operators.size() == 0)
		{
			none.setVisibility(View.VISIBLE);
		}

		adapter = new OperatorAdapter(OperatorGrid.this, R.layout.gridview_operator_row, operators, serviceCode, TAG);
		adapter.notifyDataSetChanged();
		recyclerView.setAdapter(adapter);
	}



}
