/*
 * Shows a bus seat map as a grid and lets the user pick seats before moving on to passenger entry.
 * onCreate takes the seat list from BusSeatAsync.seatList and the per-seat fare from the intent.
 * Each tap on a cell is routed by the seat's status string to selectSeat or deselectSeat, which
 * replace the list entry, refresh the grid and adjust the selected count and the total fare. A
 * comma-separated text of seat numbers is kept in step with the selection. The Done button passes
 * that text and the count to STBusPassengerInfo, and Back clears the adapter and returns to
 * STBusList.
 */
package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.SeatLayoutAdapter;
import com.TelbeVik.BusAsyncLib.BusSeatAsync;
import com.TelbeVik.BusBeans.BusSeatDetail;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;

import java.util.ArrayList;

public class STBusSeatLayout extends BasePage  {


	/**
	 * onCreate replaces this with the list held by BusSeatAsync, so every set call here changes
	 * that same shared list object.
	 */
	ArrayList<BusSeatDetail> seatList = new ArrayList<BusSeatDetail>();
	GridView seatGrid;
	SeatLayoutAdapter seatAdapter;
	BusSeatDetail seatBean;
	TextView selectedSeatText,selectedFareText;
	Button doneButton;
	/**
	 * Per-seat fare from the intent, 0.0 when the extra is missing; the total shown is fare times
	 * selectedCount.
	 */
	Double fare;
	/**
	 * Seat numbers of the current selection, comma separated, in the order they were tapped.
	 */
	StringBuilder selectedSeats;
	int selectedCount=0;
	/**
	 * Upper limit checked before each selection; taps beyond it show a toast instead.
	 */
	int maxSeats =6;
	BasePage basePage = new BasePage();
	
	/**
	 * Replaces the entry at pos with a new one carrying the given status and lowers the count.
	 * Example: with a fare of 450.0, going from three seats to two shows "900.0".
	 */
	public void deselectSeat(int pos,int seatNo,String boardingPoint,int rowNo,int coloumnNo,String passangerName,String ticketNumber,String boardingID){
		seatList.set(pos, new BusSeatDetail(seatNo, boardingPoint, rowNo, coloumnNo, passangerName, ticketNumber, boardingID));
		seatAdapter.notifyDataSetChanged();
		seatGrid.invalidateViews();
		selectedCount--;
		selectedFareText.setText(""+(fare*selectedCount));
	}
	
	/**
	 * Same replacement as deselectSeat but raises the count. Example: with a fare of 450.0, the
	 * first seat shows "450.0" and a second shows "900.0".
	 */
	public void selectSeat(int pos,int seatNo,String boardingPoint,int rowNo,int coloumnNo,String passangerName,String ticketNumber,String boardingID){
		seatList.set(pos, new BusSeatDetail(seatNo, boardingPoint, rowNo, coloumnNo, passangerName, ticketNumber, boardingID));
		seatAdapter.notifyDataSetChanged();
		seatGrid.invalidateViews();
		selectedCount++;
		selectedFareText.setText(""+(fare*selectedCount));
	}

