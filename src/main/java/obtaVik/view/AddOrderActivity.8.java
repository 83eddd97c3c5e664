package obtaVik.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import com.obtavik.R;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;
import obtaVik.model.Image;

public class AddOrderActivity extends Activity {

	DatabaseController db;
	static String lang = "en";;
	static String ID, ContraAccID, payTypeID;
	static String firstPeriod = "";
	static String endPeriod = "";
	static float EQ = 1 ;
	static int MinPriceNum = 0;
    public String getPriceMat(String price, String groupString) {
        int unitNumber = Utility.tryParseInt(groupString);
        ArrayList<Float> priceList = new ArrayList<>();
        priceList = db.getUnitPrices(price, unitNumber);
        float matPrice = 0;
        int priceType = db.getPriceType(ID);
        // Zero means the customer has no own price type, so the default for the payment type
        // decides.
        if (priceType == 0) {//=>default type
            priceType = db.getDefaultBillPriceType(payTypeID);
            // A default type above 12 is treated as no price type, leaving matPrice at 0 so the
            // minimum price fallback below applies.
            if(priceType > 12) priceType = 0;
            if (priceType > 0) {
                if (priceType > 9) {
                    // Types above 9 skip one slot because 9 means last price and has no list
                    // entry, so type 10 reads index 8 and type 11 reads index 9.
                    matPrice = priceList.get(priceType - 1 - 1);
                } else if (priceType == 9) {//=> last price
                    matPrice = new CustPrice(db).getCustLastPrice(ID, price);
                    // The last price is per base unit, so larger units are scaled by their unit
                    // rate.
                    if (unitNumber > 1) {
                        float rat = db.getUnitRate(price, unitNumber);
                        matPrice = matPrice * rat;
                    }
                } else {
                    // Types 1 to 8 map straight to list indexes 0 to 7.
                    matPrice = priceList.get(priceType - 1);
                }
            }
        } else {
            if (priceType > 9) {
                matPrice = priceList.get(priceType - 1 - 1);
            } else if (priceType == 9) {//=> last price
                matPrice = new CustPrice(db).getCustLastPrice(ID, price);
                if (unitNumber > 1) {
                    float rat = db.getUnitRate(price, unitNumber);
                    matPrice = matPrice * rat;
                }
            } else {
                matPrice = priceList.get(priceType - 1);

            }

        }
        // With no price found, the material's minimum price divided by EQ is used, but only when
        // it is positive; otherwise "0.0" comes back.
        if (matPrice == 0) {
            float minPrice = db.getMateialMinPrice(price, Utility.tryParseInt(String.valueOf(unitNumber)), MinPriceNum, ID);

            EQ=EQ*1;
            minPrice=minPrice/EQ;
            if (minPrice> 0) {
                return Utility.formatPrice(minPrice);
            }
        }
        return "" + matPrice;
    }
    /**
     * Type 0 gives the balance, 1 the debit total and 2 the credit total, each converted back by
     * rate and divided by EQ; any other type gives 0. For example, with rate 2, EQ 1, no old
     * balance, debits 100 and credits 40, type 0 returns (100 - 40) * 2 = 120.
     */
    public double getCustBalance(int type) {
        String currencyS = db.getAccCurrency(ContraAccID);
        String correncyS = (db.getCurrency(currencyS, lang));
        float rate = 1.0f;
        // The currency string is "code\trate"; when it is empty, rate stays 1 and amounts are not
        // converted.
        if (!correncyS.equals("")) {
            String[] val = correncyS.split("\t");
            String currency = val[0];
            rate = Utility.tryParseFloatf(val[1]);
        }
        ArrayList<String> sales_billArray = new ArrayList<>();
        ArrayList<String> return_billArray = new ArrayList<>();
        ArrayList<String> paymentsArrays = new ArrayList<>();
        ArrayList<String> debtsArrays = new ArrayList<>();
        sales_billArray = (ArrayList<String>) db.getBillsForCustomer(ContraAccID, lang, firstPeriod, endPeriod);
        return_billArray = (ArrayList<String>) db.getBillPays(ContraAccID, firstPeriod, endPeriod);
        paymentsArrays = (ArrayList<String>) db.getPaymentForCustomer(ContraAccID, lang, firstPeriod, endPeriod);
        debtsArrays = (ArrayList<String>) db.getCustmerMovement(ID, lang, firstPeriod, endPeriod);
        for (int i = 0; i < paymentsArrays.size(); i++) {
            String[] vals = paymentsArrays.get(i).split("\t");
            float paied = Utility.tryParseFloatf(vals[1]);
            // A zero in field 1 means the amount sits in field 2.
            if (Utility.tryParseFloatf(vals[1]) == 0) {
                paied = Utility.tryParseFloatf(vals[2]);
            } else {
                paied = Utility.tryParseFloatf(vals[1]);
            }
            // Rows are rebuilt into the shared layout read below: amount at 2, empty fields 3 to
            // 5, row rate at 9, direction at 10 and flag at 11.
            paymentsArrays.set(i, "s\t" + vals[0] + "\t" + paied + "\t\t\t\t" + vals[3] + "\t" + vals[4] + "\t" + vals[5] + "\t" + vals[6] + "\t" + vals[7] + "\t" + vals[8]);

        }
        for (int i = 0; i < return_billArray.size(); i++) {
            String[] vals = return_billArray.get(i).split("\t");
            String title = "";
            float paied = 0;
            String doType = "";
            // A zero in field 1 marks a payment out (direction -1); otherwise it is a receipt
            // (direction 1). Both kinds get flag 1.
            if (Utility.tryParseFloatf(vals[1]) == 0) {
                paied = Utility.tryParseFloatf(vals[2]);
                title = getResources().getString(R.string.visit_pay_btn);
                doType = "-1";
            } else {
                paied = Utility.tryParseFloatf(vals[1]);
                title = getResources().getString(R.string.visit_rec_btn);
                doType = "1";
            }
            return_billArray.set(i, "s\t" + vals[0] + "\t" + paied + "\t\t\t\t" + title + "\t" + vals[4] + "\t" + vals[5] + "\t" + vals[6] + "\t" + doType + "\t1");

        }
        ArrayList<String> newPaymentPayAr = new ArrayList<>();
        for (int i = 0; i < sales_billArray.size(); i++) {
            newPaymentPayAr.add(sales_billArray.get(i));
        }
        for (int i = 0; i < return_billArray.size(); i++) {
            newPaymentPayAr.add(return_billArray.get(i));
        }
        for (int i = 0; i < paymentsArrays.size(); i++) {
            newPaymentPayAr.add(paymentsArrays.get(i));
        }
        String[] orderNumstr = new String[newPaymentPayAr.size()];
        for (int i = 0; i < newPaymentPayAr.size(); i++) {
            String vals = newPaymentPayAr.get(i);
            String[] valsStr = vals.split("\t");
            orderNumstr[i] = valsStr[1];

        }

        ArrayList<String> newPaymentPayArr = new ArrayList<>(newPaymentPayAr.size());
        for (int i = 0; i < newPaymentPayAr.size(); i++) {
            newPaymentPayArr.add(newPaymentPayAr.get(i));
        }
        Arrays.sort(orderNumstr);
        // Two extra slots hold the totals row and a blank row after all movement rows.
        String[] paidS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] rpaidS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] paidCS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] CpaidCS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] doNameS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] notesS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] dateS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        Integer[] ptypeS = new Integer[newPaymentPayArr.size() + debtsArrays.size() + 2];
        Integer[] isImageS = new Integer[newPaymentPayArr.size() + debtsArrays.size() + 2];
        float Rpaid = 0, CPaid = 0;
        for (int i = 0; i < newPaymentPayArr.size(); i++) {
            String vals = newPaymentPayArr.get(i);
            String[] valsStr = vals.split("\t");
            // pS is converted with the account's rate, while pCS uses the row's own rate and
            // carries that currency's code.
            String pS = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / rate);
            String pCS = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / Utility.tryParseFloatf(valsStr[9]));
            String doNameSS = valsStr[3];
            String notesSS = valsStr[4];
            String DateS = valsStr[5];
            int ptypeInt = Integer.parseInt(valsStr[10]);
            int imageInt = Integer.parseInt(valsStr[11]);
            doNameS[i] = doNameSS;
            notesS[i] = notesSS;
            dateS[i] = DateS;
            ptypeS[i] = ptypeInt;
            isImageS[i] = imageInt;
            // Direction -1 is a debit; rows with a nonzero flag fill only the matching column and
            // put "0" in the other.
            if (ptypeS[i] == -1) {
                if (isImageS[i] != 0) {
                    rpaidS[i] = 0 + "";
                    paidS[i] = pS;
                    CpaidCS[i] = 0 + "";
                    paidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    Rpaid += Utility.tryParseFloatf(pS);
                    CPaid += Utility.tryParseFloatf(pS);
                } else {
                    paidS[i] = pS;
                    rpaidS[i] = pS;
                    CpaidCS[i] = 0 + "";
                    paidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    Rpaid += Utility.tryParseFloatf(paidS[i]);
                    CPaid += Utility.tryParseFloatf(rpaidS[i]);
                }
            } else {
                if (isImageS[i] != 0) {
                    rpaidS[i] = pS;
                    paidS[i] = 0 + "";
                    CpaidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    paidCS[i] = 0 + "";

                    Rpaid += Utility.tryParseFloatf(rpaidS[i]);
                    CPaid += Utility.tryParseFloatf(rpaidS[i]);
                } else {
                    rpaidS[i] = pS;
                    paidS[i] = pS;
                    CpaidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    paidCS[i] = 0 + "";
                    Rpaid += Utility.tryParseFloatf(rpaidS[i]);
                    CPaid += Utility.tryParseFloatf(paidS[i]);
                }
            }
        }
        // Debt rows follow the other rows in the same arrays, so index i maps to debtsArrays row i
        // minus newPaymentPayArr.size().
        for (int i = newPaymentPayArr.size(); i < newPaymentPayArr.size() + debtsArrays.size(); i++) {
            String vals = debtsArrays.get(i - newPaymentPayArr.size());
            String[] valsStr = vals.split("\t");
            // Debt rows carry their own debit in field 1, credit in field 2, rate in field 5, flag
            // in field 6 and direction in field 7.
            paidS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[1]) / rate);
            Rpaid += Utility.tryParseFloatf(paidS[i]);

            rpaidS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / rate);
            Rpaid += Utility.tryParseFloatf(rpaidS[i]);

            paidCS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[1]) / Utility.tryParseFloatf(valsStr[5]));
            // The currency code is added only when the converted amount is not zero.
            if (Utility.tryParseFloatf(paidCS[i]) != 0) {
                paidCS[i] += db.getCurCode(Utility.tryParseFloatf(valsStr[5]));
            }
            CpaidCS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / Utility.tryParseFloatf(valsStr[5]));
            if (Utility.tryParseFloatf(CpaidCS[i]) != 0) {
                CpaidCS[i] += db.getCurCode(Utility.tryParseFloatf(valsStr[5]));
            }
            isImageS[i] = Integer.parseInt(valsStr[6]);
            ptypeS[i] = Integer.parseInt(valsStr[7]);
            if (ptypeS[i] == -1) {
                if (isImageS[i] != 0) {
                    if (!paidS[i].isEmpty()) {
                        CPaid += Utility.tryParseFloatf(paidS[i]);
                    }
                }
            } else {
                if (isImageS[i] != 0) {
                    if (!rpaidS[i].isEmpty()) {
                        CPaid += Utility.tryParseFloatf(rpaidS[i]);
                    }
                }
            }

        }

        float Paids = 0;
        // The totals leave out the last two slots, which are not filled yet.
        for (int i = 0; i < paidS.length - 2; i++) {
            Paids += Utility.tryParseFloatf(paidS[i]);
        }
        float RPaids = 0;
        for (int i = 0; i < rpaidS.length - 2; i++) {
            RPaids += Utility.tryParseFloatf(rpaidS[i]);
        }

        paidS[newPaymentPayArr.size() + debtsArrays.size()] = Paids + "";
        rpaidS[newPaymentPayArr.size() + debtsArrays.size()] = RPaids + "";
        // -2 marks the totals and blank rows, setting them apart from movement rows.
        isImageS[newPaymentPayArr.size() + debtsArrays.size()] = -2;

        paidS[newPaymentPayArr.size() + debtsArrays.size() + 1] = "";
        rpaidS[newPaymentPayArr.size() + debtsArrays.size() + 1] = "";
        isImageS[newPaymentPayArr.size() + debtsArrays.size() + 1] = -2;
        String ballance = db.getOldBalance(ID);
        float oldBall = 0, OOldBallance=0;
        // An empty or "0" old balance keeps the opening balance at 0.
        if (!ballance.equals("")) {
            if (!ballance.equals("0")) {
                oldBall = Utility.tryParseFloatf(ballance)/ rate;
            }
        }
        OOldBallance = oldBall/ rate;
        oldBall = OOldBallance + Paids;
        // The balance is the opening balance plus debits minus credits.
        float ballnces = oldBall - RPaids;

        ballance = ballnces + "";
        ballnces = Utility.tryParseFloatf(ballance);

        if(type == 0){//balance
            return (ballnces * rate/EQ);
        } else if(type == 1){//old debts = debit
            // A positive opening balance counts as debit, so it is included in the debit total.
            if (OOldBallance > 0) {
                return (oldBall * rate/EQ);
            }
            return (Paids * rate/EQ);
        } else if(type == 2){//old sales = credit
            // A negative opening balance counts as credit and is added to the credits.
            if (OOldBallance < 0) {
                return ((OOldBallance+RPaids) * rate/EQ);
            }
            return (RPaids * rate/EQ);
        }
        return 0.0;
    }

    class SnStruct {
		String MatID = "";
		ArrayList<String> data = new ArrayList<>();

		public SnStruct() {
		}
	}

    /**
     * Uploads the images of one payment and reports the outcome through handler: arg1 1 when the
     * connection was open, arg1 0 with a message otherwise.
     */
    class Task implements Runnable {
		String PayID;
		public Task(String TASKID) {
			this.PayID = TASKID;
		}

		public void run() {
			try {
				Connection con = null;
				Dummy d = new Dummy();
				d.start();
				// The connection is opened on another thread, so it is checked once, then again
				// after a single 3 second wait; there is no join.
				try {
					if (d.conn != null)
						con = (Connection) d.conn;
					else {
						Thread.sleep(3000);
					}
				} catch (InterruptedException ex) {
				}
				if (con == null) {
					con = d.conn;
				}
				if (con != null) {
					ArrayList<Image> images = new ArrayList<>();
					images = db.getPayImages(PayID);
					for (int i = 0; i < images.size(); i++) {
						Image image = images.get(i);
						File imgFile = new File(image.getPath());

						// raw image bytes are streamed into the insert
						FileInputStream fis = null;
						// Images whose file is missing are skipped and stay unsynchronized, so a
						// later run can pick them up.
						if (imgFile.exists()) {
							fis = new FileInputStream(imgFile);
							int size = (int) imgFile.length();
							String insert = "INSERT INTO mnrImage VALUES " + "( CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)";
							PreparedStatement pstmt = con.prepareStatement(insert);
							pstmt.setString(1, image.getID());
							pstmt.setString(2, image.getParentID());
							pstmt.setInt(3, image.getParentType());
							pstmt.setInt(4, image.getNumber());
							pstmt.setString(5, image.getNotes());
							pstmt.setBinaryStream(6, fis, size);
							pstmt.setInt(7, image.getType());
							int r = pstmt.executeUpdate();
							// An image is marked synchronized only when the insert reported an
							// affected row.
							if (r != 0) {
								db.setImageSynchronized(image.getID());
							}
						}
					}
					// Success is reported once the loop ends, even when some files were skipped.
					Message message = new Message();
					message.arg1 = 1;
					handler.sendMessage(message);

				} else {
					Message message = new Message();
					message.arg1 = 0;
					message.obj = "";
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = new Message();
				message.arg1 = 0;
				message.obj = e.getMessage();
				handler.sendMessage(message);
				e.printStackTrace();
			}

		}
	}

    /**
     * Opens the SQL Server connection from the stored settings on its own thread; conn is volatile
     * so Task can see it once set, and it stays null if opening fails.
     */
    public class Dummy extends Thread {
		private volatile Connection conn = null;

		public void run() {
			try {
				SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String sqldbName=SP.getString("sqldbname","");
				Log.d("sqldbname",sqldbName);
				String sqlUserName=SP.getString("sqlusername","");
				Log.d("sqlusername",sqlUserName);
				String sqlPassword=SP.getString("sqlpassword","");
				String iServer=SP.getString("Iserver", "");
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				// jTDS connects on port 1433 and requires SSL.
				conn = (Connection) DriverManager.getConnection("jdbc:jtds:sqlserver://"+iServer+":1433;DatabaseName="+sqldbName+";ssl=require;user="+sqlUserName+";password="+sqlPassword+"");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
