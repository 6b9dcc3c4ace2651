/*
 * Checks the widget from outside: that the manifest registers MyWidgetProvider with MainActivity
 * as its configure activity, and that pictures and taps stay per widget. Two widgets are created
 * through the shadow AppWidgetManager, configured with MainActivityTest's helpers, and their
 * rendered views are read back through that same shadow, which holds the RemoteViews the provider
 * last sent.
 */
package by.elsaro.catswidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetProviderTest {

    private Application application = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));

    private ImageView widgetImage(int widgetID) {
        return widgets.getViewFor(widgetID).findViewById(R.id.widgetImage);
    }

    private int catShown(int widgetID) {
        // getCreatedFromResId gives the drawable's resource id, so results compare directly with
        // R.drawable values.
        return shadowOf(widgetImage(widgetID).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetIsConfiguredByThePicker() throws Exception {
        PackageManager pm = application.getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(
                application.getPackageName());
        // Takes the first receiver for the update action in this package, so MyWidgetProvider must
        // be that one.
        ActivityInfo receiver = pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)
                .get(0).activityInfo;
        assertEquals(MyWidgetProvider.class.getName(), receiver.name);
        XmlResourceParser info = receiver.loadXmlMetaData(pm,
                AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips to the first start tag, the root element of the provider's info, which holds the
        // configure attribute.
        while (info.next() != XmlPullParser.START_TAG) {
        }
        assertEquals(MainActivity.class.getName(), info.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "configure"));
        // The configure action must also resolve to MainActivity, or Android could not start it
        // for a new widget.
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(new Intent(
                AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(
                application.getPackageName()), 0).activityInfo.name);
    }

    @Test
    public void twoWidgetsShowTheirOwnCatsAndOpenThePickerForTheirId() {
        int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_layout, 2);
        // Row 0 gives ids[0] cat_acrobat and row 1 gives ids[1] cat_ball; each widget must read
        // only its own key.
        MainActivityTest.pick(MainActivityTest.open(ids[0]), 0, DialogInterface.BUTTON_POSITIVE);
        MainActivityTest.pick(MainActivityTest.open(ids[1]), 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.cat_acrobat, catShown(ids[0]));
        assertEquals(R.drawable.cat_ball, catShown(ids[1]));

        // The click fires the PendingIntent onUpdate set, and Robolectric records the activity it
        // starts.
        widgetImage(ids[0]).performClick();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ids[0], started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The last update for ids[0] came from the configure step, where onReceive built the array
        // {ids[0]}, so its first entry is ids[0].
        assertEquals(ids[0], started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        // Picked again from the widget, the update carries the forwarded id array.
        MainActivityTest.pick(Robolectric.buildActivity(MainActivity.class, started).setup().get(),
                2, DialogInterface.BUTTON_POSITIVE);
        // Row 2 is cat_banjo; ids[1] keeping cat_ball shows the forwarded array touched only
        // ids[0].
        assertEquals(R.drawable.cat_banjo, catShown(ids[0]));
        assertEquals(R.drawable.cat_ball, catShown(ids[1]));
    }
}
