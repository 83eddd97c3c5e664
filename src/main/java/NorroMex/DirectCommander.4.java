package NorroMex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.Image;
import obtaVik.model.Inventory;
import obtaVik.model.Location;
import obtaVik.model.Pay;
import obtaVik.model.RackPortion;
import obtaVik.model.Visit;

// Background sender tasks of DirectCommander, which push unsynchronized
// records to a SQL Server database.
public final class DirectCommander {
	 /**
	  * Connection settings read by every sender below when its run() starts, not when it is
	  * constructed; an empty or null instanseStr means no instance name is put in the URL.
	  */
	 String ipStr;
	 String sqldbname;
	 String sqlusername;
	 String sqlpassword;
	 String instanseStr;
	 DatabaseController db;
	 Activity activity;
	 
	/**
	 * Full sync: pushes every unsynchronized record group over one connection and reports the
	 * outcome to handler1 with arg1 1 for success, 0 for failure.
	 */
	class SendAllDataHandler implements Runnable
    {
        @Override
        public void run()
        {
        	 Log.i("insert Bill", "start main");
      	     Connection con=null;

      	    try {
                // Loading the jTDS class registers it with DriverManager so the jdbc:jtds URL
                // below can be resolved.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			// A named SQL Server instance is added only when one is configured, e.g.
    			// "instance=X"; otherwise the server's default instance is used.
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               // A driver or connection failure is only printed here; it shows up below as a null
               // connection.
               ex.printStackTrace(); 
           }
            // No connection means nothing is sent and the handler gets arg1 0 with the text "No
            // connection".
            if(con==null)
            { 
            	Message	mes=new Message();
        		mes.obj="No connection";
    		    mes.arg1=0;
    		    handler1.sendMessage(mes);
               return;
            }
            else try
            {
            	// Groups are sent in this fixed order inside one try, so an exception in any group
            	// stops every group after it.
            	ArrayList<Image>  imageList =db.getUnSynchronizedImage();
            	if(!imageList.isEmpty()){
            		for(int i=0;i<imageList.size();i++)
            			insertImage(con, imageList.get(i));		
            	}
            	
            	//*****newcusomter
            	ArrayList<String> CusList=db.getUnsynchronizedCustoemrs();
            	for(int i=0;i<CusList.size();i++)
            	{
            		insertNewCust(con,CusList.get(i));
            	}
            	//*****************************
            	ArrayList<Visit> Visitlist = null;
        		Visitlist = db.getUnSynchronizedVisit();
        		
        		// Each visit is sent as four parts in this order: the visit, its NS data, its
        		// activity and its quiz answers.
        		for (int j = 0; j < Visitlist.size(); j++) {
        			insertVisit(con,Visitlist.get(j));
        			insertVisitNS(con,Visitlist.get(j));
            		insertActivity(con,Visitlist.get(j));
            		insertVisitQuiz(con,Visitlist.get(j));
                    }
            	//*****************************Pay
            	ArrayList<Pay> PayList = db.getUnSynchronizedPay ();
            	for(int i=0;i<PayList.size();i++)
            	{
            		insertPay(con,PayList.get(i));
            	}
            	//***********************
            	ArrayList<Bill> BillList = db.getUnSynchronizedBill ();
            	// Bills whose type ID equals this value are skipped in the full sync;
            	// SendOrderDataHandler sends them without this filter.
            	String BillID=db.getDistCustomBillID();
            	for(int i=0;i<BillList.size();i++)
            	{if(! BillList.get(i).getBillTypeID().equals(BillID))
            		insertBill(con,BillList.get(i));
            	}
            	
            	ArrayList<RackPortion> RackPortionList = db.getUnSynchronizedRackPortion();
            	for(int i=0;i<RackPortionList.size();i++)
            	{
            		insertRackPortion(con,RackPortionList.get(i));
            	}
            	
            	ArrayList<Inventory> InventoryList = db.getUnSynchronizedInventory();
            	for(int i=0;i<InventoryList.size();i++)
            	{
            		insertInventory(con,InventoryList.get(i));
            	}
            	ArrayList<Location> LocationList = db.getUnSynchronizedLocation ();
            	for(int i=0;i<LocationList.size();i++)
            	{
            		insertLocation(con,LocationList.get(i));
            	}
            	// Success is reported before UpdateUnitSyncIn and setInvCode run, so a failure in
            	// either sends a second message with arg1 0.
            	Message mes=new Message();
      		    mes.arg1=1;
      		    handler1.sendMessage(mes);	
            	UpdateUnitSyncIn(con);
            	setInvCode(con);
            		
              }
              catch(Exception e)
              {
            	  Message mes=new Message();
        		    mes.arg1=0;
        		    mes.obj=e.getMessage();
        		    handler1.sendMessage(mes);
            	
              }
            
        } //End of run()
 }
 
/**
 * Order-only sync: sends pending images and all unsynchronized bills, with no bill type filter.
 */
class SendOrderDataHandler implements Runnable
{
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       // Unlike the full sync, a missing connection returns without telling handler1.
       if(con==null)return;
       else try
       {
       	ArrayList<Image>  imageList =db.getUnSynchronizedImage();
       	if(!imageList.isEmpty()){
       		for(int i=0;i<imageList.size();i++)
       			insertImage(con, imageList.get(i));		
       	}
		
		ArrayList<Bill> BillList = db.getUnSynchronizedBill ();
		for(int i=0;i<BillList.size();i++)
		{
			insertBill(con,BillList.get(i));
		}
		Message mes=new Message();
	    mes.arg1=1;
	    handler1.sendMessage(mes);	
		UpdateUnitSyncIn(con);
		
         }
         