	/**
	 * The parent's back handling runs first, then the adapter is emptied and STBusList is started
	 * before this activity finishes.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		seatAdapter.clear();
		Intent i = new Intent(STBusSeatLayout.this,STBusList.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stbus_seat_layout);
		fare = getIntent().getDoubleExtra(AppConstants.fareKey, 0.0);
		seatBean = new BusSeatDetail();
		selectedSeatText = (TextView)findViewById(ViewIds.selectedSeat);
		selectedFareText = (TextView)findViewById(ViewIds.selectedfare);
		seatGrid = (GridView)findViewById(ViewIds.gridView1);
		doneButton= (Button)findViewById(ViewIds.doneButton);
		// The column count comes from the static sequence value on BusSeatDetail.
		seatGrid.setNumColumns(BusSeatDetail.getSequence());
		// BusSeatAsync must have filled this list before the activity starts; the adapter shows
		// the same list.
		seatList = BusSeatAsync.seatList;		
		seatAdapter = new SeatLayoutAdapter(this,R.layout.seat_grid_row,seatList);
		seatGrid.setAdapter(seatAdapter);
		
		selectedSeats = new StringBuilder();
		
		seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				BusSeatDetail tmpBean  = seatList.get(position);
				
				// The tap's branch is chosen by the status held in boardingPoint. Comparisons
				// ignore case, and a status matching none of the branches does nothing.
				String seatStatus = tmpBean.getBoardingPoint();
				
				// a free seat ("1") or free ladies seat ("3") gets selected, up to maxSeats
					if(seatStatus.equalsIgnoreCase("1")  ){
					if(selectedCount<maxSeats){
				
					// The replacement entry gets the status "Selected" and the boardingID "1".
					selectSeat(position, tmpBean.getSeatNumber(), "Selected", tmpBean.getRowNumber(),tmpBean.getColumnNumber() , tmpBean.getPassengerName(), tmpBean.getTicketNumber(), "1");
					
					// selectSeat has already raised the count, so a value of 1 means the first
					// seat, which takes no leading comma. Taps on 12 and then 7 give "12,7".
					if(selectedCount==1){
						selectedSeats.append(""+tmpBean.getSeatNumber());
					}
					else{
						selectedSeats.append(","+tmpBean.getSeatNumber());
					}
					selectedSeatText.setText(selectedSeats.toString());
					}
					else
					{
						Toast.makeText(STBusSeatLayout.this,"Maximum 6 Seat Allow", Toast.LENGTH_LONG).show();
					}
				}
					
				else
					if(seatStatus.equalsIgnoreCase("3")  ){
							if(selectedCount<maxSeats){
								// Ladies seats are marked "LadiesSelected" with boardingID "3".
								selectSeat(position, tmpBean.getSeatNumber(), "LadiesSelected", tmpBean.getRowNumber(),tmpBean.getColumnNumber() , tmpBean.getPassengerName(), tmpBean.getTicketNumber(), "3");
								if(selectedCount==1){
									selectedSeats.append(""+tmpBean.getSeatNumber());
								}
								else{
									selectedSeats.append(","+tmpBean.getSeatNumber());
								}
								selectedSeatText.setText(selectedSeats.toString());
					}
							else
							{
								Toast.makeText(STBusSeatLayout.this,"Maximum 6 Seat Allow", Toast.LENGTH_LONG).show();
							}
							}
				else if(seatStatus.equalsIgnoreCase("BOOKED")){
					Toast.makeText(STBusSeatLayout.this,"Already Booked", Toast.LENGTH_LONG).show();
				}
				else if(seatStatus.equalsIgnoreCase("Selected") || seatStatus.equalsIgnoreCase("LadiesSelected")){
						// The restored status comes from getStatus on the tapped entry, and the
						// count drops by one.
						deselectSeat(position, tmpBean.getSeatNumber(), tmpBean.getStatus(), tmpBean.getRowNumber(),tmpBean.getColumnNumber() , tmpBean.getPassengerName(), tmpBean.getTicketNumber(), "3");
						// rebuild the comma separated list without the deselected seat
						String[] tmp = selectedSeats.toString().split(",");
						// Empties the builder so that only the seat numbers being kept are
						// appended back.
						selectedSeats.delete(0, selectedSeats.length());
						
						int counter =0;
						for(int i=0;i<tmp.length;i++){
							// Each part is trimmed and compared with the deselected number, and
							// counter decides whether a comma goes first. Removing 7 from "12,7,9"
							// leaves "12,9".
							if(!tmp[i].trim().equalsIgnoreCase(""+tmpBean.getSeatNumber())){
								if(counter==0){
									selectedSeats.append(tmp[i].toString());
								}
								else{
									selectedSeats.append(","+tmp[i].toString());
								}
								counter++;
							}
						}
						selectedSeatText.setText(selectedSeats.toString());
							
					}
				
				
				
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// At least one seat must be selected before moving on.
				if(selectedCount<1){
					showAlert(STBusSeatLayout.this,"Please select a seat.",BusModuleDrawables.error);
				}
				else{
					try{
						Intent i = new Intent(STBusSeatLayout.this,STBusPassengerInfo.class);
						// The next screen receives the visible seat text, not the builder.
						i.putExtra(AppConstants.selectedSeatsKey, selectedSeatText.getText().toString());
						i.putExtra(AppConstants.seatCountKey,selectedCount);
						startActivity(i);
						finish();
						}
						catch (Exception e){
							e.printStackTrace();
							}
					}
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog that BasePage left open when the activity leaves the
		// foreground.
		BasePage.dismissProgress();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater menuInflater = getMenuInflater();

			// When currentLevel has reached levelCount, menu_rt is used; otherwise menu_signout is
			// used.
			if (AppConstants.currentLevel >= AppConstants.levelCount) {
				menuInflater.inflate(BusModuleMenus.menu_rt, menu);
			} else {
				menuInflater.inflate(BusModuleMenus.menu_signout, menu);
			}
		} catch (NumberFormatException numberFormatException) {

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == ViewIds.action_signout) {

			// Sign-out is sent as a local broadcast with the action "drawer_menu" and the logout
			// label as menu_name, for a receiver elsewhere to handle.
			Intent i = new Intent("drawer_menu");
			i.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
			LocalBroadcastManager.getInstance(this)
					.sendBroadcast(i);

		} else if (itemId == ViewIds.action_recharge_status) {
            BasePage basePage = new BasePage();
            basePage.showLastRecharge(this);
		}

		return true;
	}

}
