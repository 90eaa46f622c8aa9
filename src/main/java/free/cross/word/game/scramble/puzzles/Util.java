/*
 * Reads and writes string and int values in one private SharedPreferences file that the service
 * uses for all its state. It also checks for Google Play services and has two empty Firebase
 * hooks.
 */
package free.cross.word.game.scramble.puzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Util {
    private static final String PRE_FILE_NAME = "pre_file_name";
    /**
     * Returns true whenever the availability check reports SUCCESS; the package lookup only prints
     * a stack trace and never changes the result.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        final int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if(ret == ConnectionResult.SUCCESS)
        {
            try{
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public static void initFirebase(Context context){
    }

    public static void initFirebaseMessage(boolean messageEnable){
    }

    /**
     * commit writes synchronously, so a getPrefer call that follows sees the value.
     */
    static void savePrefer(Context context, String key, String value){
        SharedPreferences preference = context.getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    static void savePrefer(Context context, String key, int value){
        SharedPreferences preference = context.getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    static String getPrefer(Context context, String key, String defaultValue){
        return context.getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Each key is stored as either a string or an int; reading an int key that holds a string
     * throws ClassCastException.
     */
    static int getPrefer(Context context, String key, int defaultValue){
        return context.getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
