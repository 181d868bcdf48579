/*
 * Runs two chained countdowns against a server-given expiry: first how long the QR stays valid,
 * then the time left until the hard expiry. Both timers live in static fields, so one pair runs
 * per process, and each start cancels the previous pair through cancelTimers. The callback
 * receives onQrExpired when the first phase ends, onTimeoutTick each second of the second phase,
 * and onFinished when everything is over or the input cannot be used. cancelTimers should be
 * called when the screen goes away, because running timers keep references to the TextView and the
 * callback.
 */
package com.beldetor.upiCollectDialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QrTimerManager {

    /**
     * Static, so a second caller's start replaces and cancels the first caller's timers.
     */
    private static CountDownTimer expiryTimer;
    private static CountDownTimer timeoutTimer;

    public interface CountdownCallback {
        void onTimeoutTick(String timeText);
        void onFinished();
        void onQrExpired();
    }

    /**
     * Cancels and nulls both timers; calling it when nothing runs is harmless.
     */
    public static void cancelTimers() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * apiDateTime is the expiry instant as "yyyy-MM-dd HH:mm:ss" in device-local time. First, "QR
     * Valid For" counts down the lesser of validity and time left. Then onQrExpired fires and the
     * rest up to expiry goes through onTimeoutTick. For example, 300 s left with 120 s validity gives
     * 02:00, then about 180 s of timeout.
     */
    public static void startExpiryCountdown(String apiDateTime, long validitySeconds,
                                            TextView txtQrTimer, CountdownCallback callback) {

        // Cancelling first keeps an old countdown from writing to the same views alongside the new
        // one.
        cancelTimers();

        try {
            // A new formatter is created on every call; the text is read in the device's default
            // time zone, so an expiry sent in another zone shifts every computed time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Malformed or null text throws, which ends in the catch and then onFinished.
            Date expiryDate = sdf.parse(apiDateTime);

            if (expiryDate == null) {
                callback.onFinished();
                return;
            }

            long expiryTime = expiryDate.getTime();
            final long currentTime = System.currentTimeMillis();
            long diffMillis = expiryTime - currentTime;

            // An expiry already in the past skips both phases.
            if (diffMillis <= 0) {
                txtQrTimer.setText("Expired");
                callback.onFinished();
                return;
            }

            long validityMillis = validitySeconds * 1000;
            // With validity 0 s, countdownMillis is 0, so CountDownTimer finishes at once and the
            // timeout phase starts immediately.
            long countdownMillis = validityMillis > diffMillis ? diffMillis : validityMillis;

            expiryTimer = new CountDownTimer(countdownMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Seconds are floored, so 119,999 ms left shows 01:59.
                    long totalSeconds = millisUntilFinished / 1000;
                    long minutes = totalSeconds / 60;
                    long seconds = totalSeconds % 60;
                    String timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    txtQrTimer.setText("QR Valid For : " + timeText);
                }

                public void onFinish() {
                    txtQrTimer.setText("QR Expired");
                    callback.onQrExpired();
                    // Only expiryTime is passed on; the second phase recomputes its length from
                    // the clock rather than assuming the first phase ended on time.
                    startTimeoutCountdown(expiryTime, txtQrTimer, callback);
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished();
        }
    }

    private static void startTimeoutCountdown(long expiryTime, TextView txtQrTimer, CountdownCallback callback) {

        long currentTime = System.currentTimeMillis();
        // When validity was at least the time left, the first phase ran to the expiry itself, so
        // this is zero or negative and onFinished fires with no timeout phase.
        long remainingMillis = expiryTime - currentTime;

        if (remainingMillis <= 0) {
            callback.onFinished();
            return;
        }

        timeoutTimer = new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {

                long totalSeconds = millisUntilFinished / 1000;
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                String timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                // Unlike the first phase, this phase does not write the tick to the TextView; the
                // callback decides how to show it.
                callback.onTimeoutTick("" + timeText);
            }

            public void onFinish() {
                txtQrTimer.setText("Time Out");
                callback.onFinished();
            }
        }.start();
    }
}
