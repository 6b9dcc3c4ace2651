/*
 * Shows a scrollable list of cat pictures under a banner ad and lets the user pick one for a
 * home-screen widget. onCreate builds the cats list with fillList and hands that same list to
 * CatArrayAdapter, so a clicked row's position indexes straight into cats. Confirming the dialog
 * reads the widget id from the launching intent and stores the chosen drawable id in the
 * "catswidget" preferences under a per-widget key. It then broadcasts a widget update to
 * MyWidgetProvider, returns RESULT_OK with that id and closes.
 */
package by.elsaro.catswidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    
    protected ListView listView;
    /**
     * Built by fillList; its order is both the row order on screen and the index that
     * savePreferences uses.
     */
    protected List<Cat> cats;
    /**
     * Stays at the invalid-id constant until the OK button handler reads the real id from the
     * launching intent; savePreferences builds its key from it, so it must be set first.
     */
    protected int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Builds a fresh list on each call, so the adapter must be created after this runs. Each entry
     * pairs a drawable resource id with a label, and insertion order fixes the positions: position
     * 0 is Cat Acrobat and position 1 is Cat Ball. Labels need not be unique, because the stored
     * value is the icon id, not the name.
     */
    protected void fillList() {
        if (this.cats != null) {
            this.cats.clear();
        }
        this.cats = new ArrayList<Cat>();
        cats.add(new Cat(R.drawable.cat_acrobat,    "Cat Acrobat"));
        cats.add(new Cat(R.drawable.cat_ball,       "Cat Ball"));
        cats.add(new Cat(R.drawable.cat_banjo,      "Cat Banjo"));
        cats.add(new Cat(R.drawable.cat_bat,        "Cat Bat"));
        cats.add(new Cat(R.drawable.cat_bd,         "Cat BD"));
        cats.add(new Cat(R.drawable.cat_birdhouse,  "Cat Birdhouse"));
        cats.add(new Cat(R.drawable.cat_box,        "Cat Box"));
        cats.add(new Cat(R.drawable.cat_cage,       "Cat Cage"));
        cats.add(new Cat(R.drawable.cat_cart,       "Cat Cart"));
        cats.add(new Cat(R.drawable.cat_clean,      "Cat Clean"));
        cats.add(new Cat(R.drawable.cat_cupid,      "Cat Cupid"));
        cats.add(new Cat(R.drawable.cat_drink,      "Cat Drink"));
        cats.add(new Cat(R.drawable.cat_drunk,      "Cat Drunk"));
        cats.add(new Cat(R.drawable.cat_eyes,       "Cat Eyes"));
        cats.add(new Cat(R.drawable.cat_fat,        "Cat Fat"));
        cats.add(new Cat(R.drawable.cat_fight,      "Cat Fight"));
        cats.add(new Cat(R.drawable.cat_fish,       "Cat Fish"));
        cats.add(new Cat(R.drawable.cat_fisht,      "Cat Fisht"));
        cats.add(new Cat(R.drawable.cat_food,       "Cat Food"));
        cats.add(new Cat(R.drawable.cat_fridge,     "Cat Fridge"));
        cats.add(new Cat(R.drawable.cat_ghost,      "Cat Ghost"));
        cats.add(new Cat(R.drawable.cat_gift,       "Cat Gift"));
        cats.add(new Cat(R.drawable.cat_grumpy,     "Cat Grumpy"));
        cats.add(new Cat(R.drawable.cat_hiss,       "Cat Hiss"));
        cats.add(new Cat(R.drawable.cat_hungry,     "Cat Hungry"));
        cats.add(new Cat(R.drawable.cat_lady,       "Cat Lady"));
        cats.add(new Cat(R.drawable.cat_laptop_two, "Cat Laptop 2"));
        cats.add(new Cat(R.drawable.cat_laptop,     "Cat Laptop"));
        cats.add(new Cat(R.drawable.cat_makeup,     "Cat Makeup"));
        cats.add(new Cat(R.drawable.cat_mask,       "Cat Mask"));
        cats.add(new Cat(R.drawable.cat_moustache,  "Cat Moustache"));
        cats.add(new Cat(R.drawable.cat_mummy,      "Cat Mummy"));
        cats.add(new Cat(R.drawable.cat_paper,      "Cat Paper"));
        cats.add(new Cat(R.drawable.cat_phone,      "Cat Phone"));
        cats.add(new Cat(R.drawable.cat_pirate,     "Cat Pirate"));
        cats.add(new Cat(R.drawable.cat_plain,      "Cat Plain"));
        cats.add(new Cat(R.drawable.cat_poo,        "Cat Poo"));
        cats.add(new Cat(R.drawable.cat_pumpkin,    "Cat Pumpkin"));
        cats.add(new Cat(R.drawable.cat_purr,       "Cat Purr"));
        cats.add(new Cat(R.drawable.cat_radio,      "Cat Radio"));
        cats.add(new Cat(R.drawable.cat_rascal,     "Cat Rascal"));
        cats.add(new Cat(R.drawable.cat_sing,       "Cat Sing"));
        cats.add(new Cat(R.drawable.cat_skull,      "Cat Skull"));
        cats.add(new Cat(R.drawable.cat_sleep,      "Cat Sleep"));
        cats.add(new Cat(R.drawable.cat_slippers,   "Cat Slippers"));
        cats.add(new Cat(R.drawable.cat_smoke,      "Cat Smoke"));
        cats.add(new Cat(R.drawable.cat_tied,       "Cat Tied"));
        cats.add(new Cat(R.drawable.cat_toilet,     "Cat Toilet"));
        cats.add(new Cat(R.drawable.cat_torture,    "Cat Torture"));
        cats.add(new Cat(R.drawable.cat_upsidedown, "Cat Upsidedown"));
        cats.add(new Cat(R.drawable.cat_vampire,    "Cat Vampire"));
        cats.add(new Cat(R.drawable.cat_vote,       "Cat Vote"));
        cats.add(new Cat(R.drawable.cat_walk,       "Cat Walk"));
        cats.add(new Cat(R.drawable.cat_wizard,     "Cat Wizard"));
        cats.add(new Cat(R.drawable.cat_yarn,       "Cat Yarn"));
        cats.add(new Cat(R.drawable.shadow_cat,     "Cat Shadow"));
        cats.add(new Cat(R.drawable.shadow_fly,     "Cat Fly"));
        cats.add(new Cat(R.drawable.shadow_lady,    "Cat Lady"));
        cats.add(new Cat(R.drawable.shadow_lion,    "Cat Lion"));
        cats.add(new Cat(R.drawable.shadow_whale,   "Cat Whale"));
    }

    /**
     * Renders each row of rowlayout with the cat's decoded bitmap and label, indexing the list
     * passed to the constructor by row position.
     */
    private class CatArrayAdapter extends ArrayAdapter<Cat> {
        
        private List<Cat> cats;
        /**
         * Set anew in every getView call, so they only ever point at the views of the row drawn
         * last.
         */
        private ImageView catIcon;
        private TextView catName;

        public CatArrayAdapter(Context context, List<Cat> objects) {
            super(context, R.layout.rowlayout, objects);
            this.cats = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes in a recycled row when one exists; only when none is available is a
            // new one inflated, with attachToRoot false because the ListView adds the row itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.rowlayout, parent, false);
            }

            catIcon = (ImageView) convertView.findViewById(R.id.icon);
            catName = (TextView) convertView.findViewById(R.id.label);
            Cat cat = cats.get(position);
            // Decodes the full drawable on every call, recycled rows included, since no bitmap is
            // kept between calls.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), cat.icon);
            catIcon.setImageBitmap(bitmap);
            catName.setText(cat.name);

            return convertView;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loads a default ad request into the banner declared in activity_main; setContentView
        // must run first or findViewById returns null.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ListView listview = (ListView) findViewById(R.id.listView1);
        // Must come before the adapter is constructed, since cats is still null until it runs.
        fillList();
        CatArrayAdapter adapter = new CatArrayAdapter(this, cats);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Maps a list position to its drawable id and stores it under a per-widget key: widgetID 12
     * with catID 1 writes catid_12 = R.drawable.cat_ball. commit writes synchronously, so the
     * value is in place before onItemClick sends the update broadcast that follows. A catID
     * outside the list's range throws from List.get.
     */
    protected void savePreferences(int catID) {
        SharedPreferences sp = getSharedPreferences("catswidget", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("catid_" + widgetID, this.cats.get(catID).icon);
        ed.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Asks for confirmation before anything changes; position is final so the anonymous OK
        // handler can capture it.
        new AlertDialog.Builder(this).setTitle("Set this cat?").setMessage("Are you sure?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Read here, just before savePreferences needs it; if the intent has no
                        // such extra, the invalid-id constant is used and the key is built from
                        // it.
                        widgetID = getIntent().getIntExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_ID,
                                AppWidgetManager.INVALID_APPWIDGET_ID);
                        savePreferences(position);
                        // An explicit intent to MyWidgetProvider carrying the standard update
                        // action, so the widget can redraw with the newly stored cat.
                        Intent updateIntent = new Intent(MainActivity.this,
                                MyWidgetProvider.class);
                        updateIntent
                                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Null when the launching intent carried no id array; it is forwarded
                        // unchanged either way.
                        int ids[] = getIntent().getIntArrayExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_IDS);
                        updateIntent.putExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        updateIntent
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        widgetID);
                        Log.d("Activity", "id=" + widgetID);
                        sendBroadcast(updateIntent);
                        // Returning RESULT_OK with the widget id tells the launching widget host
                        // that configuration succeeded; finish then closes the list.
                        setResult(RESULT_OK, new Intent().putExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID));
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    // Left empty, so the dialog closes with nothing saved and the list stays open.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

}
