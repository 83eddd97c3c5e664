/*
 * Opens a jTDS SQL Server connection from values in the app's default shared preferences and runs
 * queries over it. All fields are static, so every instance shares one connection and one set of
 * settings, and context must be assigned before initConnector runs. retrieveData does its work on
 * a new thread and blocks on join until it ends, returning the result set, or null when connecting
 * or the query fails.
 */
package obtaVik.Utillayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RemoteDBConn {

    static String instanse, serverIP, username, password, database;
    static Connection connection;
    static Context context;

    public void initConnector(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        serverIP = settings.getString("Inserver","");
        instanse = settings.getString("instanse","");
        username = settings.getString("Inusername","");
        password = settings.getString("Inpassword","");
        database = settings.getString("Indatabase","");

        String ConnectURL;
        try{
            // Loads the jTDS driver class so DriverManager can match the jdbc:jtds URL built
            // below.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            if(instanse != null && !instanse.isEmpty()) {
                ConnectURL = "jdbc:jtds:sqlserver://" + serverIP + ";"
                        + "DatabaseName=" + database + ";instance=" + instanse + ";user=" + username+ ";password=" + password;
            }
            else {
                ConnectURL = "jdbc:jtds:sqlserver://" + serverIP + ";"
                        + "DatabaseName=" + database + ";user=" + username + ";password=" + password;
            }
            connection = DriverManager.getConnection(ConnectURL);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure in loading, the URL or login leaves connection null, which retrieveData
            // checks before querying.
            connection = null;
        }
    }

    // Runs the query on a worker thread, reusing the open connection or retrying it once if needed
    public ResultSet retrieveData(final String SqlStat){
        // A one-element array lets the anonymous Runnable hand its result back, since captured
        // locals must be final.
        final ResultSet[] RSs = new ResultSet[1];
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run()
            {
                boolean usable;
                try {
                    usable = connection != null && !connection.isClosed();
                } catch (SQLException e) { usable = false; }
                if(!usable){
                    initConnector();
                }
                // If the first attempt failed, connection is still null, so one more connect is
                // tried.
                if(connection == null){
                    initConnector();
                }
                if(connection != null){
                    Statement stmt = null;
                    try {
                        // A scrollable, updatable result set lets callers move freely and change
                        // rows; the statement stays open because closing it would also close the
                        // returned result set.
                        stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet rsTmp  = stmt.executeQuery(SqlStat);
                        RSs[0] = rsTmp;
                    } catch (SQLException e) {e.printStackTrace();}
                }
            }
        });
        t1.start();
        try {
            // Joining makes the call synchronous, so the caller waits for the whole network round
            // trip.
            t1.join();
        } catch (InterruptedException e) {e.printStackTrace();}
        return RSs[0];
    }

}
