/*
 * Keeps one process-wide key-value table of settings and saves it with Java serialization to a
 * file path that must be set first. getInstance reads the file lazily on first use, falls back to
 * an empty table when reading fails, and caches the result until setConfigFilePath or reinit
 * clears it. The typed G* getters and P* setters go through iget and iput, which change only
 * memory; nothing reaches disk until PWrite or saveToFile runs. Changing the path saves the
 * current table to the old file before switching.
 */
package com.elvator.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class Config extends Hashtable<String, Object> 
{
	private static final long serialVersionUID = 1L;
	private static Config mInstance = null;
	/**
	 * Only setConfigFilePath takes this lock; getInstance and reinit read and clear mInstance
	 * without it.
	 */
	private static final Object mLock = new Object();
	
	private static String mConfigFile = null;
	
	private Config() 
	{		
	}
	
	/**
	 * 获得配置文件路径
	 * 
	 * @return
	 */
	public static String getConfigFilePath() 
	{
		// The assert runs only when assertions are enabled; otherwise a null path is returned, and
		// initConfig then fails and yields an empty table.
		assert (mConfigFile != null);
		return mConfigFile;
	}
	
	public static Config getInstance() 
	{
		if (mInstance != null) 
		{
			return mInstance;
		}
		
		// A null result covers a missing, unreadable or incompatible file, and also an unset path.
		Config config = initConfig();
		if (config == null) 
		{
			mInstance = new Config();
		}
		else 
		{
			mInstance = config;
			mInstance.loadConfig(config);
		}
		
		return mInstance;
	}
	
	private static Config initConfig() 
	{
		Config config = null;
		try 
		{
			String filename = getConfigFilePath();
			try (FileInputStream file = new FileInputStream(filename);
					ObjectInputStream in = new ObjectInputStream(file) 
			{
			      @Override
			      protected final ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
			        ObjectStreamClass desc = super.readClassDescriptor();
			        ObjectStreamClass localDesc = ObjectStreamClass.lookup(Class.forName(desc.getName()));
			        return (localDesc == null || localDesc.getSerialVersionUID() == desc.getSerialVersionUID()) ? desc
			            : localDesc;// 避免由于版本不同而不兼容的问题 以使用已经定义的类的版本为准
			      }
			    })
			{
				config = (Config)in.readObject();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return config;
	}
	
	/**
	 * 设置配置文件路径，路径改变时先保存当前配置
	 * 
	 * @param filename
	 */
	public static void setConfigFilePath(String filename) 
	{
		synchronized (mLock) 
		{
			// A path change first saves the cached table to the old file. Setting the same path
			// again keeps the cache, while the first call only stores the path.
			if (mConfigFile != null) {
				if (mConfigFile.equals(filename)) {
					return;
				}
				
				if (mInstance != null) {
					mInstance.saveToFile();
				}
			}
			
			mConfigFile = filename;
			// Clearing the cache makes the next getInstance read from the new file.
			mInstance = null;
		}
	}
	
	/***
	 * 尝试获取某项Str的值
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public String GString(String key, String defaultVal) 
	{
		return (String) iget(key, defaultVal);
	}
	
	/**
	 * 尝试获取某项Bool的值
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public boolean GBool(String key, Boolean defaultVal) 
	{
		// Unboxing means a null default with an absent key throws NullPointerException, and a
		// stored value of another type throws ClassCastException.
		return (Boolean) iget(key, defaultVal);
	}
	
	/***
	 * 尝试获取某项Int的值
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public Integer GInt(String key, Integer defaultVal) 
	{
		return (Integer) iget(key, defaultVal);
	}
	
	/**
	 * 尝试获取某项Float的值
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public float GFloat(String key, Float defaultVal) 
	{
		return (Float) iget(key, defaultVal);
	}
	
	/**
	 * 尝试获取某项Dictionary的值
	 * @param key
	 * @return
	 */
	public Hashtable<String, Object> GDictionary(String key) 
	{
		return (Hashtable<String, Object>)iget(key, null);
	}
	
	/**
	 * 尝试获取某项Array的值
	 * @param key
	 * @return
	 */
	public ArrayList<Object> GArray(String key) 
	{
		return (ArrayList<Object>)iget(key, null);
	}
	
	/**
	 * 向Map中加入一个值
	 * @param key
	 * @param val
	 */
	public boolean PString(String key, String val) 
	{
		return iput(key, val);
	}
	
	public boolean PBool(String key, Boolean val) 
	{
		return iput(key, val);
	}
	
	public boolean PInt(String key, Integer val) 
	{
		return iput(key, val); 
	}
	
	public boolean PFloat(String key, Float val) 
	{
		return iput(key, val);
	}
	
	public boolean PDictionary(String key, Hashtable<String, Object> val)
	{
		return iput(key, val);
	}
	
	public boolean PArray(String key, ArrayList<Object> val)
	{
		return iput(key, val);
	}
	
	/**
	 * 向文件中写配置
	 * @throws IOException
	 */
	public void PWrite() throws IOException
	{
		try (FileOutputStream file = new FileOutputStream(getConfigFilePath());
				ObjectOutputStream out = new ObjectOutputStream(file))
		{
			out.writeObject(this);
		}
	}
	
	public void dump()
	{
		AppUtil.log("UtilConfig", "Enter into dump");
		Set<Entry<String, Object>> set = entrySet();
		for (Iterator<Entry<String, Object>> it = set.iterator(); it.hasNext();) {
			Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			
			AppUtil.log("UtilConfig", "Key:" + key + ",Value:" + value + ",ClassName:" + value.getClass().getName());
		}
	}
	
	public Object iget(String key, Object defaultVal) 
	{
		Object val = null;
		try {
			// Hashtable rejects a null key with NullPointerException, so iget(null, "x") returns
			// "x", as does any absent key.
			val = get(key);
		} catch (NullPointerException e) {
			
		}
		return (val != null) ? val : defaultVal;
	}
	
	public boolean iput(String k, Object v) 
	{
		// Hashtable cannot hold nulls, so such a call stores nothing and reports false.
		if (k == null || v == null) {
			return false;
		}
		
		boolean isChange = false;
		// get old value
		Object val = null;
		try {
			val = get(k);
		} catch (NullPointerException e) {
			val = null;
		}
		
		// This compares by reference, so storing an equal but distinct object, such as a second
		// boxed Integer 1000, still replaces the entry and returns true.
		if (val != v) {
			isChange = true;
			put(k, v);
		}
		return isChange;
	}
	
	public boolean loadConfig(Config config)
	{
		if (config == null) {
			return false;
		}
		
		Set < Entry<String, Object> > entries = config.entrySet();
		for (Iterator<Entry<String, Object>> iter = entries.iterator(); iter.hasNext(); ) {
			Entry<String, Object> entry = iter.next();
			put(entry.getKey(), entry.getValue());
		}
		return true;
	}
	
	public void saveToFile() 
	{
		try {
			// Writes the cached singleton rather than this object, and only logs write errors.
			getInstance().PWrite();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	public void reinit() 
	{
		// Unsaved changes in the dropped table are not written; the next getInstance rereads the
		// file.
		mInstance = null;
	}
}
