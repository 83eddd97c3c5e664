package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.obtavik.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import obtaVik.Utillayer.Utility;

public class AddInvoiceActivity extends Activity implements View.OnClickListener {
	private AlertDialog myalertDialog = null;
	static int payIndex = 0;
	static String[] mIDs = new String [10];
	static EditText _names[]	 = new EditText[10];
	static int checkeditem = 0;
	static float EQ = 0;
	static String BillPayNotes = "";
	static float BillPayValue = 0f;
	static float BillPayValueDef = 0f;
	static TextView tvTotal;
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_invoice, menu);
		return true;
	}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId()==R.id.action_addpay){
			
			final SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.action_addpay);
			builder.setIcon(R.drawable.invoice_logo);
			
			LayoutInflater inflater = getLayoutInflater();
	        View dialoglayout = inflater.inflate(R.layout.inv_payment, null);
	        builder.setView(dialoglayout);
			
	        final EditText editVal = (EditText)dialoglayout.findViewById(R.id.editText1);
	        final EditText editText = (EditText)dialoglayout.findViewById(R.id.editText2);
	        
	        // The dialog is prefilled from the last saved payment. With nothing saved, it shows
	        // 0.0 and empty notes.
	        BillPayValue = sp1.getFloat("bpval", 0.0f);
	        BillPayValueDef = sp1.getFloat("bpvaldef", 0.0f);
	        BillPayNotes = sp1.getString("bpnotes", ""); 
	        editVal.setText(BillPayValue + "");
	        editText.setText(BillPayNotes);
			Editable etext = editVal.getText();
			// This puts the cursor at the end of the prefilled text so typing appends to it.
			Selection.setSelection(etext, etext.length());
	        Editable etext2 = editText.getText();
			Selection.setSelection(etext2, etext2.length());

			editVal.setTextSize(18);
			editVal.setTypeface(Typeface.SERIF);
			editVal.addTextChangedListener(new TextWatcher() {
	        	
	        	@Override
	        	public void onTextChanged(CharSequence s, int start, int before, int count) {

	        		if(s.length() == 0)
	        		{
	        			
	        		}
	        		else
	        		{

    					// Amounts above the total shown in tvTotal are replaced with "0" as they
    					// are typed, so the stored value never exceeds that total.
    					if (Utility.tryParseDouble(s.toString()) > Utility.tryParseDouble(tvTotal.getText().toString()))
    					{
    						Toast.makeText(getApplicationContext(), "Invalid value", Toast.LENGTH_LONG).show();
    						editVal.setText("0");
    					}
	        		}	

	        	}
	        	@Override
	        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        	}
	        	@Override
	        	public void afterTextChanged(Editable s) {

	        	}
	        });

			editText.setTextSize(18);
			editText.setTypeface(Typeface.SERIF);



			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});

			myalertDialog = builder.create();
			// The buttons exist only once the dialog is shown, so getButton must come after show()
			// for these handlers to take effect.
			myalertDialog.show();
			// Replace the default button handlers so the dialog stays open on invalid input
			myalertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
							editor.putString("bpnotes", editText.getText().toString());
							if (editVal.getText().toString().length() != 0)
							{
								editor.putFloat("bpval", Utility.tryParseFloatf(editVal.getText().toString()));
								// The second stored figure is the amount times EQ. For example, 50
								// with EQ 1.5 stores 75, and EQ left at 0 always stores 0.
								editor.putFloat("bpvaldef", Utility.tryParseFloatf(editVal.getText().toString())*EQ);

								BillPayNotes = editText.getText().toString();
								BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
								BillPayValueDef = Utility.tryParseFloatf(editVal.getText().toString())*EQ;
							}
							else
							{
								editor.putFloat("bpval", 0f);
								editor.putFloat("bpvaldef", 0f);

								BillPayNotes = editText.getText().toString();
								BillPayValue = 0f;
								BillPayValueDef = 0f;
							}
							// apply() writes in the background, but the static fields above
							// already hold the new values for the rest of the process.
							editor.apply();

							if (editVal.getText().toString().length() != 0)
							{
								
								BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
								// Only payIndex 0 checks the amount. There, a positive value below
								// the total keeps the dialog open with a toast, while zero or at
								// least the total closes it. Any other index closes on any
								// non-empty value.
								if (payIndex == 0)
								{
									if (BillPayValue >0f && BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString()))
									{
										Toast.makeText(getApplicationContext(), "Invalid Value" , Toast.LENGTH_LONG).show();
									}
									else
									{
										myalertDialog.dismiss();
									}
								}
							
								else
								{
									myalertDialog.dismiss();
								}
							}
							else
							{
								
								myalertDialog.dismiss();
							}
							
						}
					});
			myalertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean wantToCloseDialog = true;

							if (wantToCloseDialog)
								myalertDialog.dismiss();
						}
					});

		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		// Back opens managed dialog 1 instead of finishing the activity.
		this.showDialog(1);
		
	}
	/**
	 * Each entry must hold a tab with text after it, or split()[1] throws. index must be 0 to 9
	 * and its _names slot must be set.
	 */
	public void showDialogonButton(final ArrayList<String> jobs,final int index) {
		if (jobs.size() == 0)
		{
			Toast.makeText(getBaseContext(), "there is no material", Toast.LENGTH_LONG).show();

		}
		else
		{
			// Each entry is "id\tname"
			final String[] dataJ = new String[jobs.size()];
			final String[] IDsJ  = new String[jobs.size()];

			for (int w =0; w<jobs.size(); w++) {
				dataJ[w] = jobs.get(w).split("\t")[1];
				IDsJ[w]  = jobs.get(w).split("\t")[0];
			}

			AlertDialog.Builder builder ; 
			builder= new AlertDialog.Builder(this) ;

			builder.setIcon(R.drawable.invoice_logo);
			builder.setTitle(R.string.inoice_chos_mat);

			EditText et = new EditText(getApplicationContext());
			builder.setView( et) ; 
			// checkeditem carries over between calls and lists, so it must be below the size of
			// jobs when OK is pressed.
			builder.setSingleChoiceItems(dataJ, checkeditem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkeditem = which ;
				}
			});

			builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						mIDs[index] = IDsJ[checkeditem];
						_names[index].setText(dataJ[checkeditem]);

				}
			});
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    }
			});		
			builder.show();
		}
	}
	/**
	 * This returns null when input is null or does not start with the pattern, and parsing uses
	 * the default locale and time zone.
	 */
	public Date convertToDate(String input)
    {
        Date date = null;
        try {
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            date = dateFormat.parse(input);
        } 
        catch (Exception ex)	{
            
        }           
        return date;
    }


}
