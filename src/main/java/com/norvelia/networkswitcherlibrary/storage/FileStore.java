/*
 * Stores one serialized object in a named app-private file and caches it in the FileStore
 * instance. Once the instance holds a value, later loads on that instance skip the file. It also
 * provides a helper that unregisters a broadcast receiver without failing when the receiver isn't
 * registered.
 */
package com.norvelia.networkswitcherlibrary.storage;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class FileStore {
	private String fileName;
	private Serializable value;
	
	public FileStore() {
	}
	
	public FileStore(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * The IllegalArgumentException thrown for a receiver that isn't registered is swallowed, so a
	 * repeated call has no effect.
	 */
	public static void unregister(Context context, BroadcastReceiver receiver) {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}
	
	/**
	 * A null result, from a missing file or from any read or cast error, isn't kept in the cache,
	 * so the next call reads the file again.
	 */
	public final Serializable load(Context context) {
		if (this.value == null) {
			ObjectInputStream objectStream = null;
			FileInputStream fileStream = null;
			
			try {
				fileStream = context.openFileInput(this.fileName);
				objectStream = new ObjectInputStream(fileStream);
				this.value = (Serializable) objectStream.readObject();
			} catch (FileNotFoundException e) {
				this.value = null;
			} catch (Exception e) {
				this.value = null;
			} finally {
				if (objectStream != null) {
					try {
						objectStream.close();
					} catch (IOException e) {
					}
				} else if (fileStream != null) {
					try {
						fileStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return this.value;
	}
	
	public final void save(Context context, Serializable object) {
		// The value is cached before the write, so load on this instance returns it even if the
		// write fails. All write errors are silent, and MODE_PRIVATE replaces any earlier file
		// contents.
		this.value = object;
		ObjectOutputStream objectStream = null;
		
		try {
			objectStream = new ObjectOutputStream(context.openFileOutput(this.fileName, Context.MODE_PRIVATE));
			objectStream.writeObject(this.value);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (objectStream != null) {
				try {
					objectStream.flush();
					objectStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
