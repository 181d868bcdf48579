/*
 * Shows a bus seat map for one or two decks and lets the user pick up to maxSeats seats before
 * moving on to passenger entry. onCreate takes the seat list from BusRouteAsync.seats and fills a
 * deck/row/column grid and the static name-to-seat map. setupDeckLayout then sizes the cells,
 * places the steering icon and calls buildDeck for each shown deck, which makes one button per
 * seat. Tapping a seat flips its selection flag (isSemiSleeper), updates selectedSeatNames and the
 * summary, and redraws the icon through getSeatIcon. Saved state keeps the cell width, the
 * selected seats and the shown deck, which onRestoreInstanceState replays onto the buttons built
 * in onCreate.
 */
package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.BusRouteAsync;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.TelbeVik.utils.UiUtils;
import com.norvalia.BasePage;
import com.norvalia.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivateBusSeatLayout extends BasePage {
	/**
	 * Set only in onSaveInstanceState from BusRouteAsync.lastResponse and stored under "_json";
	 * this class never reads it back.
	 */
	String json;
	/**
	 * After onCreate this is the same list object as BusRouteAsync.seats, so the clear in
	 * onBackPressed empties that shared list too.
	 */
	ArrayList<BusTicketInfo> seats;
	/**
	 * Indexed [deck][row][column] using each seat's getBoardingPointId, getTotalSeats and
	 * getAvailableSeats; buildDeck reads only deck indexes 1 and 2.
	 */
	BusTicketInfo[][][] seatGrid;
	/**
	 * Both come from the first seat's getRetryCount and getRefreshInterval, and they bound the
	 * loops in buildDeck and the cell width in setupDeckLayout.
	 */
	int columnCount, rowCount;
	/**
	 * Stays GONE unless an upper deck is detected in onCreate.
	 */
	RadioGroup levelsRadioGroup;
	int cellHeight = 0;
	int cellWidth = 0;
	/**
	 * Read by onSaveInstanceState, onRestoreInstanceState and onResume to decide whether the upper
	 * radio button and deck state matter.
	 */
	int hasUpperDeck = 0; // 0 - false; 1 - true
	/**
	 * Set at most once, by getSeatIcon, to the column of the first seat that has no icon name and
	 * whose column lies strictly between 0 and columnCount; -1 means not found yet.
	 */
	int aisleColumn = -1; // Column for aisle space

	// Which decks are shown (lower, upper)
	boolean[] deckShown = new boolean[2];

	// Margin to each seat button in the table layout
	int seatMargin = 5;

	// Max seats that a user can select
	int maxSeats = 6;

	/**
	 * Static, so it outlives this activity; keys are getRemarks() values, so two seats with the
	 * same text keep only the last one put. It is also handed to BusTicketInfo.setFilterMap on
	 * continue.
	 */
	public static HashMap<String, BusTicketInfo> seatsByName = new HashMap<String, BusTicketInfo>();

	/**
	 * Filled by loadSeatIcons in onCreate before any getSeatIcon lookup runs.
	 */
	HashMap<String, Integer> iconResources = new HashMap<String, Integer>();
	/**
	 * Only saved and restored in this class.
	 */
	int seatWidth = 0;

	/**
	 * Holds names in the order they were tapped, never more than maxSeats; this list is sent to
	 * the passenger page.
	 */
	ArrayList<String> selectedSeatNames = new ArrayList<String>();
	ArrayList<Double> fares = new ArrayList<Double>();

	/**
	 * Only cleared, in onBackPressed, within this class.
	 */
	ArrayList<BusTicketInfo> pendingSeats = new ArrayList<BusTicketInfo>();

	private boolean hasSelectedSeats() {
		return selectedSeatNames.size() != 0;
	}

	/**
	 * Gets the icon for a seat
	 * 
	 * @param seat
	 *            - the seat to get the icon for
	 * 
	 * @return Returns the drawable icon for the seat, or 0 if it has none
	 */
	int getSeatIcon(BusTicketInfo seat) {
		// Seats flagged isVolvo get no background drawable at all.
		if (seat.isVolvo())
			return 0;

		// The icon key is "ico_" + deck type + selected part + status + gender + orientation, with
		// empty parts dropping out. For example, a sleeper with getRating 2 that is not selected,
		// isAc true and isPromo false gives "ico_sleeper_available_male_h".
		String seatTypeName = "";
		String seatDeckTypeName = "";
		String seatGenderName = "";
		String seatOrientation = "";
		String seatSelectedTypeName = "";

		if (seat.isSleeper()) {
			seatDeckTypeName = "sleeper";
			// getRating 2 picks the horizontal icon and getArrivalHour 2 the vertical one; these
			// are the same values buildDeck multiplies by seatSize for width and height.
			if (seat.getRating() == 2) {
				seatOrientation = "_h";
			} else if (seat.getArrivalHour() == 2) {
				seatOrientation = "_v";
			}
		} else {
			// A non-sleeper whose getRemarks is blank gets no deck type, so it falls to the
			// no-icon branch below.
			if (seat.getRemarks().trim().length() > 0)
				seatDeckTypeName = "seater";
		}

		// isSemiSleeper is the selection flag flipped in onSeatButtonClick; a selected seat skips
		// status and gender, giving keys such as "ico_seater_selected".
		if (seat.isSemiSleeper()) {
			seatSelectedTypeName = "_selected";
		} else {
			// isAc true means free to book and is also the condition buildDeck uses to attach a
			// click listener.
			seatTypeName = seat.isAc() ? "_available" : "_booked";
			seatGenderName = seat.isPromo() ? "_female" : "_male";
		}

		if (seatDeckTypeName.trim().length() > 0)
			return iconResources.get("ico_" + seatDeckTypeName
					+ seatSelectedTypeName + seatTypeName + seatGenderName
					+ seatOrientation);
		else {
			// For example, with columnCount 5, a seat at column 2 with no icon sets aisleColumn to
			// 2, while column 0 or column 5 leaves it at -1.
			if (aisleColumn == -1) {
				if (seat.getAvailableSeats() > 0
						&& seat.getAvailableSeats() < columnCount) {
					aisleColumn = seat.getAvailableSeats();
				}
			}
			return 0;
		}
	}

	public void showContent() {
		// Reverses showLoading; here the back button and error image become INVISIBLE, so they
		// keep their space, whereas showLoading makes them GONE.
		findViewById(ViewIds.levels).setVisibility(View.VISIBLE);
		findViewById(ViewIds.footer).setVisibility(View.VISIBLE);
		findViewById(ViewIds.scrollView).setVisibility(View.VISIBLE);

		findViewById(ViewIds.loadingAlert).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.progressBar).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.errorImageView).setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets up the rectangle grid layout
	 */
	void setupDeckLayout() {
		try {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// Only the lower relative layout receives the steering row built below; the upper one
			// is just shown or hidden.
			final RelativeLayout[] deckRelativeLayouts = {
					(RelativeLayout) findViewById(ViewIds.lowerDeckRelativeLayout),
					(RelativeLayout) findViewById(ViewIds.upperDeckRelativeLayout) };

			// Calculate the cell width only if not set
			if (cellWidth < 1) {
				// Sets the cell width
				int padding = getResources().getDimensionPixelSize(
						R.dimen.activity_horizontal_margin) * 2;
				// The width is split over at least 6 columns. For example, with 1080 px, 60 px
				// padding and 5 columns, this gives (1080 - 60) / 6 = 170. A columnCount of 0
				// throws ArithmeticException first, which the catch below reports, so no deck is
				// built. The height keeps the ratio 82 : GRID_BUTTON_WIDTH to the width.
				cellWidth = (displayMetrics.widthPixels - padding)
						/ columnCount;
				if (columnCount < 6)
					cellWidth = (displayMetrics.widthPixels - padding) / 6;
				cellHeight = cellWidth * 82
						/ AppConstants.GRID_BUTTON_WIDTH;
			}

			// Sets the default deck to be shown
			if (deckShown[0]) {
				// deckShown[0] is set true in onCreate before this runs, so the lower deck starts
				// visible and the upper one hidden.
				findViewById(ViewIds.lowerDeckLinearLayout).setVisibility(
						View.VISIBLE);
				findViewById(ViewIds.upperDeckLinearLayout).setVisibility(
						View.GONE);
				findViewById(ViewIds.lowerDeckRelativeLayout).setVisibility(
						View.VISIBLE);
				findViewById(ViewIds.upperDeckRelativeLayout).setVisibility(
						View.GONE);
			}

			// Invisible spacer as wide as all columns but the last, so the steering icon placed
			// RIGHT_OF it sits over the last column. Its ID is one more than the icon's, so the
			// two differ and the RIGHT_OF rule can find it.
			View firstSpace = new View(PrivateBusSeatLayout.this);
			firstSpace.setId(rowCount * 10 + AppConstants.DISPLAY_WIDTH
					+ columnCount + 2);

			ImageView steeringIconImageView;
			steeringIconImageView = new ImageView(PrivateBusSeatLayout.this);
			steeringIconImageView
					.setImageResource(BusModuleDrawables.steering_icon);
			steeringIconImageView.setScaleType(ImageView.ScaleType.CENTER);
			steeringIconImageView.setId(rowCount * 10 + AppConstants.DISPLAY_WIDTH
					+ columnCount + 1);

			// Steering size and margins scale with the cell width by fixed ratios over
			// GRID_BUTTON_WIDTH, using integer division.
			int steeringWidth = cellWidth * 64
					/ AppConstants.GRID_BUTTON_WIDTH;
			int steeringHeight = cellWidth * 72
					/ AppConstants.GRID_BUTTON_WIDTH;

			int topLeftMargin = cellWidth
					* 21
					/ AppConstants.GRID_BUTTON_WIDTH;
			// The integer division runs before the multiply by 1.5, so if cellWidth * 5 /
			// GRID_BUTTON_WIDTH gives 3, the margin is (int) 4.5 = 4.
			int bottomRightMargin = (int) (cellWidth * 5
					/ AppConstants.GRID_BUTTON_WIDTH * 1.5);

			// Forces icon width plus two left margins to equal exactly one cell, absorbing
			// rounding; for example cellWidth 170, steeringWidth 130 and topLeftMargin 19 give
			// diff 2 and a width of 132.
			if (cellWidth != steeringWidth + topLeftMargin + topLeftMargin) {
				int diff = (cellWidth
						- (steeringWidth + topLeftMargin + topLeftMargin));
				steeringWidth += diff;
			}

			// Likewise the height becomes cellHeight minus two bottomRightMargin; the spacer uses
			// the same height so the row lines up.
			if (cellHeight != steeringHeight + bottomRightMargin
					+ bottomRightMargin) {
				int diff = (cellHeight
						- (steeringHeight + bottomRightMargin + bottomRightMargin));
				steeringHeight += diff;
			}

			// With columnCount 1 the spacer is zero wide and the icon sits at the left edge.
			RelativeLayout.LayoutParams firstSpaceLayoutParams = new RelativeLayout.LayoutParams(
					cellWidth * (columnCount - 1), steeringHeight);

			firstSpace.setLayoutParams(firstSpaceLayoutParams);
			deckRelativeLayouts[0].addView(firstSpace);

			RelativeLayout.LayoutParams ovalSteeringLayoutParams = new RelativeLayout.LayoutParams(
					steeringWidth, steeringHeight);
			ovalSteeringLayoutParams.setMargins(topLeftMargin,
					bottomRightMargin, 2, bottomRightMargin);
			ovalSteeringLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			ovalSteeringLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					firstSpace.getId());
			steeringIconImageView.setLayoutParams(ovalSteeringLayoutParams);
			deckRelativeLayouts[0].addView(steeringIconImageView);

			// Deck numbers are 1-based here and match the deck index used in seatGrid.
			if (deckShown[0])
				buildDeck(1);

			if (deckShown[1])
				buildDeck(2);

		} catch (Exception ex) {
			// Any exception here, including the division by a zero columnCount, ends up in this
			// alert, and views already added stay in place.
			ex.printStackTrace();
			BasePage.showAlert(
					PrivateBusSeatLayout.this,
					"Unable to load the data. Please retry or choose another bus",
					BusModuleDrawables.error);
		}
	}

	/**
	 * Builds a deck of a bus
	 * 
	 * @param deckNumber
	 *            - Starting from 1
	 */
	void buildDeck(int deckNumber) {

		final LinearLayout[] deckLinearLayouts = {
				(LinearLayout) findViewById(ViewIds.lowerDeckLinearLayout),
				(LinearLayout) findViewById(ViewIds.upperDeckLinearLayout) };

		// Seat size splits the display width into 9 parts regardless of columnCount; for example
		// 1080 px with seatMargin 5 gives (1080 - 45 - 10) / 9 = 113.
		@SuppressWarnings("deprecation")
		int seatSize = (getWindowManager().getDefaultDisplay().getWidth() - (seatMargin * 9) - 10)
				/ 9;

		// Table row parameters
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		// Table layout parameters
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT, 1f);

		TableRow tableRow;
		TableLayout table;

		// Index is used for the ID of the button
		int index = 0;

		table = new TableLayout(PrivateBusSeatLayout.this);
		tableLayoutParams.setMargins(10, 20, 10, 20);
		table.setLayoutParams(tableLayoutParams);

		// rowCount and columnCount must not exceed seats.size(), the grid's row and column
		// dimensions set in onCreate.
		for (int i = 0; i < rowCount; i++) {
			tableRow = new TableRow(PrivateBusSeatLayout.this);
			for (int j = 0; j < columnCount; j++) {
				BusTicketInfo seat = seatGrid[deckNumber][i][j];
				if (seat == null) {
					// No seat so do not add it to the view
					// Add a blank space to maintain the space
					Button blankButton = new Button(PrivateBusSeatLayout.this);
					// An empty cell still takes its column slot in the TableRow, but with zero
					// size; it is the only button that uses index as its ID.
					blankButton.setId(index);
					blankButton.setBackgroundResource(0);
					blankButton.setLayoutParams(new TableRow.LayoutParams(0, 0));
					tableRow.addView(blankButton);
				} else {

					// A seat is drawn only when its own deck equals the deck being built.
					if (seat.getBoardingPointId() == deckNumber) {

						Button seatButton = new Button(
								PrivateBusSeatLayout.this);
						// The getDepartureHour value becomes the button ID, and
						// onRestoreInstanceState later finds the button by that same value.
						seatButton.setId(seat.getDepartureHour());

						seatButton.setTextColor(getResources().getColor(
								R.color.btn_text_shadow));
						seatButton.setText(seat.getRemarks());

						int iconResource = getSeatIcon(seat);
						seatButton.setBackgroundResource(iconResource);

						// Size is in seatSize units: getRating() cells wide and getArrivalHour()
						// cells high, so rating 2 and arrival 1 with seatSize 113 give a 226 x 113
						// button.
						TableRow.LayoutParams seatLayoutParams = new TableRow.LayoutParams(
								seat.getRating() * seatSize,
								seat.getArrivalHour() * seatSize);

						// The first column of the lower deck gets 30 px extra on the right,
						// widening the gap after it.
						if (deckNumber == 1 && j == 0) {
							seatLayoutParams.setMargins(seatMargin + 10,
									seatMargin, seatMargin + 30, seatMargin);
						} else {
							seatLayoutParams.setMargins(seatMargin + 10,
									seatMargin, seatMargin, seatMargin);
						}

						seatButton.setPadding(0, 0, 0, 0);
						seatButton.setTextSize(10);
						seatButton.setLayoutParams(seatLayoutParams);

						// Used for access the seat
						if (seat.isAc()) {
							// Only seats with isAc true become clickable; the tag holds
							// getRemarks, the key onSeatButtonClick uses in seatsByName.
							seatButton.setTag(seat.getRemarks());
							seatButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											// Exceptions from a tap are printed and dropped, so
											// the page keeps running.
											try {
												onSeatButtonClick(v);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						}

						tableRow.addView(seatButton);
					}
				}
				// Counts every cell, drawn seat or blank, so a blank cell's ID equals row *
				// columnCount + column.
				index++;
			}

			tableRow.setLayoutParams(tableRowParams);
			table.addView(tableRow);
		}
		// deckNumber 1 maps to the lower layout and 2 to the upper one.
		deckLinearLayouts[deckNumber - 1].addView(table);
	}

	/**
	 * Loads the seat icons to the map
	 */
	void loadSeatIcons() {
		// Seat - Status - Gender - Orientation (For Sleeper)
		iconResources.put("ico_seater_booked",
				BusModuleDrawables.ico_seater_booked);
		// Booked seats look the same whether or not the key carries "_male"; only the female
		// booked variant differs.
		iconResources.put("ico_seater_booked_male",
				BusModuleDrawables.ico_seater_booked);
		iconResources.put("ico_seater_booked_female",
				BusModuleDrawables.ico_seater_booked_female);

		iconResources.put("ico_seater_available",
				BusModuleDrawables.ico_seater_available);
		iconResources.put("ico_seater_available_female",
				BusModuleDrawables.ico_seater_female);
		iconResources.put("ico_seater_available_male",
				BusModuleDrawables.ico_seater_male);

		// Selected keys carry no status or gender, matching what getSeatIcon builds for a seat
		// with isSemiSleeper true.
		iconResources.put("ico_seater_selected",
				BusModuleDrawables.ico_seater_selected);

		iconResources.put("ico_sleeper_booked_h",
				BusModuleDrawables.ico_sleeper_booked_h);
		iconResources.put("ico_sleeper_booked_male_h",
				BusModuleDrawables.ico_sleeper_booked_h);
		iconResources.put("ico_sleeper_booked_female_h",
				BusModuleDrawables.ico_sleeper_booked_female_h);

		iconResources.put("ico_sleeper_available_h",
				BusModuleDrawables.ico_sleeper_available_h);
		iconResources.put("ico_sleeper_available_female_h",
				BusModuleDrawables.ico_sleeper_female_h);
		iconResources.put("ico_sleeper_available_male_h",
				BusModuleDrawables.ico_sleeper_male_h);

		iconResources.put("ico_sleeper_selected_h",
				BusModuleDrawables.ico_sleeper_selected_h);

		iconResources.put("ico_sleeper_booked_v",
				BusModuleDrawables.ico_sleeper_booked_v);
		iconResources.put("ico_sleeper_booked_male_v",
				BusModuleDrawables.ico_sleeper_booked_v);
		iconResources.put("ico_sleeper_booked_female_v",
				BusModuleDrawables.ico_sleeper_booked_female_v);

		iconResources.put("ico_sleeper_available_v",
				BusModuleDrawables.ico_sleeper_available_v);
		iconResources.put("ico_sleeper_available_female_v",
				BusModuleDrawables.ico_sleeper_female_v);
		iconResources.put("ico_sleeper_available_male_v",
				BusModuleDrawables.ico_sleeper_male_v);

		iconResources.put("ico_sleeper_selected_v",
				BusModuleDrawables.ico_sleeper_selected_v);
	}

	public void showLoading() {
		// Called first in onCreate so the progress views show while the grid and seat buttons are
		// built.
		findViewById(ViewIds.scrollView).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.levels).setVisibility(View.INVISIBLE);
		findViewById(ViewIds.footer).setVisibility(View.INVISIBLE);

		findViewById(ViewIds.loadingAlert).setVisibility(View.VISIBLE);
		findViewById(ViewIds.progressBar).setVisibility(View.VISIBLE);
		findViewById(ViewIds.backButton).setVisibility(View.GONE);
		findViewById(ViewIds.errorImageView).setVisibility(View.GONE);
	}

	void addFare(BusTicketInfo seat) {
		// Keeps each distinct positive fare of a clickable seat once; fares 500, 500, 0 and 650
		// yield [500.0, 650.0]. contains compares by Double.equals.
		if (!fares.contains(seat.getFareAmount())) {
			if (seat.getFareAmount() > 0) {
				if (seat.isAc())
					fares.add(seat.getFareAmount());
			}
		}
	}

	/**
	 * Shows the selected seat names and their total fare
	 */
	public void updateSelectionSummary() {
		// Names are joined with ", " in selection order, for example "A1, A2"; with nothing
		// selected the text and total become "" and "0".
		String selectedSeatsText = "";
		double totalFare = 0;

		for (int i = 0; i < selectedSeatNames.size(); i++) {
			BusTicketInfo seat = seatsByName.get(selectedSeatNames.get(i));
			selectedSeatsText = selectedSeatsText + seat.getRemarks();
			// totalFare is a double, so fractional parts of each fare are kept. For example, fares
			// of 450.5 and 450.5 give 901.
			totalFare += seat.getFareAmount();

			if (i != selectedSeatNames.size() - 1)
				selectedSeatsText = selectedSeatsText + ", ";
		}

		((TextView) findViewById(ViewIds.selectedSeatsTextView))
				.setText(selectedSeatsText);

		((TextView) findViewById(ViewIds.totalFareTextView)).setText(new java.text.DecimalFormat("0.##").format(totalFare)
				+ "");

		hasSelectedSeats();
	}

	@Override
	public void onBackPressed() {
		Log.i("OnBack Pressed", "");

		try {
			// Clearing the shared seat lists and the upper-deck flag makes the next layout start
			// from fresh data; failures here are printed and do not stop navigation.
			seats.clear();
			pendingSeats.clear();
			BasePage.upperDeckFound = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starts the bus list page, then super finishes this page.
		startActivity(new Intent(this, PrivateBusList.class));
		super.onBackPressed();
	}

	public void onContinueButtonClick(View v) {
		try {

			// Continues if there is a selected seat
			if (hasSelectedSeats()) {
				// Only the names go into the intent; the full seat objects travel through
				// setFilterMap with the static map.
				Intent intent = new Intent(PrivateBusSeatLayout.this,
						PrivateBusPassengerInfo.class);

				// Send the selected seat name
				intent.putExtra(AppConstants.selectedSeatsKey,
						selectedSeatNames);

				new BusTicketInfo().setFilterMap(seatsByName);

				startActivity(intent);
				// Finishing removes this page, so going back from the passenger page does not
				// return here.
				finish();
			}

			// Displays an error message when no seat is selected
			else {
				Toast.makeText(PrivateBusSeatLayout.this,
						"Select a seat to continue", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: icons are loaded before any getSeatIcon call, and deckShown is set before
		// setupDeckLayout reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatebusseatlayout);
		showLoading();

		seats = new ArrayList<BusTicketInfo>();
		loadSeatIcons();

		// Set the initial deck as lower deck, which is 1
		{
			deckShown[0] = true;
			deckShown[1] = false;
		}

		initPage();
		// The static seats has the seats from the last shown seat layout
		seats = BusRouteAsync.seats;

		// All seats have the same column and row count
		columnCount = seats.get(0).getRetryCount();
		rowCount = seats.get(0).getRefreshInterval();

		levelsRadioGroup = (RadioGroup) findViewById(ViewIds.levelsRadioGroup);
		levelsRadioGroup.setVisibility(View.GONE);

		// The upper deck and its selector appear when upperDeckFound is set or the saved state had an
		// upper deck. onStop and onBackPressed reset the flag.
		if (BasePage.upperDeckFound || (savedInstanceState != null
				&& savedInstanceState.containsKey("isUpperDeckShown"))) {
			hasUpperDeck = 1;
			levelsRadioGroup.setVisibility(View.VISIBLE);
			deckShown[1] = true;
		}

		try {
			// Maximum of 3 decks
			seatGrid = new BusTicketInfo[3][seats.size()][seats.size()];
		} catch (Exception e) {
			e.printStackTrace();
		}

		UiUtils.applyRupeeTypeface(this, ((TextView) findViewById(ViewIds.totalFareRupeesTextView)));

		// Each seat records its fare, is mapped by name and placed in its grid slot; two seats at
		// the same deck, row and column leave only the later one in the grid.
		for (int i = 0; i < seats.size(); i++) {
			BusTicketInfo seat = seats.get(i);

			addFare(seat);
			seatsByName.put(seat.getRemarks(), seat);

			int deck = seat.getBoardingPointId();
			int seatRow = seat.getTotalSeats();
			int seatColumn = seat.getAvailableSeats();
			seatGrid[deck][seatRow][seatColumn] = seat;
		}

		// Runs only after the grid is filled, because buildDeck reads seats from it.
		setupDeckLayout();

		showContent();
		findViewById(ViewIds.backButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
		return true;
	}

	public void onLowerButtonClick(View v) {
		if (deckShown[0]) {
			UiUtils.fadeIn(findViewById(ViewIds.lowerDeckLinearLayout));
			
			findViewById(ViewIds.upperDeckLinearLayout).setVisibility(
					View.GONE);
			findViewById(ViewIds.lowerDeckRelativeLayout).setVisibility(
					View.VISIBLE);
			findViewById(ViewIds.upperDeckRelativeLayout).setVisibility(
					View.GONE);
		} else {
			findViewById(ViewIds.lowerDeckLinearLayout).setVisibility(
					View.GONE);
			findViewById(ViewIds.upperDeckLinearLayout).setVisibility(
					View.GONE);
			UiUtils.fadeIn(findViewById(ViewIds.lowerDeckRelativeLayout));
			findViewById(ViewIds.upperDeckRelativeLayout).setVisibility(
					View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();

		// Sign-out is passed on as a local "drawer_menu" broadcast carrying the logout label;
		// every item returns true.
		if (itemId == ViewIds.action_signout) {
			Intent intent = new Intent("drawer_menu");
			intent.putExtra("menu_name",
					getResources().getString(StringResourceIds.btn_logout));
			LocalBroadcastManager.getInstance(
					PrivateBusSeatLayout.this).sendBroadcast(intent);
		} else if (itemId == ViewIds.action_recharge_status) {
			new BasePage().showLastRecharge(this);
		} else if (itemId == android.R.id.home) {
			this.onBackPressed();
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has built the buttons, so findViewById with each seat's
		// getDepartureHour finds them; a missing button throws and reaches the alert below.
		super.onRestoreInstanceState(savedInstanceState);

		try {
			cellWidth = savedInstanceState.getInt("_cellWidth");
			seatWidth = savedInstanceState.getInt("_seatWidth");

			// Selected seats
			ArrayList<BusTicketInfo> selectedSeats = savedInstanceState
					.getParcelableArrayList("_selectedSeatsArray");
			if (selectedSeats != null) {
				selectedSeatNames.clear();
				BusTicketInfo seat;
				for (int i = 0; i < selectedSeats.size(); i++) {
					seat = selectedSeats.get(i);
					selectedSeatNames.add(seat.getRemarks());
					// The restored seat objects replace the map entries, bringing back their
					// selection flag, so getSeatIcon draws the selected icon.
					seatsByName.put(seat.getRemarks(), seat);
					findViewById(seat.getDepartureHour()).setBackgroundResource(
							getSeatIcon(seat));
					((Button) findViewById(seat.getDepartureHour()))
							.setText(seat.getRemarks());
				}
			}

			updateSelectionSummary();

			// Both handlers run so the saved deck is the one shown last: a saved 0 calls upper
			// then lower, ending on the lower deck.
			if (hasUpperDeck == 1) {
				if (savedInstanceState.getInt("isUpperDeckShown") == 0) {
					onUpperButtonClick(null);
					onLowerButtonClick(null);

				} else {
					onLowerButtonClick(null);
					onUpperButtonClick(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			BasePage.showAlert(
					PrivateBusSeatLayout.this,
					"Unable to load the data. Please retry or choose another bus",
					BusModuleDrawables.error);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Each selected seat object is saved from the map, so its selection flag travels with it
		// in the parcel.
		json = BusRouteAsync.lastResponse;
		savedInstanceState.putString("_json", json);

		savedInstanceState.putInt("_seatWidth", seatWidth);
		savedInstanceState.putInt("_cellWidth", cellWidth);

		// Selected seats
		ArrayList<BusTicketInfo> selectedSeats = new ArrayList<BusTicketInfo>();
		for (int i = 0; i < selectedSeatNames.size(); i++) {
			selectedSeats.add(seatsByName.get(selectedSeatNames.get(i)));
		}
		savedInstanceState.putParcelableArrayList("_selectedSeatsArray",
				selectedSeats);

		// The deck key is written only when there is an upper deck, since onCreate treats its mere
		// presence as an upper deck.
		if (hasUpperDeck == 1) {
			savedInstanceState
					.putInt("isUpperDeckShown",
							((RadioButton) findViewById(ViewIds.upper))
									.isChecked() ? 1 : 0);
		}

		// The upper seat table is hidden here; onResume shows it again when the upper radio button
		// is checked.
		findViewById(ViewIds.upperDeckLinearLayout).setVisibility(View.GONE);
	}

	public void onSeatButtonClick(View view) throws Exception {

		// The tag has the seat name
		String seatName = (String) view.getTag();

		// Get the seat info from the Hash Map with all the seats
		BusTicketInfo seat = seatsByName.get(seatName);

		// Toggle the selection
		// True = selected / False = not
		seat.setSemiSleeper(!seat.isSemiSleeper());

		// Deselecting removes the name; the limit below applies only when adding.
		if (!seat.isSemiSleeper()){
			selectedSeatNames.remove(seatName);			
		}
		else {

			// If the maximum number of seats are selected then the following
			// message is shown
			if (maxSeats <= selectedSeatNames.size()) {
				Toast.makeText(
						PrivateBusSeatLayout.this,
						"You can select maximum of " + maxSeats + " seats.",
						Toast.LENGTH_SHORT).show();

				seat.setSemiSleeper(!seat.isSemiSleeper());
			} else {
				selectedSeatNames.add(seatName);
				((Button) view).setText(seat.getRemarks());
			}

		}

		// Re adds to the map with the new info
		seatsByName.put(seatName, seat);

		// The summary and icon update after the flag has its final value, so a rejected tap leaves
		// the same icon.
		updateSelectionSummary();

		view.setBackgroundResource(getSeatIcon(seat));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag means a fresh start of this page shows no upper deck unless it is set
		// again.
		BasePage.upperDeckFound = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the hiding done in onSaveInstanceState when the user returns with the upper deck
		// chosen.
		if (hasUpperDeck == 1
				&& ((RadioButton) findViewById(ViewIds.upper)).isChecked())
			findViewById(ViewIds.upperDeckLinearLayout).setVisibility(View.VISIBLE);
	}

	public void onUpperButtonClick(View v) {
		// Shows the upper seat table and hides both relative layouts, so the steering row, which
		// lives only in the lower one, is hidden.
		if (deckShown[1]) {
			findViewById(ViewIds.lowerDeckLinearLayout).setVisibility(
					View.GONE);
			UiUtils.fadeIn(findViewById(ViewIds.upperDeckLinearLayout));
			findViewById(ViewIds.lowerDeckRelativeLayout).setVisibility(
					View.GONE);
			findViewById(ViewIds.upperDeckRelativeLayout).setVisibility(
					View.GONE);
		} else {
			findViewById(ViewIds.lowerDeckLinearLayout).setVisibility(
					View.GONE);
			findViewById(ViewIds.upperDeckLinearLayout).setVisibility(
					View.GONE);
			findViewById(ViewIds.lowerDeckRelativeLayout).setVisibility(
					View.GONE);
			UiUtils.fadeIn(findViewById(ViewIds.upperDeckRelativeLayout));
		}
	}
}
