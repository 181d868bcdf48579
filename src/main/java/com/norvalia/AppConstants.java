package com.norvalia;

import android.app.AlertDialog;
import android.location.Location;

import com.norvalia.BeansLib.DthOffer;
import com.norvalia.BeansLib.ListEntry;
import com.norvalia.BeansLib.MenuItem3;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every field is a mutable static shared across the whole process and lost when the process ends.
 */
public class AppConstants {
    /**
     * Stays null until some code assigns a location.
     */
    public static Location location = null;

    public static String ninthValue;
    public static String tenthValue;
    public static String eleventhValue;


    /**
     * The Text fields start as "" but the Value fields start as null, so Value fields need a null
     * check before use.
     */
    public static String eighteenthText = "";
    public static String fareKey = "fare";
    public static String fromCityKey = "seFromCity";
    public static String toCityKey = "seToCity";
    /**
     * This key contains a space, and lookups must match it exactly.
     */
    public static String seatCountKey = "Seat Count";
    public static String selectedSeatsKey = "SeatSelectedList";
    public static String nineteenthText = "";
    public static String twentiethText = "";
    public static String twentyFirstText = "";
    public static String twentySecondText = "";
    public static String twentyThirdText = "";
    public static String twentyFourthText = "";

    public static String fourteenthValue;
    public static String fifteenthValue;
    public static String sixteenthValue;
    public static String seventeenthValue;
    public static String eighteenthValue;
    public static String nineteenthValue;

    /**
     * The logged-in user; logout clears it.
     */
    public static String currentUser;
    public static String secondValue;
    public static String thirdValue;

    public static String twelfthText = "";
    public static String thirteenthText = "";
    public static String fourteenthText = "";
    public static String fifteenthText = "";
    public static String sixteenthText = "";
    public static String seventeenthText = "";

    public static String fourthValue;
    public static String fifthValue;
    public static String sixthValue;
    public static String seventhValue;
    public static String eighthValue;

    public static int sixthNumber = 1;
    public static int seventhNumber = 2;
    public static int eighthNumber = 0;
    /** Request code of the Novity payment screen the hub starts. */
    public static int novityRequestCode = 33;
    public static int thirdNumber = 1;
    public static int fourthNumber = 2;
    public static int fifthNumber = 0;

    public static int GRID_BUTTON_WIDTH = 106;
    public static int DISPLAY_WIDTH = 3000;


    public static int REQUEST_SENDER_REGISTRATION = 1;
    public static int REQUEST_ADD_RECIPIENT = 2;

    public static int fourteenthNumber = 1;
    public static int fifteenthNumber = 2;

    public static int sixteenthNumber = 6;
    public static int seventeenthNumber = 7;

    public static int eleventhNumber = 1;
    public static int REQUEST_TIMEOUT = 1000 * 60;


    public static String firstText = "";
    public static String secondText = "";
    public static String thirdText = "";
    public static String fourthText = "";
    public static String fifthText = "";
    public static String sixthText = "";
    public static String seventhText = "";
    public static String eighthText = "";
    public static String ninthText = "";
    public static String tenthText = "";
    public static String eleventhText = "";


    /**
     * The app's version and the server's, from the login reply (MVER, VER): the hub loads the
     * service list only when the app is not behind.
     */
    public static int localVersion = 0;
    public static int serverVersion = 0;
    /**
     * Null until assigned.
     */
    public static Date journeyDate;


    public static char charZero = '0', charOne = '1';
    public static char defaultSeparator = '|';
    public static int twentiethNumber = 0, twentyFirstNumber = 0;

    public static String requestKey = "sRequest";
    public static String themeName = "Default Theme";
    /**
     * These lists are null until assigned.
     */
    public static ArrayList<MenuItem3> menuItems;

    public static ArrayList<ListEntry> firstEntries, secondEntries, thirdEntries;
    public static ArrayList<DthOffer> dthOffers;
    public static String twelfthValue, thirteenthValue;
    /**
     * Member levels: the logged-in member's level and the level that holds the retailers.
     */
    public static int currentLevel, levelCount;

    /**
     * Postpaid's payment choice: the member's wallet level and the limit above which online payment
     * is offered (the login reply's CWT and CTI).
     */
    public static int selectionLevel, selectionLimit;

    /**
     * Menu and service tile labels, read from the string resources by BasePage's label loaders.
     */
    public static String registrationLabel, topUpLabel, topUpRequestListLabel, voucherLabel, voucherSummaryLabel,
            mDebitLabel, walletTransferLabel, lowBalanceMemberLabel, prepaidLabel, dthLabel, fasttagLabel, postpaidLabel;

    /**
     * The bus trip being searched and booked: route and bus ids, from and to city codes and ids,
     * departure and arrival times, bus type, and up to six passengers' name, age and gender.
     */
    public static String rid = "", fromCode, toCode, selectedBusTypeId, selectedBusType;
    public static String lid;
    public static int fromCityId, toCityId;
    public static String selectedDepartureTime, selectedArrivalTime;
    /**
     * The bus report the home screen asked for (TY_BookReport or TY_CancelReport).
     */
    public static String reportMethodName;

    /**
     * Which job the ticket-id dialog does (cancelMode or statusMode), and the results the
     * temporary-booking dialog hands to its host (seatBlockTimeoutAction releases the held seats).
     */
    public static int dialogMode, cancelMode = 1, statusMode = 2;
    public static int confirmBooking = 1, confirmOnlinePayment = 2, cancelBooking = 3, seatBlockTimeoutAction = 4;

    public static String passengerName1, passengerAge1, passengerGender1, passengerName2, passengerAge2, passengerGender2,
            passengerName3, passengerAge3, passengerGender3, passengerName4, passengerAge4, passengerGender4,
            passengerName5, passengerAge5, passengerGender5, passengerName6, passengerAge6, passengerGender6;

    /**
     * Package-private, unlike every other field here.
     */
    static AlertDialog alertDialog;

}
