/*
 * Keeps one printout's texts, paths and image in static fields shared process-wide, so a new bill
 * overwrites the previous one. A caller fills body and then calls formatHiberText. That passes
 * each line to CheckTextLanguage, which encodes Arabic runs with Arabic864 and other runs with
 * getBytes, and collects the joined bytes in bBody.
 */
package obtaVik.model;

import android.graphics.Bitmap;

import com.ganesh.intermecarabic.Arabic864;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtaVik.Utillayer.Utility;

public class PrintedBill {
    public static String[] header;
    public static String[] body;
    public static ArrayList<byte[]> bBody;
    public static String[] footer;


    public static String[] totals;

    public static String billNumber,logoPath,billPath;
    public static Bitmap Bill;

    public static String language;

    /**
     * body must be set first, or body.length throws. bBody is replaced on every call, and an empty
     * line yields a null entry.
     */
    public static void formatHiberText() {
        bBody = new ArrayList();
        for (int i = 0; i < body.length; i++) {
            bBody.add(CheckTextLanguage(body[i]));
        }

    }

    /**
     * Returns true only when every character matches the class; an empty string passes because the
     * loop never runs.
     */
    private static boolean checkArabicLang(String ss) {
        String regex = "[\u0627-\u064a|\u0625|\u0623|\u0649|\u0624|\u0621|\u0626]";
        Pattern p = Pattern.compile(regex);
        for (int i = 0; i < ss.length(); i++) {
            Matcher m = p.matcher(String.valueOf(ss.charAt(i)));
            if (!m.find()) {
                return false;
            }
        }


        return true;
    }

    // lang 0: one line; otherwise Arabic and non-Arabic words on two padded lines
    public static String formatArabicText(String line, int lang) {
        // A leading space yields an empty first word, which passes checkArabicLang and adds one
        // space to arabic. Example: words A1 x A2 y, with A1 and A2 Arabic, give arabic "A2 A1 "
        // and nonArabic " x y", so lang 0 returns " x y A2 A1 ".
        String[] s = line.split("\\s+");
        String arabic = "", nonArabic = "";

        for (int i = 0; i < s.length; i++) {
            if (checkArabicLang(s[i])) {
                arabic = s[i] + " " + arabic;
            } else {
                nonArabic = nonArabic + " " + s[i];
            }
        }

        if (lang == 0) {
            return nonArabic + " " + arabic;
        } else
            return Utility.FillSpacesBefore(arabic, 28) + "\n" + Utility.FillSpacesBefore(nonArabic, 28);

    }

    // Splits the text into Arabic and non-Arabic runs and joins their printer bytes
    private static byte[] CheckTextLanguage(String txt){
        Arabic864 arabic ;
        arabic =new Arabic864();
        byte[] data = null;
        ArrayList<byte[]> temp;
        int len=0;
        String regex = "[\u0627-\u064a|\u0625|\u0623|\u0649|\u0624|\u0621|\u0626]";
        Pattern p = Pattern.compile(regex);

        temp =new ArrayList<byte[]>();
        String arabicText="";
        String enFinished="";
        for (int i = 0; i < txt.length(); i++) {
            char ch=txt.charAt(i);
            Matcher m = p.matcher(String.valueOf(ch));
            // Switching script flushes the other buffer, so at most one buffer is non-empty at any
            // time and the two final flushes below cannot reorder runs.
            if (!m.find()) {
                if(!arabicText.equals("")){
                    byte[] part=arabic.Convert(arabicText,false);
                    temp.add(part);
                    len+=part.length;
                    arabicText="";
                }
                enFinished+=ch;
            }
            else{
                if(!enFinished.equals("")){
                    // getBytes uses the platform default charset.
                    temp.add(enFinished.getBytes());
                    len+=enFinished.getBytes().length;
                    enFinished="";
                }
                arabicText+=ch;
            }
        }
        if(!arabicText.equals("")){
            byte[] part=arabic.Convert(arabicText,false);
            temp.add(part);
            len+=part.length;
        }
        if(!enFinished.equals("")){
            temp.add(enFinished.getBytes());
            len+=enFinished.getBytes().length;
        }
        // Empty input leaves len at 0, so the method returns null rather than an empty array.
        if(len>0) {
            byte[] array = new byte[len];
            int index = 0;
            for (int i = 0; i < temp.size(); i++) {
                byte[] par1 = temp.get(i);
                for (int j = 0; j < par1.length; j++) {
                    array[index] = par1[j];
                    index += 1;
                }
            }
            data=array;
        }


        return data;
    }

}
