/*
 * Shows a non-cancelable alert dialog with Yes/No or OK/Cancel buttons, labelled in Arabic or
 * English, and blocks the caller until a button is pressed. Each click listener records a result
 * in the shared static field and posts a message to a handler on the calling thread's looper. That
 * handler throws, which unwinds the nested Looper.loop() so showDialog can return the recorded
 * result. The calling thread needs a Looper.
 */
package messagebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageBox {
    /**
     * Starts at MessageBoxResult.UNKNOWN and is read once the nested loop exits.
     */
    public static int result=-1;
    public static AlertDialog.Builder dialog;
    private static android.content.DialogInterface.OnClickListener pListener;
    private static android.content.DialogInterface.OnClickListener nListener;

    public static int showDialog(Context c, String language,final int title,final int message,final int buttons)
    {

            dialog=new AlertDialog.Builder(c);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Throwing from the handler breaks out of the nested Looper.loop() below
        final Handler handler  = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException();
            }
        };

        pListener= new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                result= MessageBoxResult.OK;
                handler.sendMessage(new Message());
            }
        };
        nListener= new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                handler.sendMessage(new Message());
                // Setting the result after sending still works, because the message is handled
                // only after onClick returns to the loop.
                result= MessageBoxResult.NO;
            }
        };
        // Any other buttons value sets no buttons.
        switch (buttons)
        {
            case MessageBoxButton.YESNO:
                // language must be non-null, since equals is called on it.
                if (language.equals("ar"))
                {
                    dialog.setPositiveButton("نعم", pListener);
                    dialog.setNegativeButton("لا", nListener);
                }
                else
                {
                    dialog.setPositiveButton("YES", pListener);
                    dialog.setNegativeButton("NO", nListener);
                }
                break;
            case MessageBoxButton.OKCANCEL:
                if (language.equals("ar"))
                {
                    dialog.setPositiveButton("موافق", pListener);
                    dialog.setNegativeButton("إلغاء الأمر", nListener);
                }
                    else
                {
                    dialog.setPositiveButton("OK", pListener);
                    dialog.setNegativeButton("Cancel", nListener);
                }
                break;
        }
        dialog.show();
        // Block until a button press makes the handler throw
        try {
            Looper.loop();
        } catch(RuntimeException r) { }
         // After a click this holds OK for the positive button and NO for the negative one.
         return result;
        }

}
