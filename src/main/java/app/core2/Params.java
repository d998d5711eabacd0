/*
 * String-to-string map whose typed setters store values as text and whose typed getters parse them
 * back. A missing, null or unparseable entry yields 0, false, an empty string or null. It passes
 * between Android components as a Parcelable written as a count followed by key/value pairs.
 * equals and hashCode look only at map contents.
 */
package app.core2;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Params implements Parcelable {
	/**
	 * The map is public and mutable, and every accessor below reads or writes through it.
	 */
	final public HashMap<String, String> values = new HashMap<String, String>();

	public Params()
	{
	}
	
	public Params(Parcel source)
	{
		readFromParcel(source);
	}

	public void clear()
	{
		values.clear();
	}
	
	public void Set(String name, int value)
	{
		values.put(name, String.valueOf(value));
	}
	
	public void Set(String name, long value)
	{
		values.put(name, String.valueOf(value));
	}
	
	public void Set(String name, double value)
	{
		values.put(name, String.valueOf(value));
	}
	
	public void Set(String name, boolean value)
	{
		values.put(name, String.valueOf(value));
	}
	
	public void Set(String name, String value)
	{
		values.put(name, value);
	}
	
	public void Set(String name, Calendar date, String pattern_format)
	{
		// A null date is ignored, leaving any earlier value under that key.
		if (date == null)
			return;
		
		DateFormat dateFormat = new SimpleDateFormat(pattern_format, Locale.getDefault());
		Date dt = date.getTime();
		
		values.put(name, dateFormat.format(dt));
	}
	
	public void Set(Params value)
	{
		// Copies every entry from the other instance; a key present in both takes the incoming
		// value.
		values.putAll(value.values);
	}
	
	public void Clear(String name)
	{
		if (values.containsKey(name))
		{
			values.remove(name);
		}
	}
	
	public int GetInt(String name)
	{
		// Absent or null entries return 0; otherwise the text is trimmed and parsed, and a parse
		// failure also returns 0, so " 42 " gives 42 and "4.2" gives 0.
		if (values.containsKey(name) == false || values.get(name) == null)
			return 0;
		
		try
		{
			return Integer.parseInt(values.get(name).trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public long GetLong(String name)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return 0L;
	
		try
		{
			return Long.parseLong(values.get(name).trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0L;
	}
	
	public double GetDouble(String name)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return 0;
	
		try
		{
			return Double.parseDouble(values.get(name).trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public float GetFloat(String name)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return 0.0f;
	
		try
		{
			return Float.parseFloat(values.get(name).trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0.0f;
	}
	
	public boolean GetBoolean(String name)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return false;
		
		try
		{
			// parseBoolean does not throw; only "true", in any letter case, gives true.
			return Boolean.parseBoolean(values.get(name).trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	public String GetString(String name)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return "";
		
		return values.get(name).trim();
	}
	
	public Date GetDate(String name, String pattern_format)
	{
		if (values.containsKey(name) == false || values.get(name) == null)
			return null;
		
		// Unparseable text returns null, as a missing key does; the pattern must match the one
		// used when storing, such as in the Calendar setter.
		String value = new String(values.get(name).trim());
		
		DateFormat dateFormat = new SimpleDateFormat(pattern_format, Locale.getDefault());
		
		try
		{
			return dateFormat.parse(value);
		}
		catch (ParseException e)
		{
		}
		
		return null;
	}
	
	public final void readFromParcel(Parcel in)
	{
		if (in == null)
			return;
		
		// Reads the count-then-pairs layout that writeToParcel produces and adds to existing
		// entries without clearing them.
		int size = in.readInt();
		
		String name, value;
		
		for(int i = 0; i < size; i++)
		{
			name = in.readString();
			value = in.readString();
			
			values.put(name, value);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Params == false)
			return false;
		
		try
		{
			Params p = (Params)o;
			HashMap<String, String> v = p.values;
			// Equal sizes plus an equal value for each key means the maps are equal; a null value
			// here throws inside the loop, and the catch turns that into false.
			if (values.size() != v.size())
				return false;
			
			for(String key : values.keySet())
			{
				if (v.containsKey(key) == false)
					return false;
				
				if (values.get(key).equals(v.get(key)) == false)
					return false;
			}
			
			return true;
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
		
		return false;
	}

	@Override
	public int hashCode()
	{
		int hc = 0;
		
		for(Map.Entry<String, String> param : values.entrySet())
			hc += param.getKey().hashCode() + (param.getValue() == null ? 0 : param.getValue().hashCode()) * 31;

		return hc;
	}

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		
		int i = 0;
		
		for(Map.Entry<String, String> param : values.entrySet())
		{
			buffer.append(param.getKey());
			buffer.append("=");
			buffer.append(param.getValue());
			
			// No separator follows the last entry, giving text like "a=1, b=2" in map iteration
			// order.
			if (i < values.size() - 1)
				buffer.append(", ");
			
			i ++;
		}
		
		return buffer.toString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(values.size());
		
		for(Map.Entry<String, String> param : values.entrySet())
		{
			dest.writeString(param.getKey());
			dest.writeString(param.getValue());
		}
	}
	
	public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
		
		@Override
		public Params[] newArray(int size)
		{
			return new Params[size];
		}
		
		@Override
		public Params createFromParcel(Parcel source)
		{
			return new Params(source);
		}
	};
}