    	 catch(Exception e)
         {
   		 // Failures are only logged; handler1 gets no failure message from this task.
   		 Log.e("insertBill", "exception:"+Log.getStackTraceString(e));
         }
       
    } //End of run()
}


/**
 * This  class is used to send data to server
 */
 
 class SendBillHandler implements Runnable
 {
	 /**
	  * Bill sent by this task, given at construction; failures are only printed.
	  */
	 Bill bill;
     public SendBillHandler(Bill b) {
		bill=b;
	}
     public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertBill(con,bill);
            } catch(Exception e){ e.printStackTrace();}
            
     }

 }

 class SendLocationHandler implements Runnable
 {
	 /**
	  * Location sent by this task; it opens its own connection for this single record.
	  */
	 Location loc;
     public SendLocationHandler(Location l) {
		loc = l;
	}

	public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertLocation(con, loc);
            } catch(Exception e){ e.printStackTrace();}
            
     }

 }

class SendVisitHandler implements Runnable
{
	 /**
	  * Sends only the visit row; NS data, activity and quiz go through their own handlers.
	  */
	 Visit visit;
    public SendVisitHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisit(con,visit);
       } catch(Exception e){ e.printStackTrace();}
       
}

}

class SendVisitNSHandler implements Runnable
{
	 /**
	  * Sends only the NS part of the given visit.
	  */
	 Visit visit;
    public SendVisitNSHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisitNS(con,visit);
       } catch(Exception e){ e.printStackTrace();}
       
}

}

class SendActivityHandler implements Runnable
{
	 /**
	  * Sends only the activity part of the given visit.
	  */
	 Visit visit;
    public SendActivityHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertActivity(con,visit);
       } catch(Exception e){ e.printStackTrace();}
       
}

}
 
class SendVisitQuizHandler implements Runnable
{
	 /**
	  * Sends only the quiz part of the given visit.
	  */
	 Visit visit;
    public SendVisitQuizHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisitQuiz(con,visit);
       } catch(Exception e){ e.printStackTrace();}
       
}

}
class SendNewCustHandler implements Runnable
{
	 /**
	  * Customer ID passed to insertNewCust.
	  */
	 String ID;
    public SendNewCustHandler(String v) {
		ID = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertNewCust(con,ID);
       } catch(Exception e){ }
       
}

}

 class SendPayHandler implements Runnable
 {
	 /**
	  * Payment sent by this task; its images are sent separately by SendImageHandler.
	  */
	 Pay pay;
     public SendPayHandler(Pay p) {
		pay = p;
	}

	public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertPay(con, pay);
            } catch(Exception e){ e.printStackTrace();}
            
     }

 }
class SendImageHandler implements Runnable {
	/**
	 * ID of the parent record whose images are looked up with getPayImages.
	 */
	String parentID;

	public SendImageHandler(String s) {
		parentID = s;
	}

	public void run() {

		Connection con = null;

		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if (instanseStr != null && !instanseStr.isEmpty()) {
				con = DriverManager.getConnection("jdbc:jtds:sqlserver://"
						+ ipStr + ";DatabaseName=" + sqldbname + ";instance="
						+ instanseStr + ";user=" + sqlusername + ";password="
						+ sqlpassword);
			} else {
				con = DriverManager.getConnection("jdbc:jtds:sqlserver://"
						+ ipStr + ";DatabaseName=" + sqldbname + ";user="
						+ sqlusername + ";password=" + sqlpassword);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (con == null)
			return;
		else
			try {
				// Only images attached to parentID are sent, not every unsynchronized image; an
				// empty list sends nothing.
				ArrayList<Image> imageList = db.getPayImages(parentID);
				if (!imageList.isEmpty()) {
					for (int i = 0; i < imageList.size(); i++) {
						Image img=imageList.get(i);
						insertImage(con, img);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}// End of run()

}
class DownloadSettingHandler implements Runnable{
	String UnitName;
	/**
	 * These initializers run when the handler is constructed and use the outer activity, so
	 * activity has to be set first. ImagePath holds the "print_img" value from that moment and
	 * stays at it even if the preference changes later.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	String ImagePath=prefs.getString("print_img", "");
	public DownloadSettingHandler(String s)
	{
		UnitName=s;
	}
	public void run()
	{
	}
	}
}
