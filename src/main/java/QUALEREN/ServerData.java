/*
 * Pushes records kept on the device to a server and pulls a settings file back, all over one
 * Commander that is built lazily from the Iserver and Iport preferences. Each send method flattens
 * one model into a line of key|value fields joined by tabs and ended by a carriage return, wraps
 * it in a ClientCommand with a fixed command name, and hands it to commander.startCommand together
 * with a CommandEventHandler. The outcome arrives later through that handler as a response string,
 * compared case-insensitively with OK1 and ERR. Background senders report it only as the opposite
 * strok/strerr booleans in default shared preferences. Interactive senders instead show a progress
 * dialog, mark rows synchronized in the local database, show toasts and sometimes navigate.
 */
package QUALEREN;

import QUALEREN.commander.CommandEventHandler;
import QUALEREN.commander.Commander;
import QUALEREN.protocol.ClientCommand;
import QUALEREN.protocol.ServerResponse;
import QUALEREN.protocol.Text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Customer;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.Location;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.Pay;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import obtaVik.model.Visit;
import obtaVik.view.ViewCustActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One commander is shared by every send method and by getFile. It stays null until CheckConnection
 * or initCommander builds it, and once built it is reused for every later command. A change to the
 * Iserver or Iport preference therefore only reaches the connection when CheckConnection runs
 * again or a new ServerData is created.
 */
public class ServerData
{

	//Timer
	Timer							ping_timer=null;
	/**
	 * Each sender calls initCommander only while this is null, so a failed build is retried on the
	 * next call. A successful build is never replaced except by CheckConnection, which always
	 * rebuilds it.
	 */
	Commander						commander=null;

	//Handler
	public Handler                  mHandler=new Handler();
	//Response Consts
	String							strOKConst="OK1";
	/**
	 * A response string that matches neither this nor the OK constant falls through both branches
	 * of every CommandComplete. The flags and the local sync state then keep their earlier values,
	 * while the dialog-based senders still hide their dialog.
	 */
	String							strERRORConst="ERR";
	public long						nMaterialID=0;
	public double					dMaterialPrice=0;
	public String					strMaterialName="";
	public String					strMaterialImageName="";

	//print Log Message
	void sendLogMsg(final Activity activity, final String strLineMsg) {

		// Posting through mHandler runs the toast on the thread whose Looper the Handler was bound
		// to, which is the thread that constructed ServerData, because new Handler() takes the
		// current thread's Looper. Background callers can therefore still show toasts, but
		// constructing ServerData on a thread without a Looper throws.
		mHandler.post(new Runnable() {

			public void run() {
				// Uses the activity itself as context and the short duration. The error variant
				// below uses the application context and the long duration.
				Toast.makeText(activity, strLineMsg, Toast.LENGTH_SHORT).show();
			}

		});
	}

