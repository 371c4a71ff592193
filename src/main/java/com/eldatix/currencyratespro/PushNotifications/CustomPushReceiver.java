/*
 * Receives Parse push broadcasts and turns each one into a local alert notification. onPushReceive
 * reads the JSON payload from the intent's com.parse.Data extra and takes its alert text. It hands
 * that text to showNotification, which registers a notification channel with a bundled sound and
 * posts a notification that opens Splash when tapped. Dismiss and open events are passed straight
 * to the library's default handling.
 */
package com.eldatix.currencyratespro.PushNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.eldatix.currencyratespro.R;
import com.eldatix.currencyratespro.Splash;
import com.parse.Parse;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    private Intent lastIntent;

    /**
     * Builds and posts the alert notification, with tickerMsg as the ticker and notificationMsg as
     * the body.
     */
    public void showNotification(String tickerMsg, String notificationMsg) {

        // Get the nofication manager
        NotificationManager notificationManager = (NotificationManager)
                Parse.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // URI of the sound bundled with the app
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                Parse.getApplicationContext().getPackageName() + "/" + R.raw.pricealert);

        // These attributes reach the device only through the channel below, so they apply from
        // Android 8.0 on; on earlier versions the builder's setSound call is what plays soundUri.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // create notification channel for Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its sound, lights or
            // importance, so edits to these settings only take effect where the channel is new.
            // The id must also match the one given to the builder below, or the notification has
            // no channel on Android 8.0 and later.
            NotificationChannel notificationChannel = new NotificationChannel("exchange_channel", "exchange_channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("exchange_channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(soundUri, audioAttributes);
            notificationChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Intent myIntent = new Intent(Parse.getApplicationContext(), Splash.class);
        // With CLEAR_TOP, if Splash is already in the task, the activities above it are closed
        // instead of a second Splash being stacked on top.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(Parse.getApplicationContext(), 0, myIntent,
                PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // default settings for the notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(Parse.getApplicationContext(), "exchange_channel")
                        .setLargeIcon(BitmapFactory.decodeResource(Parse.getApplicationContext().getResources(),
                                R.drawable.app_icon180))
                        .setSmallIcon(R.drawable.app_icon180)
                        .setContentTitle(Parse.getApplicationContext().getString(R.string.app_name))
                        .setContentText(notificationMsg).setAutoCancel(true)
                        .setSound(soundUri).setTicker(tickerMsg)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        // Post a notification
        if (notificationManager != null) {
            // The fixed id means each new push replaces the notification already shown instead of
            // adding another beside it.
            notificationManager.notify(2341, mBuilder.build());
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        try {
            // The push payload arrives as a JSON string under this extra. Because
            // super.onPushReceive is not called, the library's default notification is not built
            // here, and the one from showNotification is posted instead.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            lastIntent = intent;

            // getString throws JSONException when the payload has no alert key; that lands in the
            // catch below, so nothing is posted and the error is only logged.
            String notificationMsg = json.getString("alert");
            Log.d("CustomPushReceiver", "onPushReceive: " + notificationMsg);
            // An empty ticker is passed, so only the body text comes from the push.
            showNotification("",notificationMsg);

        } catch (JSONException e) {
            Log.e("CustomPushReceiver", "Push message json exception: " + e.getMessage());
        }
    }
}
