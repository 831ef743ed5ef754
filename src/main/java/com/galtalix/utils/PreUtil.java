package com.galtalix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps one SharedPreferences file and the single Editor created in the constructor; every write
 * goes through that Editor.
 */
public class PreUtil {
    private SharedPreferences mKV;
    private SharedPreferences.Editor mEditor;

    /**
     * Lint is silenced because the Editor is kept and committed later rather than at once.
     */
    @SuppressLint("CommitPrefEdits")
    public PreUtil(Context context, String kvName, int mode) {
        mKV = context.getSharedPreferences(kvName, mode);
        mEditor = mKV.edit();
    }

	/**
	 * Retrieve a boolean value from the preferences.
	 * @param key The name of the preference to retrieve.
	 * @param defValue Value to return if this preference does not exist.
	 * @return Returns the preference value if it exists, or defValue.
	 */
	public boolean getBoolean(String key, boolean defValue){
		return mKV.getBoolean(key, defValue);
	}

	/**
	 * Retrieve a int value from the preferences.
	 * @param key The name of the preference to retrieve.
	 * @param defValue Value to return if this preference does not exist.
	 * @return Returns the preference value if it exists, or defValue.
	 */
	public int getInt(String key, int defValue){
		return mKV.getInt(key, defValue);
	}

	/**
	 * Retrieve a long value from the preferences.
	 * @param key The name of the preference to retrieve.
	 * @param defValue Value to return if this preference does not exist.
	 * @return Returns the preference value if it exists, or defValue.
	 */
	public long getLong(String key, long defValue){
		return mKV.getLong(key, defValue);
	}

	/**
	 * Retrieve a float value from the preferences.
	 * @param key The name of the preference to retrieve.
	 * @param defValue Value to return if this preference does not exist.
	 * @return Returns the preference value if it exists, or defValue.
	 */
	public float getFloat(String key, float defValue){
		return mKV.getFloat(key, defValue);
	}

	/**
	 * Retrieve a String value from the preferences.
	 * @param key The name of the preference to retrieve.
	 * @param defValue Value to return if this preference does not exist.
	 * @return Returns the preference value if it exists, or defValue.
	 */
	public String getString(String key, String defValue){
		// Returns null, not defValue, when the read throws, such as a ClassCastException when the
		// key holds a non-String value.
		String str = null;
		try{
			str = mKV.getString(key, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Retrieve all values from the preferences.
	 * @return Returns a map containing a list of pairs key/value representing.
	 */
	public Map<String, ?> getAll(){
		return mKV.getAll();
	}

	/**
	 * Put a key/value into Editor.
	 * @param key
	 * @param value
	 * @return Returns the PreUtil concrete instance.
	 */
	public PreUtil put(String key, Object value){
		// A null value writes nothing and returns null, so a call chained onto it throws
		// NullPointerException.
		PreUtil pu = null;
		if (value != null){
			pu = this;
			if(value instanceof Boolean ){
				mEditor.putBoolean(key, (Boolean)value);
			}else if(value instanceof Integer || value instanceof Byte){
				mEditor.putInt(key, ((Number)value).intValue());
			}else if(value instanceof Long){
				mEditor.putLong(key, (Long)value);
			}else if(value instanceof Float){
				mEditor.putFloat(key, (Float)value);
			}else if(value instanceof String){
				mEditor.putString(key, (String)value);
			}else{
				mEditor.putString(key, String.valueOf(value));
			}
			// Each put commits synchronously to disk.
			commit();
		}

		return pu;
	}

	/**
	 * Remove a preference from the shared preferences.
	 * @param key The name of the preference to remove.
	 * @return Returns the PreUtil concrete instance.
	 */
	public PreUtil remove(String key){
		mEditor.remove(key);
		commit();
		return this;
	}

	/**
	 * Remove all values from the preferences.
	 * @return Returns the PreUtil concrete instance.
	 */
	public PreUtil clear(){
		// Unlike put and remove, clear does not commit. It is written only by a later commit(),
		// put or remove.
		mEditor.clear();
		return this;
	}

	/**
	 * Whether has the specify key into mKV
	 * @param key
	 * @return
	 */
	public boolean contains(String key){
		return mKV.contains(key);
	}

	/**
	 * Commit all modifications to disk.
	 * @return Returns true if the new values were successfully written to persistent storage.
	 */
	public boolean commit(){
		// Synchronous write; false means the values were not persisted.
		return mEditor.commit();
	}

}
