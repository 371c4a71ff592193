/*
 * Runs the alerts screen and the push receiver under Robolectric against the Parse server named in
 * parse_server. The server helper is used to seed data and to check the stored user, installation
 * and UserAlerts records. Other helpers wait for the screen's lists and labels, pick currencies on
 * the spinners, and read stored rates straight from the app's SQLite file. The tests cover
 * registration on first open, adding alerts with input checks, the starting amount, switching and
 * deleting alerts, and push notifications.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlertsTest extends AppTestBase {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends one request to the Parse server and returns the reply as JSON. Any failure, including
     * an HTTP error status, which makes getInputStream throw, becomes an AssertionError; the login
     * check relies on this.
     */
    JSONObject server(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(context.getString(R.string.parse_server) + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    JSONArray query(String path, String key, String value) {
        try {
            // Builds a Parse where clause such as {"username":"name"}, URL-encoded, and returns
            // the "results" array.
            return server("GET", path + "?where=" + URLEncoder.encode(new JSONObject().put(key, value).toString(), "UTF-8"), null).getJSONArray("results");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    String pref(String key) {
        return CurrencyUtils.getPref(context, key);
    }

    Activity_alerts openAlerts(Intent intent) {
        Activity_alerts a = open(Activity_alerts.class, intent).get();
        // Waits until the screen has registered a user, set its list adapter and filled both
        // currency labels. Tests can then read the pref and the list right away.
        waitFor(() -> !pref(PrefKeys.PARSE_USER_ID_KEY).equals("-1") && a.alertsList.getAdapter() != null
                && a.fromCurrencyLabel.length() > 0 && a.toCurrencyLabel.length() > 0);
        return a;
    }

    View row(Activity_alerts a, int i) {
        // Waits until row i is laid out before returning it.
        waitFor(() -> a.alertsList.getChildCount() > i);
        return a.alertsList.getChildAt(i);
    }

    void select(Activity_alerts a, String to, String from) {
        for (int i = 0; i < a.currencyItems.size(); i++) {
            // The left spinner picks the to currency and the right spinner picks the from
            // currency. The labels are then awaited because the screen updates them after the
            // selection.
            if (a.currencyItems.get(i).code.equals(to)) a.leftSpinner.setSelection(i);
            if (a.currencyItems.get(i).code.equals(from)) a.rightSpinner.setSelection(i);
        }
        waitFor(() -> a.toCurrencyLabel.getText().toString().equals(to) && a.fromCurrencyLabel.getText().toString().equals(from));
    }

    void assertDialog(Activity_alerts a, int body) {
        // Validation errors are shown by starting Dialog, so the check reads the next started
        // activity and its "body" extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Dialog.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(body), next.getStringExtra("body"));
    }

    String storedRate(String from, String to) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CurrencyUtils.getDatabaseDirectory(context) + "arabiccurrencyconverter.sqlite", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select zrate from zexchangerate where zfromcurrency=(select z_pk from zcurrency where zcode=?) and ztocurrency=(select z_pk from zcurrency where zcode=?)", new String[] {from, to});
        c.moveToFirst();
        // Formatted with two decimals in Locale.US, the form that is compared with
        // alertAmountEdit.
        String rate = String.format(Locale.US, "%.2f", c.getFloat(0));
        db.close();
        return rate;
    }

    @Test
    public void openingFromTheMenuRegistersTheUserAndListsItsAlerts() throws Exception {
        // Opens alerts through the main menu, so the Intent checked is the one
        // onOptionsItemSelected starts.
        shadowOf(startApp().get()).clickMenuItem(R.id.menu_alerts);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_alerts.class.getName(), intent.getComponent().getClassName());
        openAlerts(intent);
        String id = pref(PrefKeys.PARSE_USER_ID_KEY), name = pref(PrefKeys.USERNAME_KEY);
        JSONArray users = query("users", "username", name);
        assertEquals(1, users.length());
        assertEquals(id, users.getJSONObject(0).getString("objectId"));
        // The password is this installation's own: the name with a password fixed in the code does not log in.
        assertThrows(AssertionError.class, () -> server("GET", "login?username=" + name + "&password=password", null));
        // Registration also ties an installation record to the user id; it is awaited because it
        // may lag behind the user record.
        waitFor(() -> query("installations", "userUniqueId", id).length() == 1);
        String alert = "{\"fromCurrency\":\"SAR\",\"toCurrency\":\"EGP\",\"condition\":\"<\",\"alertAmount\":13.5,\"isActive\":true,\"userUniqueId\":\"%s\"}";
        server("POST", "classes/UserAlerts", String.format(alert, id));
        // An alert of another user, which must not be listed.
        server("POST", "classes/UserAlerts", String.format(alert, "someone-else"));
        // An own alert with no alertAmount, which must still be listed, with the amount shown as
        // 0.000.
        server("POST", "classes/UserAlerts", String.format(alert.replace("\"alertAmount\":13.5,", ""), id));
        Activity_alerts again = openAlerts(null);
        // Two rows: the two own alerts, with the other user's alert filtered out.
        waitFor(() -> again.alertsList.getCount() == 2);
        // Row texts are from currency, operator, amount with three decimals, and to currency. The
        // operator shown is the opposite of the stored "<".
        assertEquals(Arrays.asList("SAR", ">", "13.500", "EGP"), texts(row(again, 0)));
        assertEquals(Arrays.asList("SAR", ">", "0.000", "EGP"), texts(row(again, 1)));
        // Reopening reuses the registered user instead of creating another one.
        assertEquals(1, query("users", "username", name).length());
    }

    @Test
    public void addingAnAlertStoresItWithTheSentOperatorAndListsIt() throws Exception {
        Activity_alerts a = openAlerts(null);
        String id = pref(PrefKeys.PARSE_USER_ID_KEY);
        a.alertAmountEdit.setText("");
        a.addAlertButton.performClick();
        // An empty amount is refused with the enteralertamount message.
        assertDialog(a, R.string.enteralertamount);
        select(a, "SAR", "SAR");
        a.alertAmountEdit.setText("2");
        a.addAlertButton.performClick();
        // The same currency on both sides is refused with the cantconverttoself message, and
        // nothing reaches the server.
        assertDialog(a, R.string.cantconverttoself);
        assertEquals(0, query("classes/UserAlerts", "userUniqueId", id).length());

        select(a, "EUR", "USD");
        a.alertAmountEdit.setText("1.25");
        a.addAlertButton.performClick();
        waitFor(() -> a.alertsList.getCount() == 1);
        JSONObject stored = query("classes/UserAlerts", "userUniqueId", id).getJSONObject(0);
        // The stored condition is "<" while the screen shows ">": what is sent is the opposite of
        // the operator label.
        assertEquals("USD < EUR 1.25 true", stored.getString("fromCurrency") + " " + stored.getString("condition") + " "
                + stored.getString("toCurrency") + " " + stored.getDouble("alertAmount") + " " + stored.getBoolean("isActive"));
        assertEquals(Arrays.asList("USD", ">", "1.250", "EUR"), texts(row(a, 0)));

        // Tapping the operator label flips it to "<", so the next alert is stored as ">".
        a.operatorLabel.performClick();
        assertEquals("<", a.operatorLabel.getText().toString());
        a.alertAmountEdit.setText("0.5");
        a.addAlertButton.performClick();
        waitFor(() -> a.alertsList.getCount() == 2);
        JSONArray all = query("classes/UserAlerts", "userUniqueId", id);
        assertEquals(">", all.getJSONObject(1).getString("condition"));
        // The new row shows "<", again the opposite of its stored condition.
        assertEquals(Arrays.asList("USD", "<", "0.500", "EUR"), texts(row(a, 1)));
    }

    @Test
    public void amountStartsWithTheStoredRateOfThePair() {
        Activity_alerts a = openAlerts(null);
        assertEquals("EUR", a.toCurrencyLabel.getText().toString());
        assertEquals("USD", a.fromCurrencyLabel.getText().toString());
        // The screen starts on USD to EUR with the stored USD→EUR rate as the amount.
        assertEquals(storedRate("USD", "EUR"), a.alertAmountEdit.getText().toString());
        select(a, "EGP", "SAR");
        // A new pair reloads the amount from that pair's stored rate.
        waitFor(() -> a.alertAmountEdit.getText().toString().equals(storedRate("SAR", "EGP")));
        Activity_alerts again = openAlerts(null);
        // The last selected pair is shown again when the screen is reopened.
        assertEquals(Arrays.asList("SAR", "EGP"), Arrays.asList(again.fromCurrencyLabel.getText().toString(), again.toCurrencyLabel.getText().toString()));
        assertEquals(storedRate("SAR", "EGP"), again.alertAmountEdit.getText().toString());
    }

    @Test
    public void switchingAnAlertOffAndOnAndDeletingItChangesTheServerAndTheList() throws Exception {
        openAlerts(null);
        String id = pref(PrefKeys.PARSE_USER_ID_KEY);
        server("POST", "classes/UserAlerts", "{\"fromCurrency\":\"USD\",\"toCurrency\":\"AED\",\"condition\":\">\",\"alertAmount\":3.7,\"isActive\":true,\"userUniqueId\":\"" + id + "\"}");
        Activity_alerts a = openAlerts(null);
        waitFor(() -> a.alertsList.getCount() == 1);
        // Switches the alert off and then on again. Each time the adapter item, the server's
        // isActive and the alarm drawable must all agree.
        for (boolean active : new boolean[] {false, true}) {
            row(a, 0).findViewById(R.id.img_alarm).performClick();
            waitFor(() -> ((Models.Trade) a.alertsList.getAdapter().getItem(0)).active == active);
            assertEquals(active, query("classes/UserAlerts", "userUniqueId", id).getJSONObject(0).getBoolean("isActive"));
            ImageView alarm = row(a, 0).findViewById(R.id.img_alarm);
            assertEquals(active ? R.drawable.alarm_active : R.drawable.alarm_inactive, shadowOf(alarm.getDrawable()).getCreatedFromResId());
        }
        row(a, 0).findViewById(R.id.img_delete).performClick();
        waitFor(() -> a.alertsList.getCount() == 0);
        // Deleting removes the alert from the list and from the server.
        assertEquals(0, query("classes/UserAlerts", "userUniqueId", id).length());
    }

    Intent push(String data) {
        // A broadcast shaped like a Parse push, carrying its JSON payload in the "com.parse.Data"
        // extra.
        return new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("com.parse.Data", data);
    }

    @Test
    public void pushWithAnAlertTextPostsANotificationThatOpensSplash() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // A payload with "alert" must post exactly one notification showing that text.
        context.sendBroadcast(push("{\"alert\":\"USD > 3.70 AED\"}"));
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("USD > 3.70 AED", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent must start Splash.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());
        manager.cancelAll();
        // A payload without "alert" must post nothing; settle lets the broadcast finish before the
        // count is checked.
        context.sendBroadcast(push("{\"title\":\"x\"}"));
        settle();
        assertEquals(0, shadowOf(manager).size());
    }
}
