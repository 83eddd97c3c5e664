/*
 * Shows the questions of one quiz for a visit and lets the user answer each one in a dialog. Type
 * 1 questions take free text, and type 2 questions take one choice from options loaded from the
 * database. Draft answers are kept both in the static Answers array and in default
 * SharedPreferences under "ans"+position. Save writes one QuizVisitAnswer per question through
 * DatabaseController, creating or updating rows, and then opens VisitActivity with the visit
 * extras. Cancel and back clear the drafts and return without writing anything.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.QuizVisitAnswer;

public class QuizActivity extends Activity {

	/**
	 * Static, so these values outlive a single activity instance. visitID "no" (or null) means no
	 * visit exists yet, and Save then generates one.
	 */
	static String pathID, ID, accID, BeginDate,visitID="no" , qID, qName ;
	static String language;
	/**
	 * Option labels, option ids and per-option checked state for the open choice dialog; all three
	 * are rebuilt each time a type 2 dialog opens.
	 */
	ArrayList<String> array_sort , array_id ;
	ArrayList<Boolean> checked ;
	
	DatabaseController db;
	private AlertDialog myalertDialog = null;
	/**
	 * QuesText, QuesID, QuesType and Answers are parallel arrays indexed by the question's list
	 * position.
	 */
	static String[] QuesText;
	static String[] QuesID;
	static Integer[] QuesType;
	static String[] Answers;
	/**
	 * Position of the question whose dialog is open; both dialog OK handlers write to this slot.
	 */
	static int index = -1;
	static String unitID , ParentID;
	/**
	 * True when the database already holds this quiz for the visit; Save then updates rows instead
	 * of creating them.
	 */
	static boolean flag ;
	LinearLayout layout , layout2 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		language = "en";
		language = prefs.getString("language", language);
		// If no "unitID" preference exists, the previous static value is kept.
		unitID = prefs.getString("unitID", unitID);

		// The locale is applied before setContentView so the layout and strings load in the chosen
		// language, which defaults to "en".
		Locale myLocale = new Locale(language);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_quiz);
		Intent i = getIntent();
		// Any exception here, such as a missing extras bundle, sets visitID to "no"; extras
		// already read before the exception keep their values.
		try{
			pathID = i.getExtras().getString("pathID");
			ID     = i.getExtras().getString("ID");
			BeginDate= i.getExtras().getString("BeginDate");
			visitID= i.getExtras().getString("visit");
			accID  = i.getExtras().getString("accID");	
			qName  = i.getExtras().getString("qName");
			qID    = i.getExtras().getString("qID");
		}
		catch(Exception e){
			visitID = "no";
		}

		db = DatabaseController.getInstance(this);

		ArrayList<String> quesAnswers = db.getQuizQuestions(qID);

		QuesText = new String[quesAnswers.size()];
		QuesID = new String[quesAnswers.size()];
		QuesType = new Integer[quesAnswers.size()];
		Answers = new String[quesAnswers.size()];

		// Each row is "id\ttext\ttype", e.g. "Q7\tHow many?\t1" gives QuesID "Q7", text "How
		// many?" and type 1.
		for(int j=0;j<quesAnswers.size();j++)
		{
			String temp = quesAnswers.get(j);
			QuesText[j] = temp.split("\t")[1];
			QuesID[j] = temp.split("\t")[0];
			QuesType[j] = Integer.parseInt(temp.split("\t")[2]);
		}
		flag = db.QuizIsExist(visitID, qID) ;
		for(int j=0;j<quesAnswers.size();j++)
		{
			// Seeds both Answers and the preference drafts with stored answers, so the dialogs
			// open showing saved values.
			Answers[j] = db.getQuesAnswer(visitID, QuesID[j]) ;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ans"+j, db.getQuesAnswer(visitID, QuesID[j]));
			editor.apply();

		}

		((TextView)findViewById(R.id.quiz_txt)).setText(qName);
		ListView questList = (ListView) findViewById(R.id.ques_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,QuesText);
		questList.setAdapter(adapter);
		questList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id2) {
				index = position;
				if(QuesType[position] == 1){
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					AlertDialog.Builder alert = new AlertDialog.Builder(QuizActivity.this);
					alert.setTitle(R.string.quiz_add_ans);
					alert.setIcon(R.drawable.invoice_logo);
					final EditText editText = new EditText(QuizActivity.this);
					// The dialog text comes from the preference draft, which then overwrites the
					// Answers slot.
					Answers[index] = prefs.getString("ans"+index, "");
					editText.setText(Answers[index]);
					Editable etext = editText.getText();
					// Places the cursor at the end of the prefilled text.
					Selection.setSelection(etext, etext.length());
					LinearLayout l = new LinearLayout(QuizActivity.this);
					l.setOrientation(LinearLayout.VERTICAL);
					l.addView(editText);
					alert.setView(l);
					alert.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton){
							dialog.dismiss();
						}
					});
					alert.setPositiveButton(R.string.app_ok,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int whichButton){

							final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = prefs.edit();
							// OK stores the draft in both preferences and Answers; Cancel leaves
							// both unchanged.
							editor.putString("ans"+index, editText.getText().toString());
							editor.apply();
							Answers[index] = editText.getText().toString() ;
							dialog.dismiss();
						}});
					myalertDialog = alert.show();
				}
				else if(QuesType[position] == 2){
					ArrayList<String> answers = new ArrayList<String>();
					answers = db.getAnswers(QuesID[index]);
					// A question with no options opens no dialog.
					if(answers.size() == 0){
						return;
					}
					String[] strings = new String[answers.size()];
					String[] strings2 = new String[answers.size()];

					// Each option row is "id\tlabel"; a row with no tab sets only the id and
					// leaves the label null.
					for(int k=0;k<answers.size();k++)
					{
						if(answers.get(k).split("\t").length > 1){
							strings[k] = answers.get(k).split("\t")[1];
							strings2[k] = answers.get(k).split("\t")[0];
						}
						else {
							strings2[k] = answers.get(k).split("\t")[0];
						}
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(QuizActivity.this);

					alert.setTitle(R.string.quiz_choose_ans);
					alert.setIcon(R.drawable.invoice_logo);
					alert.setCancelable(false);


					array_sort= new ArrayList<String>(Arrays.asList(strings));
					array_id= new ArrayList<String>(Arrays.asList(strings2));
					checked= new ArrayList<Boolean>(array_sort.size());
					for(int k=0;k<array_sort.size();k++)
					{
						checked.add(false);
					}
					layout = new LinearLayout(QuizActivity.this);
					LinearLayout l2 = new LinearLayout(QuizActivity.this);
					layout2 = new LinearLayout(QuizActivity.this);
					layout2.setPadding(5, 0, 5, 0);
					layout.setOrientation(LinearLayout.VERTICAL);
					l2.setOrientation(LinearLayout.VERTICAL);
					layout2.setOrientation(LinearLayout.VERTICAL);
					RadioGroup radioGroup = new RadioGroup(QuizActivity.this);
					// Ends as the last option whose id appears in the saved draft; radio button
					// ids equal option positions, so it can be passed to check().
					int id = -1;
					for(int k=0;k<array_sort.size();k++)
					{
						final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// The draft for a choice question is a tab-separated list of option ids;
						// an empty string means nothing is chosen.
						String temp = prefs.getString("ans"+index, "");
						ArrayList<String> list_id =  new ArrayList<String>();
						if(!temp.equals(""))
							list_id= new ArrayList<String>(Arrays.asList(temp.split("\t")));
						
						RadioButton radioButton = new RadioButton(QuizActivity.this);
						radioButton.setText(array_sort.get(k));
						radioButton.setId(k);
						if(list_id.contains(array_id.get(k))) 
							id = k;
						// checked starts out mirroring the saved draft and then follows the user's
						// clicks through the listener below.
						checked.set(k, list_id.contains(array_id.get(k)));
						final int p = k ;
						radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                	checked.set(p, isChecked );
			                }
			            });
						radioGroup.addView(radioButton);
					}
					if(id != -1){
						radioGroup.check(id);
					}
					layout2.addView(radioGroup);

					// l2 is added as an empty container above the radio group.
					layout.addView(l2);
					layout.addView(layout2);
					alert.setView(layout);
					alert.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton){
							dialog.dismiss();
						}
					});

					alert.setPositiveButton(R.string.app_ok,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int whichButton){
							// Joins the ids of the checked options, each followed by a tab, e.g. a
							// single choice "A3" becomes "A3\t"; with nothing checked the answer
							// is "".
							ArrayList<String> ids = new ArrayList<String>();
							final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = prefs.edit();
							for(int j=0;j<checked.size();j++)
							{
								if(checked.get(j)) {
									ids.add(array_id.get(j));
								}
							}
							String str_ans ="";
							for(int j=0;j<ids.size();j++)
							{
								str_ans +=ids.get(j);
								if(j!=ids.size())
									str_ans+="\t";
							}
							Answers[index] = str_ans ;
							editor.putString("ans"+index,str_ans);
							editor.apply();
							dialog.dismiss();
						}});
					myalertDialog = alert.show();
				}	
			}
		});

		// Save the Quiz
		Button save = (Button)findViewById(R.id.save_btn);
		// Clears the drafts first; Answers keeps the values that are written below.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResetAnswers();
				UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
				// A new visit gets an upper-case random UUID, which is passed on to VisitActivity.
				if( visitID == null || visitID.equals("no") )
					visitID = UUID.randomUUID().toString().toUpperCase();
				for(int j=0;j<Answers.length;j++)
				{
					QuizVisitAnswer qAns = new QuizVisitAnswer();
					// New rows get a fresh upper-case UUID; when updating, no ID is set on the
					// object.
					if(!flag)
						qAns.setID(UUID.randomUUID().toString().toUpperCase());
					qAns.setVisitID(visitID);
					qAns.setUserID(unitID);
					qAns.setQuizID(qID);
					qAns.setQuesID(QuesID[j]);
					qAns.setQuestionType(QuesType[j]);
					// Text answers go into answer and choice ids into answerID; other question
					// types set neither field.
					if(QuesType[j] == 1){
						qAns.setAnswer(Answers[j]);
						qAns.setAnswerID("");
					}
					else if(QuesType[j] == 2){
						qAns.setAnswer("");
						qAns.setAnswerID(Answers[j]);
					}
					if(!flag)
						db.createQuizVisitAnswer(qAns);
					else
						db.updateQuizVisitAnswer(qAns);
				}
				
				Intent intent = new Intent(QuizActivity.this, VisitActivity.class);
				intent.putExtra("BeginDate",BeginDate);
				intent.putExtra("visit",visitID);
				intent.putExtra("pathID",pathID);
				intent.putExtra("accID",accID);
				intent.putExtra("ID",ID);
				startActivity(intent);
				
			}
		});
		 
		// Cancel discards the drafts without writing to the database and returns with the
		// unchanged visitID.
		Button back = (Button)findViewById(R.id.cancel_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					ResetAnswers();
					Intent intent = new Intent(QuizActivity.this, VisitActivity.class);
					intent.putExtra("BeginDate",BeginDate);
					intent.putExtra("visit",visitID);
					intent.putExtra("pathID",pathID);
					intent.putExtra("accID",accID);
					intent.putExtra("ID",ID);
					startActivity(intent);

			}
		});
	}
	
	/**
	 * Blanks "ans0" through "ans(n-1)", where n is the current question count, so it relies on
	 * onCreate having sized Answers.
	 */
	public void ResetAnswers(){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		for(int j=0;j<Answers.length;j++)
			editor.putString("ans"+j, "");
		editor.apply();
	}
	
	/**
	 * Behaves like Cancel; super.onBackPressed is not called, so this activity is not finished
	 * here.
	 */
	@Override
	public void onBackPressed() {
		ResetAnswers();
		Intent intent = new Intent(QuizActivity.this, VisitActivity.class);
		intent.putExtra("BeginDate",BeginDate);
		intent.putExtra("visit",visitID);
		intent.putExtra("pathID",pathID);
		intent.putExtra("accID",accID);
		intent.putExtra("ID",ID);
		startActivity(intent);
	}

}
