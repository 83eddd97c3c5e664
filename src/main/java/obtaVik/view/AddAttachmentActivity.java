/*
 * Collects image attachments for a payment, invoice or expense screen, taken with the camera or
 * picked from the gallery, and hands them back to the screen it came from. onCreate copies the
 * incoming intent extras into static fields and shows the image path list in a ListView through
 * CustomAdapter. Each added image also appends a GPS reading to the shared Location.imageLocation
 * list, so that list and imagePaths stay aligned index for index. A long press records the row
 * that the context menu then views or deletes. The back button builds an intent for the screen
 * named by prev, carrying the fields and the updated path list.
 */
package obtaVik.view;

import PrinoLio.GPSTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obtavik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Location;

/**
 * Most state is held in static fields, so values from one instance stay readable by the next
 * instance of this activity in the same process until onCreate overwrites them.
 */
@SuppressWarnings("deprecation")
public class AddAttachmentActivity extends Activity {
    /**
     * Request code for the camera intent; onActivityResult branches on it, and on SELECT_PHOTO for
     * the gallery picker.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    private static final int SELECT_PHOTO = 100;
    /**
     * Paths of the attached images; entry i belongs with entry i of Location.imageLocation, which
     * is why adds and removes always touch both lists at the same position.
     */
    static ArrayList<String> imagePaths = new ArrayList<String>();
    DatabaseController db;
    static int imgIndex=1;
    /**
     * Number used in the next captured file name; onCreate sets it to the database's highest image
     * number plus one, and each capture takes one number. Example: max 7 gives image8.jpg, then
     * image9.jpg.
     */
    static int index=0;
    /**
     * Row last long-pressed; stays -1 until a long press sets it, and the context menu handlers
     * index both lists with it.
     */
    static int imgSelectedIndex=-1;
    final Handler handler = new Handler();
    static String accID,visitID="",ID,BeginDate="";
    static Timer timer;
    TimerTask timerTask;
    /**
     * prev picks the screen the back button returns to: "pay", "inv" or "exp"; any other value
     * makes the back button do nothing.
     */
    static String date,value,notes,unitID="",ContraAccID,prev="pay",pathID,payTypeID;
    static int stage=45000,accIndex=-1,curIndex=-1,expenseIndex=-1;
    private static Socket client;
    static boolean showProductDate=false,showExpireDate=false;
    static Location location=new Location();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language, defaulting to "en", is applied to the resources before
        // setContentView so the layout's strings load in that locale.
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang_name =prfs.getString("language", "en");
        Locale myLocale = new Locale(lang_name);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_add_attachment);
        db = DatabaseController.getInstance(this);
        index=db.getMaxImageNumber();
        index=index+1;
        // Creates the shared location list on first use so the add calls after each capture or
        // pick cannot hit null.
        if(obtaVik.model.Location.imageLocation==null)
            obtaVik.model.Location.imageLocation=new ArrayList<Location>();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());
        unitID=settings.getString("unitID", unitID);
        // stage comes from preferences with 45000 as the default and is written back only when
        // returning to the payment screen.
        stage=settings.getInt("stage", 45000);
        Intent myIntent = getIntent();
        // If reading the extras throws, for example because getExtras() is null when the intent
        // carries none, visit falls back to "no" and prev to "pay"; fields read before the failure
        // keep their new values.
        try{
            accIndex=myIntent.getExtras().getInt("accIndex");
            curIndex=myIntent.getExtras().getInt("curIndex");
            expenseIndex=myIntent.getExtras().getInt("expenseIndex");
            visitID = myIntent.getExtras().getString("visit");
            pathID = myIntent.getExtras().getString("pathID");
            ContraAccID = myIntent.getExtras().getString("ContraAccID");
            value = myIntent.getExtras().getString("value");
            notes = myIntent.getExtras().getString("notes");
            date = myIntent.getExtras().getString("date");
            ID = myIntent.getExtras().getString("ID");
            accID = myIntent.getExtras().getString("accID");
            BeginDate = myIntent.getExtras().getString("BeginDate");
            payTypeID = myIntent.getExtras().getString("payTypeID");
            // The caller's list replaces the static one; a missing extra gives null, which is
            // turned into an empty list below.
            imagePaths = myIntent.getExtras().getStringArrayList("images");
            prev = myIntent.getExtras().getString("prev");
            // getBooleanExtra returns the default false when the key is absent instead of
            // throwing.
            showProductDate = myIntent.getBooleanExtra("sp", false);
            showExpireDate = myIntent.getBooleanExtra("se", false);
        } catch(Exception e){
            visitID = "no";
            prev = "pay";
        }
        // A missing "prev" extra yields null; "no" keeps the equals calls in the back handler from
        // failing and matches none of its branches.
        if(prev==null)
            prev = "no";
        if(imagePaths==null)
            imagePaths=new ArrayList<String>();
        // The adapter gets two parallel arrays of equal length: a blank label per row, then the
        // image path per row. This rebuild is repeated after every add and delete.
        String [] images=new String [imagePaths.size()];
        String [] imgaes=new String [imagePaths.size()];
        for(int i=0;i<imagePaths.size();i++)
        {
            images[i]=imagePaths.get(i);
            imgaes[i]=" ";
        }
        final ListView lv =(ListView)findViewById(R.id.listImage);
        CustomAdapter customAdapter=new CustomAdapter(this, imgaes, images);
        lv.setAdapter(customAdapter);
        // A long press saves the row position and opens the context menu; returning false leaves
        // the event unconsumed.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int pos, long id) {
                imgSelectedIndex=pos;
                // The list must be registered for a context menu before openContextMenu can show
                // one for it.
                AddAttachmentActivity.this.registerForContextMenu(lv);
                AddAttachmentActivity.this.openContextMenu(lv);
                return false;
            }
        });
        Button aButton=(Button)findViewById(R.id.attachBtn);
        aButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // showDialog(0) ends up in onCreateDialog, which builds the same camera/gallery
                // chooser whatever id it receives.
                showDialog(0);
            }
        });
        Button backButton=(Button)findViewById(R.id.backToAddBtn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(prev.equals("pay")){
                    // The timer is cancelled and cleared only on the payment path; the other two
                    // paths leave it running.
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AddAttachmentActivity.this
                            .getApplicationContext());
                    SharedPreferences.Editor editor1 = settings.edit();
                    // Saves stage so the next onCreate reads the same value back from preferences.
                    editor1.putInt("stage", stage);
                    editor1.apply();
                    Intent myIntent = new Intent(AddAttachmentActivity.this, AddPaymentActivity.class);
                    myIntent.putExtra("accIndex", accIndex);
                    myIntent.putExtra("curIndex",curIndex);
                    myIntent.putExtra("visit", visitID);
                    myIntent.putExtra("pathID", pathID);
                    myIntent.putExtra("value", value);
                    myIntent.putExtra("notes", notes);
                    myIntent.putExtra("date", date);
                    myIntent.putExtra("ID", ID);
                    myIntent.putExtra("accID", accID);
                    myIntent.putExtra("BeginDate", BeginDate);
                    myIntent.putExtra("payTypeID", payTypeID);
                    myIntent.putStringArrayListExtra("images", imagePaths);
                    // Every return path sets FA to true and passes the current image list.
                    myIntent.putExtra("FA", true);
                    startActivity(myIntent);
                } else if(prev.equals("inv")){
                    Intent myIntent = new Intent(AddAttachmentActivity.this, AddInvoiceActivity.class);
                    myIntent.putExtra("curIndex",curIndex);
                    myIntent.putExtra("visit", visitID);
                    myIntent.putExtra("pathID", pathID);
                    myIntent.putExtra("notes", notes);
                    myIntent.putExtra("date", date);
                    myIntent.putExtra("ID", ID);
                    myIntent.putExtra("accID", accID);
                    myIntent.putExtra("BeginDate", BeginDate);
                    myIntent.putExtra("payTypeID", payTypeID);
                    myIntent.putStringArrayListExtra("images", imagePaths);
                    myIntent.putExtra("sp", showProductDate);
                    myIntent.putExtra("se", showExpireDate);
                    myIntent.putExtra("FA", true);
                    startActivity(myIntent);
                } else if(prev.equals("exp")){
                    Intent myIntent = new Intent(AddAttachmentActivity.this, AddExpenseActivity.class);
                    myIntent.putExtra("curIndex",curIndex);
                    myIntent.putExtra("notes", notes);
                    myIntent.putExtra("date", date);
                    myIntent.putExtra("payTypeID", payTypeID);
                    myIntent.putStringArrayListExtra("images", imagePaths);
                    myIntent.putExtra("FA", true);
                    myIntent.putExtra("expenseIndex", expenseIndex);
                    myIntent.putExtra("ContraAccID", ContraAccID);
                    myIntent.putExtra("value", value);
                    startActivity(myIntent);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result carries a Bitmap under the "data" extra because the capture intent was
        // started without an output URI. It is compressed to JPEG at quality 100 and written as
        // image<index>.jpg in the ObtaVik folder of external storage.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", "image"+String.valueOf(index)+".jpg");
                // index advances before the write, so a failed write still uses up that number.
                index++;
                try {
                    // createNewFile returns false when the file already exists, and the
                    // FileOutputStream that follows then overwrites it.
                    imgFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(imgFile);
                    // The finally block closes the stream even if the write throws.
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                    // The path is added only after the write succeeds; on IOException nothing is
                    // added to either list and the list view is not rebuilt.
                    imagePaths.add(imgFile.getPath());
                    // The GPS reading is appended right after the path so both lists grow together
                    // and keep the same positions.
                    GPSTracker gps = new GPSTracker(getApplicationContext());
                    obtaVik.model.Location location = new obtaVik.model.Location();
                    location.setAltiTude(gps.getAltitude());
                    location.setLongiTude(gps.getLongitude());
                    location.setLatiTude(gps.getLatitude());
                    obtaVik.model.Location.imageLocation.add(location);
                    String [] images=new String [imagePaths.size()];
                    String [] imgaes=new String [imagePaths.size()];
                    for(int i=0;i<imagePaths.size();i++)
                    {
                        images[i]=imagePaths.get(i);
                        imgaes[i]=" ";
                    }
                    final ListView lv =(ListView)findViewById(R.id.listImage);
                    CustomAdapter customAdapter=new CustomAdapter(this, imgaes, images);
                    lv.setAdapter(customAdapter);
                    lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                       int pos, long id) {
                            imgSelectedIndex=pos;
                            AddAttachmentActivity.this.registerForContextMenu(lv);
                            AddAttachmentActivity.this.openContextMenu(lv);
                            return false;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PHOTO&& resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Without a path the pick is ignored and neither list changes.
            String path=getPath(selectedImage);
            if(path==null)
                return;
            try {
                // Fails with FileNotFoundException if the selected image cannot be opened
                InputStream is = getContentResolver().openInputStream(selectedImage);
                try {
                    // The decoded bitmap is discarded. Only a FileNotFoundException from opening
                    // the stream stops the add, and it jumps to the catch below.
                    BitmapFactory.decodeStream(is);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                }
                // The stored value is the media store file path, not the content URI, so the view
                // action later builds a file URI from it.
                imagePaths.add(path);
                GPSTracker gps = new GPSTracker(getApplicationContext());
                obtaVik.model.Location location = new obtaVik.model.Location();
                location.setAltiTude(gps.getAltitude());
                location.setLongiTude(gps.getLongitude());
                location.setLatiTude(gps.getLatitude());
                obtaVik.model.Location.imageLocation.add(location);
                String [] images=new String [imagePaths.size()];
                String [] imgaes=new String [imagePaths.size()];
                for(int i=0;i<imagePaths.size();i++)
                {
                    images[i]=imagePaths.get(i);
                    imgaes[i]=" ";
                }
                final ListView lv =(ListView)findViewById(R.id.listImage);
                CustomAdapter customAdapter=new CustomAdapter(this, imgaes, images);
                lv.setAdapter(customAdapter);
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                   int pos, long id) {
                        imgSelectedIndex=pos;
                        AddAttachmentActivity.this.registerForContextMenu(lv);
                        AddAttachmentActivity.this.openContextMenu(lv);
                        return false;
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads the file path from the first row of the media store query for this URI; null when
     * the column is missing or there are no rows.
     */
    private String  getPath(Uri selectedImageUri) {
        // Only the DATA column, which holds the file path, is requested.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(selectedImageUri, projection, null, null,null);
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A negative index means the provider has no such column; an empty cursor means no row
            // matched.
            if (column_index < 0 || !cursor.moveToFirst())
                return null;
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed in the finally block on both the null and the value return
            // paths.
            cursor.close();
        }
    }

    //Context Menu//
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        // The two items are told apart by their titles, since onContextItemSelected checks the
        // text rather than an item id.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("View Image");
        menu.add("Delete Image");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Titles containing "View" open the image; every other title, including "Delete Image",
        // deletes the selected row.
        if(item.getTitle().toString().contains("View"))
        {
            File file=new File(imagePaths.get(imgSelectedIndex));
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri=Uri.fromFile(file);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
        }
        else{
            // The same index is removed from both lists to keep them aligned. Example: paths
            // [a,b,c] with row 1 selected become [a,c], and the second location is dropped.
            imagePaths.remove(imgSelectedIndex);
            obtaVik.model.Location.imageLocation.remove(imgSelectedIndex);
            String [] images=new String [imagePaths.size()];
            String [] imgaes=new String [imagePaths.size()];
            for(int i=0;i<imagePaths.size();i++)
            {
                images[i]=imagePaths.get(i);
                imgaes[i]=" ";
            }
            final ListView lv =(ListView)findViewById(R.id.listImage);
            CustomAdapter customAdapter=new CustomAdapter(this, imgaes, images);
            lv.setAdapter(customAdapter);
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int pos, long id) {
                    imgSelectedIndex=pos;
                    AddAttachmentActivity.this.registerForContextMenu(lv);
                    AddAttachmentActivity.this.openContextMenu(lv);
                    return false;
                }
            });
        }
        // Returns the superclass result after either branch.
        return super.onContextItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_attachment, menu);
        return true;
    }
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(int id) {
        // The chooser's positive button starts the camera and the neutral button starts the
        // gallery picker. Each uses the request code that onActivityResult branches on.
        return new AlertDialog.Builder(this).setIcon(R.drawable.logo).setTitle("").setPositiveButton(R.string.attach_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }).setNeutralButton(R.string.attach_studio, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        }).create();
    }
    /**
     * The system back key is ignored, so this screen is left only through the back button's
     * explicit intents.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
