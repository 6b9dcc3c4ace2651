/*
 * Keeps each home-screen widget's picture in step with the cat stored under "catid_" plus its id
 * in the "catswidget" preferences, and makes a tap on that picture open MainActivity for the same
 * widget. onReceive turns an update broadcast that carries a single id but no id array into an
 * onUpdate call for that one id, and passes every other broadcast to the base class, which calls
 * onUpdate with the array it finds. onUpdate reads the preferences at update time, so the cat must
 * be stored before the update is sent.
 */
package by.elsaro.catswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * Shows on each widget the cat that MainActivity stored for its id, and opens MainActivity for
 * that id when the widget is tapped.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // MainActivity's broadcast carries no id array when the picker came from the configure
        // step; its single id then names the widget.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
            int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Without an id extra the update goes to INVALID_APPWIDGET_ID; returning keeps the
            // base class from handling the same broadcast a second time.
            onUpdate(context, AppWidgetManager.getInstance(context), new int[] { widgetID });
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sp = context.getSharedPreferences("catswidget", Context.MODE_PRIVATE);
        for (int widgetID : appWidgetIds) {
            // updateAppWidget replaces the widget's whole view, so every pass builds a fresh
            // RemoteViews and must set both the image and the click intent again.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // A widget with no stored cat keeps its layout's own picture.
            int icon = sp.getInt("catid_" + widgetID, 0);
            if (icon != 0) {
                views.setImageViewResource(R.id.widgetImage, icon);
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            // Passing the whole id array on lets a later update from the picker carry it, so
            // onReceive hands that update to the base class.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // The widget id as request code gives each widget its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widgetImage, pendingIntent);
            // FLAG_UPDATE_CURRENT makes a later update swap the extras of this widget's existing
            // PendingIntent instead of keeping the old ones.
            appWidgetManager.updateAppWidget(widgetID, views);
        }
    }
}