	//Error Log Message
	void sendErrorLogMsg(final Activity activity,final String strLineMsg) {

		mHandler.post(new Runnable() {

			public void run() {

				// Callers usually append exception text or a fixed tag such as SEND BILL to the
				// message, and it is shown for the long duration.
				Toast.makeText(activity.getApplicationContext(), strLineMsg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	//Success Message
	void sendSuccessLogMsg(final Activity activity) {

		mHandler.post(new Runnable() {

			public void run() {

				// Shows the fixed user_setting_success resource string. getFile calls this only
				// after the downloaded file has been written and handed to the database.
				Toast.makeText(activity.getApplicationContext(), R.string.user_setting_success,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/// <summary>
	/// Check connection between mobile end server
	/// </summary>
	public boolean CheckConnection(Activity activity)
	{
		// Always discards any existing commander, builds a fresh one from the preferences, and
		// returns whether that construction succeeded. A true result only means a Commander object
		// exists, since this method itself sends no command to the server.
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			String host = pref.getString("Iserver", "");
			// Iport is stored as a string, and a missing key gives port 0. A non-numeric value
			// such as 80a throws NumberFormatException, which the catch below turns into a null
			// commander plus a toast.
			int port = Integer.parseInt(pref.getString("Iport", "0"));
            // InetSocketAddress rejects ports outside 0 to 65535 with IllegalArgumentException, so
            // an Iport of 70000 also ends in the catch. A host name that cannot be resolved does
            // not throw here; the address is simply left unresolved.
            InetSocketAddress IP = new InetSocketAddress(host, port);
            // If the Commander constructor throws, the field still holds the previous commander at
            // that moment. The catch then sets it to null, so a failed rebuild never leaves an
            // older connection in place.
            commander=new Commander(IP,7000);
		}
		catch(Exception ex) 
		{
            commander=null;
            // The toast text is the user_connection_msg resource followed directly by the
            // exception's toString, with no separator in between.
            sendLogMsg(activity, activity.getResources().getString(R.string.user_connection_msg) + ex.toString());
            commander=null;
		}
		// After the try/catch this is the same as returning commander != null.
		if(commander==null)
			return false;
		else
			return true;
	}


	/// <summary>
	/// initialize connection
	/// </summary>
	void initCommander(Activity activity)
	{
		// Performs the same construction as CheckConnection but returns nothing. Every caller
		// checks commander for null right afterwards to learn whether the build worked.
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			String host = pref.getString("Iserver", "");
			int port = Integer.parseInt(pref.getString("Iport", "0"));
            InetSocketAddress IP = new InetSocketAddress(host, port);
            // Reached only when both the port parse and the address construction succeed. If the
            // constructor throws, the catch nulls the field, so callers never see a half-built
            // connection.
            commander=new Commander(IP,7000);
		}
		catch(Exception ex) 
		{
            commander=null;
            sendLogMsg(activity, activity.getResources().getString(R.string.user_connection_msg) + ex.toString());
            commander=null;
		}
	}
	/// <summary>
	/// sync and send picture to the server
	/// </summary>
	public void sendImageToServer(final String strID,final String pathName,final Activity activity)
	{
		// Sends a command carrying only the given ID and then treats an OK response's payload as
		// an XML settings file. The payload is written to disk, db, user and pass values are read
		// from it, and they are stored beside strok=true. The outcome is reported only through the
		// strok/strerr preferences. Any exception while preparing or starting the command is
		// dropped by the outer catch, and no flag is written in that case.
		try {
			String strLine = "";
			// For strID 42 the whole payload is ID|42 followed by the carriage return appended on
			// the next line.
			strLine += "ID|" + strID;
			strLine += "" + '\r';//end sign
			// The command name is 15 characters long, as is every command name in this class, and
			// each command is built with true as its last argument.
			ClientCommand cmnd = new ClientCommand("SEND_IMG1234567", Text.str2byte(strLine), true);
			// The connection is built on demand here. If that also fails, failure is recorded in
			// the flags and the method returns before any handler is created.
			if (commander == null) {
				initCommander(activity);
				if (commander == null) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					editor.putBoolean("strok", false);
					editor.putBoolean("strerr", true);
					editor.apply();
					return;
				}
			}
			// The handler methods run after startCommand has accepted the command, possibly after
			// this method has returned. They capture activity and pathName, which Java requires to
			// be final for an anonymous class.
			CommandEventHandler EvnetHandlers = new CommandEventHandler() {
				public void ExceptionOccured(Exception eX) {
					// Shows the exception text, then records failure in the same flag pair that
					// the other failure paths use.
					sendErrorLogMsg(activity, "SEND image " + eX.toString());
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					editor.putBoolean("strok", false);
					editor.putBoolean("strerr", true);
					editor.apply();
				}
				public void CommandComplete(ServerResponse svResponse) {

					// Only an OK response saves the payload and the settings. The editor started
					// here is applied at the end of this branch no matter what happens in between,
					// so strok is set to true even when writing or parsing the file fails.
					if (svResponse.getResponseString().compareToIgnoreCase(
							strOKConst) == 0) {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
						editor.putBoolean("strok", true);
						editor.putBoolean("strerr", false);
						try {
							// pathName and sql.xml are joined directly, so pathName needs its
							// trailing separator. For example, /sdcard/ObtaVik/ gives
							// /sdcard/ObtaVik/sql.xml.
							File f = new File(pathName + "sql.xml");
							// Opening with append set to false truncates any earlier copy, so the
							// file then holds exactly this response's payload.
							FileOutputStream outPut = new FileOutputStream(f,
									false);
							outPut.write(svResponse.payload);
							outPut.flush();
							outPut.close();
							BufferedReader br = new BufferedReader(
									new FileReader(f));
							br.close();
							DocumentBuilderFactory dbf = DocumentBuilderFactory
									.newInstance();
							// the file comes from the server; do not resolve external entities
							dbf.setExpandEntityReferences(false);
							try {
								// With this feature on, a document containing a DOCTYPE fails to
								// parse. That failure lands in the inner catch, so no sql* keys
								// are stored from such a document.
								dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							} catch (Exception ignored) {
								// parser does not support this feature
							}
							try {
								// The file parsed here is sql.xml in the ObtaVik folder under
								// external storage, chosen independently of pathName. It is the
								// payload just written only when pathName points at that same
								// folder.
								String Xml_DIR =Environment.getExternalStorageDirectory().toString();
								File file = new File(Xml_DIR
										+ "/ObtaVik");
								File f5 = new File(file, "sql.xml");
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(f5);
								// Only the first SQLSET element is read. If the document has none,
								// item(0) returns null, and the NullPointerException that follows
								// is dropped by the catch, so the sql* keys are not written.
								NodeList nodeList = doc.getElementsByTagName("SQLSET");
								NodeList nodeList2 = nodeList.item(0).getChildNodes();
								String dbName = "";
								String user = "";
								String pass = "";
								// Walks two levels below SQLSET, checking each child's own
								// children by name. Whitespace text nodes have no children, so
								// they add nothing. For
								// <SQLSET><conn><db>D</db><user>U</user><pass>P</pass></conn></SQLSET>
								// this yields D, U and P. If several children carry the same tag,
								// the last one read wins.
								for (int i = 0; i < nodeList2.getLength(); i++) {
									NodeList tempList = nodeList2.item(i).getChildNodes();
									for (int j = 0; j < tempList.getLength(); j++) {
										Node node = tempList.item(j);
										if (node.getNodeName().equals("db")) {
											// getTextContent keeps surrounding whitespace, so <db>
											// D </db> is stored with its leading and trailing
											// spaces.
											dbName = node.getTextContent();
										} else if (node.getNodeName().equals("user")) {
											user = node.getTextContent();
										} else if (node.getNodeName().equals("pass")) {
											pass = node.getTextContent();
										}
									}
								}
								// These keys sit on the same editor as strok and strerr, so all of
								// them become visible together when apply runs.
								editor.putString("sqldbname", dbName);
								editor.putString("sqlusername", user);
								editor.putString("sqlpassword", pass);
							} catch (Exception e) {
							}
						} catch (Exception e) {
							// Failures to write the file end here. The editor below is still
							// applied, with strok true and without any sql* keys.
							e.printStackTrace();
						}
						// apply updates the in-memory preferences at once and writes them to disk
						// in the background, so readers in this process see the new values
						// immediately.
						editor.apply();
					}
					// This check is independent of the OK branch. The two constants cannot both
					// match, and a response matching neither leaves the flags as they were.
					if (svResponse.getResponseString().compareToIgnoreCase(
							strERRORConst) == 0) {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
						editor.putBoolean("strok", false);
						editor.putBoolean("strerr", true);
						editor.apply();
					}
				}
			};
			// A false result from startCommand is recorded like a connection failure. A true
			// result means the outcome will arrive later through the handler.
			if (!commander.startCommand(cmnd, EvnetHandlers)) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putBoolean("strok", false);
				editor.putBoolean("strerr", true);
				editor.apply();
			}
		} catch (Exception eX) {

		}
	}
	/// <summary>
	/// Sends Visit to server
	/// </summary>
	public void sendVisitToServer(final String pathID,final Visit visit,final Activity visitActivity)
	{
		// Interactive visit upload: it shows a blocking progress dialog, sends the visit, and on
		// OK marks it synchronized in the local database. Every path except ExceptionOccured ends
		// by opening ViewCustActivity with pathID as an extra, so the user returns to that view
		// whether or not the server accepted the visit.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + visit.getID() + "\t";
			strLine += "BeginDate|" + visit.getBeginDate() + "\t";
			strLine += "EndDate|" + visit.getEndDate() + "\t";
			// Notes has every & removed, and a null note becomes an empty field. The other values
			// are joined by string concatenation, so a null getter result is sent as the text
			// null.
			strLine += "Notes|" + (visit.getNotes() == null ? "" : visit.getNotes().replace("&","")) + "\t";
			strLine += "userID|" + visit.getUserID() + "\t";
			strLine += "AccID|" + visit.getAccID() + "\t";
			// VisitGPS is the last field and so has no trailing tab. A complete line reads ID|7,
			// BeginDate|b, EndDate|e, Notes|, userID|3, AccID|9, VisitGPS|g, joined by tabs.
			strLine += "VisitGPS|" + visit.getVisitGPS();
		}
		catch(Exception ex){}	
		
		// This is appended outside the try, so a payload cut short by a throwing getter is still
		// terminated and sent. For a null visit the payload is only the carriage return.
		strLine += "" + '\r';//end sign 
		final ClientCommand cmnd = new ClientCommand("SEND_VISIT12345", Text.str2byte(strLine), true);
		// The dialog is shown before the connection check so that it stays up during
		// initCommander. Because setCancelable(false) stops the user from dismissing it, every
		// path below has to hide it.
		final ProgressDialog progress = new ProgressDialog(visitActivity);
		progress.setMessage(visitActivity.getResources().getText(R.string.sync_proc));
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.show();
        if(commander==null)
        {
     		initCommander(visitActivity);
     		// On connection failure the dialog is hidden and the user is sent on to
     		// ViewCustActivity. No message is shown and the visit is not sent.
     		if(commander==null)
     		{    			
    			progress.hide();
                Intent intent = new Intent(visitActivity, ViewCustActivity.class);
                   intent.putExtra("pathID", pathID);
                   visitActivity.startActivity(intent);	 
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                // This path only shows the error and hides the dialog. Unlike the other outcomes,
                // it does not open ViewCustActivity, so the user stays on the current screen.
                sendErrorLogMsg(visitActivity, "SEND VISIT " + eX.toString());
                hideProgress();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// On OK the visit is marked synchronized in the local database before any
            	// navigation, then visit_added_msg is shown on the UI thread.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
					//update Visit Status as Synchronized
					DatabaseController db = DatabaseController.getInstance(visitActivity);
					db.setVisitSynchronized(visit.getID());
					visitActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(visitActivity, visitActivity.getResources().getString(R.string.visit_added_msg), Toast.LENGTH_LONG).show();
						}
					});
				}
				// On ERR the visit stays unsynchronized locally and visit_added_local is shown.
				// The navigation below runs for OK, ERR and any other response alike.
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
					sendErrorLogMsg(visitActivity, visitActivity.getResources().getString(R.string.visit_added_local));
				}
				hideProgress();
				Intent intent = new Intent(visitActivity, ViewCustActivity.class);
                intent.putExtra("pathID", pathID);
                visitActivity.startActivity(intent);
            }
            
            // Routes hide() through runOnUiThread so that it runs on the main thread, whichever
            // thread Commander calls the handler on.
            protected void hideProgress() {
                visitActivity.runOnUiThread(new Runnable() {
                    public void run() {
            			progress.hide();
                    }
                });
            }
        };
		// A refused start hides the dialog directly on the caller's thread, shows a bare SEND
		// VISIT error, and still navigates to ViewCustActivity.
		if(!commander.startCommand(cmnd, EvnetHandlers)){
			sendErrorLogMsg(visitActivity, "SEND VISIT ");
			progress.hide();
            Intent intent = new Intent(visitActivity, ViewCustActivity.class);
               intent.putExtra("pathID", pathID);
               visitActivity.startActivity(intent);
		}
	}
	/**
	 * Background variant of the visit upload, using the same seven fields and the same command. It
	 * has no dialog, no navigation and no database update, and the outcome goes only into
	 * strok/strerr, so a visit sent this way is not marked synchronized by this class.
	 */
	public void sendVisitToServer(final Visit visit,final Activity activity)
	{
		String strLine = "";
		
		try
		{
			// Fields are built in the same order and with the same & stripping as in the
			// interactive variant, so the server receives identical lines from both.
			strLine += "ID|" + visit.getID() + "\t";
			strLine += "BeginDate|" + visit.getBeginDate() + "\t";
			strLine += "EndDate|" + visit.getEndDate() + "\t";
			strLine += "Notes|" + (visit.getNotes() == null ? "" : visit.getNotes().replace("&","")) + "\t";
			strLine += "userID|" + visit.getUserID() + "\t";
			strLine += "AccID|" + visit.getAccID() + "\t";	
			strLine += "VisitGPS|" + visit.getVisitGPS();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign
		ClientCommand cmnd = new ClientCommand("SEND_VISIT12345", Text.str2byte(strLine), true);
        // If no connection can be built, failure is recorded and nothing is sent.
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                // Besides setting the flags, an exception here also shows a SEND VISIT toast,
                // which the location, inventory and rack senders below do not do.
                sendErrorLogMsg(activity, "SEND VISIT " + eX.toString());
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK writes strok true and strerr false. Every write in this class sets the two
            	// flags as opposites, so either one alone tells the last recorded outcome.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start is recorded the same way as a connection failure, without a toast.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sendes location to server
	/// </summary>
	public void sendLocationToServer(final Location dLoc,final Activity activity)
	{
		// Uploads one location record of eight fields and reports the outcome only through
		// strok/strerr.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dLoc.getID() + "\t";
			strLine += "Date|" + dLoc.getDate() + "\t";
			strLine += "UserID|" + dLoc.getUserID() + "\t";
			strLine += "ParentID|" + dLoc.getParentID() + "\t";
			strLine += "Type|" + dLoc.getType() + "\t";
			// Each key is paired with the getter on its line: LTude with getLongiTude, ATude with
			// getAltiTude and LaTude with getLatiTude. Reordering these lines changes the field
			// order in the payload.
			strLine += "LTude|" + dLoc.getLongiTude() + "\t";
			strLine += "ATude|" + dLoc.getAltiTude() + "\t";	
			strLine += "LaTude|" + dLoc.getLatiTude();
		}
		catch(Exception ex){}	
		
		// A full line therefore reads ID, Date, UserID, ParentID, Type, LTude, ATude and LaTude,
		// each as key|value, separated by tabs and ending in the carriage return.
		strLine += "" + '\r';//end sign  
		// This sender has its own command name but uses the same key|value, tab and carriage
		// return format as the visit upload.
		ClientCommand cmnd = new ClientCommand("SEND_LOC1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            // An exception in the command is recorded without a toast: only strok is set to false
            // and strerr to true.
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// Any capitalisation of OK1 counts as success here, because compareToIgnoreCase
            	// returns 0 for it.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start leaves the same false/true flag pair as a failed connection, so the two
        // cases cannot be told apart from the preferences.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sends Inventory to server
	/// </summary>
	public void sendInventoryToServer(final Inventory dInv,final Activity activity)
	{
		// Uploads only an inventory header of six fields: ID, Date, Time, AccID, UserID and
		// VisitID. Inventory lines are sent separately, each through sendInventoryItemToServer as
		// its own command.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dInv.getID() + "\t";
			strLine += "Date|" + dInv.getDate() + "\t";
			strLine += "Time|" + dInv.getTime() + "\t";
			strLine += "AccID|" + dInv.getAccID() + "\t";
			strLine += "UserID|" + dInv.getUserID() + "\t";
			// For ID 4 and account 9 the line reads ID|4, Date|…, Time|…, AccID|9, UserID|…,
			// VisitID|…, joined by tabs and then ended by the carriage return.
			strLine += "VisitID|" + dInv.getVisitID();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign  
		// The command name differs from the item sender's, so a header and its items reach the
		// server as two kinds of command.
		ClientCommand cmnd = new ClientCommand("SEND_INV1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		// On a second failed build, failure is recorded and the header is not sent.
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// Success is stored only in the preferences. This class keeps no local sync mark
            	// for inventories.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // startCommand refusing the command leaves the same flags as a lost connection.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sends Inventory Item to server
	/// </summary>
	public void sendInventoryItemToServer(final InventoryItem dInvi, final Activity activity)
	{
		// Uploads one inventory line of seven fields: ID, ParentID, MatID, Qty, Unit, Location and
		// Notes. The outcome goes only into strok/strerr.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dInvi.getID() + "\t";
			strLine += "ParentID|" + dInvi.getParentID() + "\t";
			strLine += "MatID|" + dInvi.getMatID() + "\t";
			strLine += "Qty|" + dInvi.getQty() + "\t";
			strLine += "Unit|" + dInvi.getUnit() + "\t";
			strLine += "Location|" + dInvi.getLocation() + "\t";
			// Notes has no null guard here. A null throws inside the try, the exception is
			// swallowed, and the line is sent ending with Location|x and a tab followed by the
			// carriage return, without any Notes field.
			strLine += "Notes|" + dInvi.getNotes().replace("&","");
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign   
		// This is the item-level command, separate from the header command used by
		// sendInventoryToServer.
		ClientCommand cmnd = new ClientCommand("SEND_INVITEM123", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		// The item is dropped with the failure flags set when no connection can be built.
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK only updates the flags, so the item's local state is left as it was.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start is recorded silently in the flags.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sends Rack Portion to server
	/// </summary>
	public void sendRackPortionToServer(final RackPortion dRkP,final Activity activity)
	{
		// Uploads a rack-portion header of four fields, each taken straight from its getter: ID,
		// AccID, UserID and VisitID.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dRkP.getID() + "\t";
			strLine += "AccID|" + dRkP.getAccID() + "\t";
			strLine += "UserID|" + dRkP.getUserID() + "\t";
			// VisitID is last, so for ID 2 the line reads ID|2, AccID|…, UserID|…, VisitID|…,
			// separated by tabs, and then gets its carriage return.
			strLine += "VisitID|" + dRkP.getVisitID();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign  
		// Header and items of a rack portion use two distinct command names.
		ClientCommand cmnd = new ClientCommand("SEND_RKP1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            // A command exception only flips the flags to failure and shows nothing to the user.
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start is handled exactly like a missing connection.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sends Rack Portion Item to server
	/// </summary>
	public void sendRackPortionItemToServer(final RackPortionItem dRkPI,final Activity activity)
	{
		// Uploads one rack-portion line of five fields. Its Percent value is rescaled by the total
		// before it is sent.
		String strLine = "";

		try
		{
			strLine += "ID|" + dRkPI.getID() + "\t";
			strLine += "ParentID|" + dRkPI.getParentID() + "\t";
			strLine += "CompanyID|" + dRkPI.getCompanyID() + "\t";
			strLine += "ContGrpID|" + dRkPI.getContGrpID() + "\t";
			// Percent is getPercent times getTotalPercent divided by 100.0f, so 40 and 50 give
			// 20.0. The float literal keeps the division fractional, so 15 and 10 give 1.5 rather
			// than truncating to 1.
			strLine += "Percent|" + dRkPI.getPercent() * dRkPI.getTotalPercent() / 100.0f;
		}
		catch(Exception ex){}

		strLine += "" + '\r';//end sign
		// This is the item-level counterpart of the rack-portion header command.
		ClientCommand cmnd = new ClientCommand("SEND_RKPITEM123", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK marks success only in the preferences. The item carries no local sync mark in
            	// this class.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start writes the failure pair without a message.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/**
	 * Sends vID and rID together with a reason. nsRea may be null, in which case the three reason
	 * fields carry the literal ### so the line still has the same five keys.
	 */
	public void sendNSReasonToServer(final String vID,final String rID,final NSReason nsRea,final Activity activity)
	{
		String strLine = "";

		try
		{
			strLine += "VID|" + vID + "\t";
			strLine += "RID|" + rID + "\t";
			// With a reason, the fields are its ID, Code and Name, with Name last and no trailing
			// tab.
			if(nsRea!=null) {
				strLine += "ID|" + nsRea.getID() + "\t";
				strLine += "Code|" + nsRea.getCode() + "\t";
				strLine += "Name|" + nsRea.getName();
			}
			else
			{
				// For a null reason the line is VID|v, RID|r, ID|###, Code|###, Name|###, joined
				// by tabs and then ended by the carriage return.
				strLine += "ID|" + "###" + "\t";
				strLine += "Code|" + "###" + "\t";
				strLine += "Name|" + "###";
			}
		}
		catch(Exception ex){}

		strLine += "" + '\r';//end sign
		// The outcome of this command is reported only through strok/strerr.
		ClientCommand cmnd = new ClientCommand("SEND_NSR1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// Any capitalisation of OK1 sets strok true, and ERR sets strerr true. Other
            	// strings leave both flags unchanged.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start records failure in the flags without a toast.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/**
	 * Sends just two fields, VID and DAID, taken from the string parameters as given. A null
	 * string is sent as the text null, and for 12 and 5 the whole line is VID|12, a tab, DAID|5
	 * and the carriage return.
	 */
	public void sendVActivityToServer(final String vID,final String dID,final Activity activity)
	{
		String strLine = "";

		try
		{
			strLine += "VID|" + vID + "\t";
			strLine += "DAID|" + dID;
		}
		catch(Exception ex){}

		strLine += "" + '\r';//end sign
		// Like the other background senders, it reports only through strok/strerr.
		ClientCommand cmnd = new ClientCommand("SEND_DAV1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK marks success in the preferences only.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start is recorded as failure.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/**
	 * Uploads one quiz answer of eight fields: ID, VID, QID, QEID, QT, ANS, ANSID and UID. The
	 * outcome is reported through strok/strerr.
	 */
	public void sendVisitQuizToServer(final QuizVisitAnswer vqA,final Activity activity)
	{
		String strLine = "";

		try
		{
			strLine += "ID|" + vqA.getID() + "\t";
			strLine += "VID|" + vqA.getVisitID() + "\t";
			strLine += "QID|" + vqA.getQuizID() + "\t";
			strLine += "QEID|" + vqA.getQuesID() + "\t";
			strLine += "QT|" + vqA.getQuestionType() + "\t";
			strLine += "ANS|" + vqA.getAnswer() + "\t";
			// Tabs are removed from the answer ID because a tab is the field separator and would
			// otherwise split this value into an extra field.
			strLine += "ANSID|" + vqA.getAnswerID().replace("\t","") + "\t";
			// UID comes last, so the line ends UID|… followed directly by the carriage return.
			strLine += "UID|" + vqA.getUserID();
		}
		catch(Exception ex){}

		strLine += "" + '\r';//end sign
		// The command name is distinct from the visit command even though the answer carries a
		// visit ID.
		ClientCommand cmnd = new ClientCommand("SEND_DVQ1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK updates only the flags. No local row is marked by this class.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start leaves strok false and strerr true.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/// <summary>
	/// Sends Customer to server
	/// </summary>
	public void sendCustomerToServer(final String uID, final Customer dCust, final Account dAcc, final PathCust dPathCust,final Activity activity)
	{
		// Combines one Customer, one Account and one PathCust into a single line of 27 fields. The
		// order starts with UserID from the uID parameter and ends with CLongitude and CLatitude,
		// and the outcome goes only into strok/strerr.
		String strLine = "";
		
		try
		{
			strLine += "UserID|" + uID + "\t";
			strLine += "CID|" + dCust.getID() + "\t";
			strLine += "CMobile|" + dCust.getMobile() + "\t";
			// dAcc and dPathCust are first read after three fields. If dAcc is null the exception
			// is swallowed and the line stops after CMobile; if dPathCust is null it stops after
			// ACode.
			strLine += "AID|" + dAcc.getID() + "\t";
			strLine += "ACode|" + dAcc.getCode() + "\t";
			strLine += "PID|" + dPathCust.getID() + "\t";
			strLine += "PathID|" + dPathCust.getPathID() + "\t";
			strLine += "CName|" + dCust.getName() + "\t";
			strLine += "CArea|" + dCust.getArea() + "\t";
			strLine += "CLatinName|" + dCust.getLatinName() + "\t";
			strLine += "CBarcode|" + dCust.getBarcode() + "\t";
			strLine += "CPrefix|" + dCust.getPrefix() + "\t";
			strLine += "CSuffix|" + dCust.getSuffix() + "\t";
			strLine += "CCountry|" + dCust.getCountry() + "\t";
			strLine += "CCity|" + dCust.getCity() + "\t";		
			strLine += "CStreet|" + dCust.getStreet() + "\t";	
			strLine += "CNationality|" + dCust.getNationality() + "\t";
			strLine += "CPoBox|" + dCust.getPoBox() + "\t";
			strLine += "CMailBox|" + dCust.getMailBox() + "\t";
			strLine += "CPhone1|" + dCust.getPhone1() + "\t";
			strLine += "CPhone2|" + dCust.getPhone2() + "\t";
			strLine += "CFax|" + dCust.getFax() + "\t";
			strLine += "CTelex|" + dCust.getTelex() + "\t";
			strLine += "CEmail|" + dCust.getEmail() + "\t";
			strLine += "CWebPage|" + dCust.getWebPage() + "\t";
			strLine += "CLongitude|" + dCust.getLongitude() + "\t";
			// CLatitude is the only customer field without a trailing tab, because the carriage
			// return follows it directly.
			strLine += "CLatitude|" + dCust.getLatitude();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign   
		// The command is still sent when the try above ended early, carrying whatever fields were
		// appended before the exception.
		ClientCommand cmnd = new ClientCommand("SEND_CUST123456", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK flips the flags to success. The customer is not marked in the local database
            	// here.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };         
        // A refused start is recorded like any other failure.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/// <summary>
	/// Sends Bill Item to server
	/// </summary>
	public void sendBillItemToServer(final String uID,final BillItem dBillItem,final Activity activity)
	{
		// Uploads one bill line of fifteen fields. userID comes from the uID parameter rather than
		// from the item, and the outcome is reported through strok/strerr.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dBillItem.getID() + "\t";
			// BID is taken from getMnrBillID, and Qty and Bonus come from getQty1 and getBonus1.
			strLine += "BID|" + dBillItem.getMnrBillID() + "\t";
			strLine += "MID|" + dBillItem.getMatID() + "\t";

			strLine += "Qty|" + dBillItem.getQty1() + "\t";
			strLine += "Bonus|" + dBillItem.getBonus1() + "\t";
			strLine += "Unit|" + dBillItem.getUnit() + "\t";

			strLine += "Pri|" + dBillItem.getPrice() + "\t";
			strLine += "CI|" + dBillItem.getCostItem() + "\t";
			strLine += "EDate|" + dBillItem.getExpireDate() + "\t";

			strLine += "PDate|" + dBillItem.getProductDate() + "\t";
			strLine += "Class|" + dBillItem.get_Class() + "\t";
			strLine += "userID|" + uID + "\t";

			strLine += "VAT|" + dBillItem.getVAT() + "\t";
			strLine += "VATRatio|" + dBillItem.getVATRatio() + "\t";
			// Disc closes the line, so a full item reads ID, BID, MID, Qty, Bonus, Unit, Pri, CI,
			// EDate, PDate, Class, userID, VAT, VATRatio and Disc, separated by tabs.
			strLine += "Disc|" + dBillItem.getDisc();

		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign    
		// Items use a command of their own and are not marked synchronized here. Only the
		// interactive bill sender marks them.
		ClientCommand cmnd = new ClientCommand("SEND_BILLITEM12", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };                     
        // A refused start records failure in the flags.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/// <summary>
	/// Sends BillSN to server
	/// </summary>
	public void sendBillSNToServer(final String uID,final BillSN dBillSN,final Activity activity)
	{
		// Uploads one serial-number line of six fields: ID, PID, BID, MID, SN and Number. Every
		// value comes from dBillSN.
		String strLine = "";

		try
		{
			strLine += "ID|" + dBillSN.getID() + "\t";
			strLine += "PID|" + dBillSN.getParentID() + "\t";
			strLine += "BID|" + dBillSN.getBillID() + "\t";
			strLine += "MID|" + dBillSN.getMatID() + "\t";

			strLine += "SN|" + dBillSN.getSN() + "\t";
			// Number is the last field and carries no trailing tab.
			strLine += "Number|" + dBillSN.getNumber();

		}
		catch(Exception ex){}

		strLine += "" + '\r';//end sign
		// The outcome of this command is reported only through strok/strerr.
		ClientCommand cmnd = new ClientCommand("SEND_BILLSN1234", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK sets strok. No local sync mark is written for serial numbers in this class.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };
        // A refused start writes the failure pair.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/// <summary>
	/// Sends Bill to server
	/// </summary>
	public void sendBillToServer1(final Bill dBill,final Activity addPaymentActivity)
	{
		// Background bill upload with the same 20 fields as sendBillToServer. The result is
		// reported through strok/strerr, with no dialog and no local sync marks, and a SEND BILL
		// toast is shown only when startCommand refuses the command.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dBill.getID() + "\t";
			strLine += "Date|" + dBill.getDate() + "\t";
			strLine += "ACID|" + dBill.getAccCustID() + "\t";

			strLine += "PT|" + dBill.getPayType() + "\t";
			strLine += "CurID|" + dBill.getCurrencyID() + "\t";
			strLine += "Total|" + dBill.getTotal() + "\t";

			strLine += "TItem|" + dBill.getTotalItem() + "\t";
			strLine += "TExtra|" + dBill.getTotalExtra() + "\t";
			strLine += "TDisc|" + dBill.getTotalDisc() + "\t";

			strLine += "BTID|" + dBill.getBillTypeID() + "\t";
			strLine += "UserID|" + dBill.getUserID() + "\t";
			strLine += "VID|" + dBill.getVisitID() + "\t";

			strLine += "De|" + dBill.getDebit() + "\t";
			strLine += "Cr|" + dBill.getCredit() + "\t";
			// Notes gets two spaces, the android_inv_str resource text and the bill number
			// appended. If getNumber returns a floating value, the (int) cast drops the fraction,
			// so 12.0 is sent as 12 here while sendBillToServer sends 12.0.
			strLine += "Notes|" + (dBill.getNotes() == null ? "" : dBill.getNotes().replace("&","")) + "  "+addPaymentActivity.getResources().getString(R.string.android_inv_str) + (int)dBill.getNumber() + "\t";
			strLine += "DNotes|" + (dBill.getDNotes() == null ? "" : dBill.getDNotes().replace("&","")) + "\t";
			// ENotes and PNotes have no null guard. A null throws inside the try, and the line
			// then ends after DNotes, without ENotes, PNotes, VAT or IDisc.
			strLine += "ENotes|" + dBill.getENotes().replace("&","") + "\t";
			strLine += "PNotes|" + dBill.getPayNotes().replace("&","") + "\t";
			strLine += "VAT|" + dBill.getVAT() + "\t";
			strLine += "IDisc|" + dBill.getItemDisc();
			
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign 
		// This sender uses the same command name as sendBillToServer, so the server receives the
		// same kind of command from both.
		ClientCommand cmnd = new ClientCommand("SEND_BILL123456", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(addPaymentActivity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(addPaymentActivity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(addPaymentActivity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK updates only the flags, and neither the bill nor its items are marked
            	// synchronized.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(addPaymentActivity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(addPaymentActivity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        };         
        // Unlike the other background senders, a refused start also shows a SEND BILL toast before
        // the flags are written.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			sendErrorLogMsg(addPaymentActivity, "SEND BILL ");
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(addPaymentActivity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}
	/**
	 * Interactive bill upload: it shows a blocking progress dialog and sends the 20-field bill. On
	 * OK it marks every item of the bill and then the bill itself synchronized in the local
	 * database. Failures are shown as toasts and never written to strok/strerr.
	 */
	public void sendBillToServer(final Bill dBill,final Activity addPaymentActivity)
	{
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dBill.getID() + "\t";
			strLine += "Date|" + dBill.getDate() + "\t";
			strLine += "ACID|" + dBill.getAccCustID() + "\t";

			strLine += "PT|" + dBill.getPayType() + "\t";
			strLine += "CurID|" + dBill.getCurrencyID() + "\t";
			strLine += "Total|" + dBill.getTotal() + "\t";

			strLine += "TItem|" + dBill.getTotalItem() + "\t";
			strLine += "TExtra|" + dBill.getTotalExtra() + "\t";
			strLine += "TDisc|" + dBill.getTotalDisc() + "\t";

			strLine += "BTID|" + dBill.getBillTypeID() + "\t";
			strLine += "UserID|" + dBill.getUserID() + "\t";
			strLine += "VID|" + dBill.getVisitID() + "\t";

			strLine += "De|" + dBill.getDebit() + "\t";
			strLine += "Cr|" + dBill.getCredit() + "\t";
			// The bill number is appended without a cast, so it appears in whatever form its type
			// prints, for example 12.0 for a double.
			strLine += "Notes|" + (dBill.getNotes() == null ? "" : dBill.getNotes().replace("&","")) + "  "+addPaymentActivity.getResources().getString(R.string.android_inv_str) + dBill.getNumber() + "\t";
			strLine += "DNotes|" + (dBill.getDNotes() == null ? "" : dBill.getDNotes().replace("&","")) + "\t";
			// A null ENotes or PNotes throws here, and the line is sent cut short after DNotes.
			strLine += "ENotes|" + dBill.getENotes().replace("&","") + "\t";
			strLine += "PNotes|" + dBill.getPayNotes().replace("&","") + "\t";
			strLine += "VAT|" + dBill.getVAT() + "\t";
			strLine += "IDisc|" + dBill.getItemDisc();
			
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign     
		ClientCommand cmnd = new ClientCommand("SEND_BILL123456", Text.str2byte(strLine), true);
		// The dialog is shown before the connection check and cannot be cancelled by the user, so
		// each outcome below hides it.
		final ProgressDialog progress = new ProgressDialog(addPaymentActivity);
		progress.setMessage(addPaymentActivity.getResources().getText(R.string.sync_proc));
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.show();
        if(commander==null)
        {
     		initCommander(addPaymentActivity);
     		// On connection failure only the dialog is hidden. No toast and no flag is written, so
     		// the caller sees nothing but the dialog closing.
     		if(commander==null)
     		{   		
    			progress.hide();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                // A command exception shows SEND BILL with the exception text and closes the
                // dialog, leaving the bill unsynchronized locally.
                sendErrorLogMsg(addPaymentActivity, "SEND BILL " + eX.toString());
                hideProgress();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
					//update Bill Items Status as Synchronized
					DatabaseController db = DatabaseController.getInstance(addPaymentActivity);
					// Items are fetched by bill ID and marked one by one before the bill itself is
					// marked. An empty list just marks the bill.
					ArrayList<BillItem> arrayItems = db.getBillItemForBill(dBill.getID());
					for(int i=0;i<arrayItems.size();i++) {
						db.setBillItemSynchronized(arrayItems.get(i).getID());
					}
					//update Bill Status as Synchronized
					db.setBillSynchronized(dBill.getID());
					addPaymentActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(addPaymentActivity, "invoice sent to local server", Toast.LENGTH_LONG).show();
						}
					});
				}
				// On ERR the local rows stay unsynchronized and an error toast is shown. The
				// dialog is hidden after either branch.
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
					sendErrorLogMsg(addPaymentActivity, "Error sending invoice");
				}
				hideProgress();
            }
            
            protected void hideProgress() {
                addPaymentActivity.runOnUiThread(new Runnable() {
                    public void run() {
            			progress.hide();
                    }
                });
            }
        };         
        // A refused start shows SEND BILL and hides the dialog directly on the caller's thread.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			sendErrorLogMsg(addPaymentActivity, "SEND BILL ");
			progress.hide();
		}
	}
	/// <summary>
	/// send Payment
	/// </summary>
	public void sendPayToServer(final String smName,final String smID,final String invoiceID,final String bar,final String items,final Pay dPay,final Activity addPaymentActivity)
	{
		// Interactive payment upload with a blocking progress dialog. Every one of the twelve
		// fields is built from dPay, and on OK the payment is marked synchronized in the local
		// database. Failures are shown as toasts and never written to strok/strerr.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dPay.getID() + "\t";
			strLine += "Date|" + dPay.getDate() + "\t";
			strLine += "CurID|" + dPay.getCurrencyID() + "\t";

			strLine += "PTID|" + dPay.getPayTypeID() + "\t";
			strLine += "SmID|" + dPay.getSalesmanID() + "\t";
			strLine += "ConAccID|" + dPay.getContraAccID() + "\t";
			
			strLine += "CJobID|" + dPay.getCostJobID() + "\t";
			strLine += "AccID|" + dPay.getAccID() + "\t";
			strLine += "VID|" + dPay.getVisitID() + "\t";
			

			strLine += "De|" + dPay.getDebit() + "\t";
			strLine += "Cr|" + dPay.getCredit() + "\t";
			// PNOTES joins the notes with every & removed, two spaces, the android_ent_str
			// resource text and the payment number. For example, cash & card becomes cash  card. A
			// null note throws inside the try, so the line ends after Cr with no PNOTES field.
			strLine += "PNOTES|" + dPay.getNotes().replace("&","") + "  "+addPaymentActivity.getResources().getString(R.string.android_ent_str) + dPay.getNumber();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign 
		ClientCommand cmnd = new ClientCommand("SEND_PAY1234567", Text.str2byte(strLine), true);
        final ProgressDialog progress = new ProgressDialog(addPaymentActivity);
        progress.setMessage(addPaymentActivity.getResources().getText(R.string.sync_proc));
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        // The dialog is up before the connection check, so every exit below must hide it.
        progress.show();
        if(commander==null)
        {
     		initCommander(addPaymentActivity);
     		if(commander==null)
     		{ 
    			// On connection failure the dialog is hidden and the method returns without any
    			// message.
    			progress.hide();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                // A command exception shows SEND Payment with the exception text and closes the
                // dialog.
                sendErrorLogMsg(addPaymentActivity, "SEND Payment " + eX.toString());
                hideProgress();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
					DatabaseController db = DatabaseController.getInstance(addPaymentActivity);
					// The local pay row is marked synchronized before the pay_added_msg toast is
					// queued on the UI thread.
					db.setPaySynchronized(dPay.getID()); //update Pay Status as Synchronized
					addPaymentActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(addPaymentActivity, addPaymentActivity.getResources().getString(R.string.pay_added_msg), Toast.LENGTH_LONG).show();
						}
					});
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
					// On ERR the pay row stays unsynchronized and pay_added_local is shown.
					sendErrorLogMsg(addPaymentActivity, addPaymentActivity.getResources().getString(R.string.pay_added_local));
				}
				hideProgress();
            }
            
            protected void hideProgress() {
                addPaymentActivity.runOnUiThread(new Runnable() {
                    public void run() {
            			progress.hide();
                    }
                });
            }
        }; 
        // A refused start shows SEND Payment and hides the dialog directly.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			sendErrorLogMsg(addPaymentActivity, "SEND Payment ");
			progress.hide();
		}
	}

	/// <summary>
	/// send Payment
	/// </summary>
	public void sendPayToServer(final Pay dPay,final Activity activity)
	{
		// Background payment upload with the same twelve fields and command as the interactive
		// variant. It reports only through strok/strerr and does not mark the payment synchronized
		// locally.
		String strLine = "";
		
		try
		{
			strLine += "ID|" + dPay.getID() + "\t";
			strLine += "Date|" + dPay.getDate() + "\t";
			strLine += "CurID|" + dPay.getCurrencyID() + "\t";

			strLine += "PTID|" + dPay.getPayTypeID() + "\t";
			strLine += "SmID|" + dPay.getSalesmanID() + "\t";
			strLine += "ConAccID|" + dPay.getContraAccID() + "\t";
			
			strLine += "CJobID|" + dPay.getCostJobID() + "\t";
			strLine += "AccID|" + dPay.getAccID() + "\t";
			strLine += "VID|" + dPay.getVisitID() + "\t";
			

			strLine += "De|" + dPay.getDebit() + "\t";
			strLine += "Cr|" + dPay.getCredit() + "\t";
			// The notes are built as in the interactive variant, so the server receives identical
			// PNOTES text from both.
			strLine += "PNOTES|" + dPay.getNotes().replace("&","") + "  "+activity.getResources().getString(R.string.android_ent_str) + dPay.getNumber();
		}
		catch(Exception ex){}	
		
		strLine += "" + '\r';//end sign 
		ClientCommand cmnd = new ClientCommand("SEND_PAY1234567", Text.str2byte(strLine), true);
        if(commander==null)
        {
     		initCommander(activity);
     		if(commander==null)
     		{   		
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
                return;
     		}
        }
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                // Besides setting the flags, an exception here shows SEND Payment with its text.
                sendErrorLogMsg(activity, "SEND Payment " + eX.toString());
    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    			editor.putBoolean("strok", false);
    			editor.putBoolean("strerr", true);
    			editor.apply();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	// OK sets strok true and strerr false. No local row is updated.
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", true);
        			editor.putBoolean("strerr", false);
        			editor.apply();
				}
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
        			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        			editor.putBoolean("strok", false);
        			editor.putBoolean("strerr", true);
        			editor.apply();
				}
            }
        }; 
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			// A refused start shows a SEND Payment toast before writing the failure flags.
			sendErrorLogMsg(activity, "SEND Payment ");
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("strok", false);
			editor.putBoolean("strerr", true);
			editor.apply();
		}
	}

	/// <summary>
	/// get File from Server
	/// </summary>
	public void getFile(final String strSource,final String strDest,final String strFilename,final Activity activity)
	{
		// Requests a file by sending strSource and strFilename, then saves an OK payload as
		// strDest plus strFilename. The saved file is handed to
		// DatabaseController.getSettingFromXML by name, and the result is stored under the host
		// preference. updateAccountingBill runs and a success toast is shown, with a progress
		// dialog covering the whole exchange.
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage(activity.getResources().getText(R.string.setting_load));
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.show();
        // The connection check comes after the dialog is shown, so a failure only hides the dialog
        // and shows no message.
        if(commander==null)
        {
        	initCommander(activity);
     		if(commander==null)
     		{   		
    			progress.hide();
                return;
     		}
        }
        // Unlike the uploads, this payload has no key| prefixes: strSource, a tab, strFilename and
        // the carriage return. For example, conf and settings.xml give conf, a tab, settings.xml
        // and the carriage return.
        ClientCommand cmnd = new ClientCommand("GET_FILE9012345", Text.str2byte(strSource+"\t"+strFilename+ '\r'), true);
        CommandEventHandler EvnetHandlers = new CommandEventHandler() {
            public void ExceptionOccured(Exception eX) {
                sendErrorLogMsg(activity, "GETFILE " + eX.toString());
                hideProgress();
            }

            public void CommandComplete(ServerResponse svResponse) {
            	if (svResponse.getResponseString().compareToIgnoreCase(strOKConst) == 0)
            	{
            		FileOutputStream fOutputStream = null;
            		try {
						// strDest and strFilename are joined directly, so strDest needs its
						// trailing separator. The file is opened with append set to false and
						// replaced on each download.
						File f = new File(strDest + strFilename);
						fOutputStream = new FileOutputStream(f, false);
						fOutputStream.write(svResponse.payload);
						fOutputStream.flush();
						// The stream is closed before the database reads the file, so the full
						// payload is on disk when getSettingFromXML runs.
						fOutputStream.close();
						DatabaseController db = DatabaseController.getInstance(activity);
						// getSettingFromXML receives only the file name, not strDest, together
						// with the activity.
						String host1 = db.getSettingFromXML(strFilename,activity);
						db.updateAccountingBill();
						sendSuccessLogMsg(activity);
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
						SharedPreferences.Editor editor = pref.edit();
						// The result is saved under host, a different key from the Iserver
						// preference read by initCommander and CheckConnection, so this does not
						// change the current commander's address.
						editor.putString("host", host1);
						editor.apply();
					} catch (IOException e) {
						e.printStackTrace();
						sendErrorLogMsg(activity, "GETFILE " + e.toString());
						if (fOutputStream != null) {
							try {
								fOutputStream.close();
							} catch (IOException ignored) {
							}
						}
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {

						}
					});
            	}
				// ERR shows the setpass_invalid_msg resource. The dialog is hidden afterwards for
				// every response, including one that matches neither constant.
				if (svResponse.getResponseString().compareToIgnoreCase(strERRORConst) == 0) {
					sendErrorLogMsg(activity, activity.getString(R.string.setpass_invalid_msg));
				}
				hideProgress();
            }
            
            // The dialog is hidden through runOnUiThread so the call lands on the main thread
            // regardless of which thread Commander uses for the callback.
            protected void hideProgress() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
            			progress.hide();
                    }
                });
            }
        };
        // A refused start shows a bare GETFILE error and hides the dialog directly on the caller's
        // thread.
        if(!commander.startCommand(cmnd, EvnetHandlers)){
			sendErrorLogMsg(activity, "GETFILE ");
			progress.hide();
		}
	}

}
