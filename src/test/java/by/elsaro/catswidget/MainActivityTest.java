/*
 * Drives MainActivity under Robolectric the way the home screen and the user would. place creates
 * a widget through the shadow AppWidgetManager, open starts the picker with a configure intent for
 * that id, and tap or pick click a list row and then a button of the dialog it shows. Work posted
 * to the main looper runs only when a test idles it, so tap idles once for the dialog and pick
 * idles again for the button's handler. The helpers are static so MyWidgetProviderTest and Start
 * can reuse them; the tests then check the "catswidget" preferences and the activity's result.
 */
package by.elsaro.catswidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Places a widget as the home screen does. */
    static int place() {
        // The returned id is the key every later step uses, both for the "catid_" entry and for
        // the configure intent.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    /** Opens the picker as Android opens a widget's configure activity. */
    static MainActivity open(int widgetID) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // setup() runs the activity through create, start and resume, so the list is laid out
        // before a test clicks it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps a row, then the dialog's button, whose handler is left queued. */
    static void tap(MainActivity activity, int position, int button) {
        ListView listView = activity.findViewById(R.id.listView1);
        // No row view is given; the position serves as both position and row id.
        listView.performItemClick(null, position, position);
        // Idling runs what the click posted, so the dialog exists before getLatestAlertDialog
        // reads it.
        shadowOf(getMainLooper()).idle();
        // getLatestAlertDialog returns the most recent dialog, so each tap must show a new one
        // before this line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Taps a row, then the dialog's button, and runs all that follows. */
    static void pick(MainActivity activity, int position, int button) {
        tap(activity, position, button);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsTheCatsAndInflatesTheMenu() {
        MainActivity activity = open(place());
        ListView listView = activity.findViewById(R.id.listView1);
        ListAdapter adapter = listView.getAdapter();
        // The 60 rows, from cat_acrobat at 0 to shadow_whale at 59, pin both the list's length and
        // its order.
        assertEquals(60, adapter.getCount());
        assertEquals(R.drawable.cat_acrobat, ((Cat) adapter.getItem(0)).icon);
        assertEquals(R.drawable.shadow_whale, ((Cat) adapter.getItem(59)).icon);
        View row = adapter.getView(1, null, listView);
        assertEquals("Cat Ball", ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        // A PopupMenu only supplies an empty Menu to pass in; true means the options menu is
        // shown.
        assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, listView).getMenu()));
    }

    @Test
    public void cancelKeepsThePickerAndOkStoresTheCatForTheWidget() {
        int widgetID = place();
        MainActivity activity = open(widgetID);
        SharedPreferences sp = activity.getSharedPreferences("catswidget", Activity.MODE_PRIVATE);
        // Cancel on row 3 writes nothing and leaves the picker open, so the same activity can pick
        // again.
        pick(activity, 3, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(sp.contains("catid_" + widgetID));
        assertFalse(activity.isFinishing());

        pick(activity, 3, DialogInterface.BUTTON_POSITIVE);
        // Row 3 is cat_bat, stored under this widget's own key.
        assertEquals(R.drawable.cat_bat, sp.getInt("catid_" + widgetID, 0));
        // Android adds a widget only if its configure activity returns RESULT_OK with the widget's
        // id in the result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetID, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okWithNoExtrasStoresTheCatUnderTheInvalidID() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, 0, DialogInterface.BUTTON_POSITIVE);
        // Runs the OK handler alone: Robolectric, unlike Android, fails an update for an id that
        // no widget holds.
        shadowOf(getMainLooper()).runOneTask();
        // INVALID_APPWIDGET_ID is 0, so the cat lands under the key "catid_0".
        assertEquals(R.drawable.cat_acrobat, activity.getSharedPreferences("catswidget",
                Activity.MODE_PRIVATE).getInt("catid_" + AppWidgetManager.INVALID_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }
}
