/*
 * Reads and writes single Java-serialized objects as files on external storage. Reading accepts
 * only classes under java.lang, java.util or com.norvelia, arrays of those, and primitive arrays,
 * and any failure reads as null. Writing creates the folder when needed and reports success as a
 * boolean.
 */
package com.norvelia.networkswitcherlibrary.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public final class ExternalStorage {
	/**
	 * A null folder reads from the storage root. A named folder that doesn't exist returns null at
	 * once.
	 */
	public static Serializable readFromExternal(String folder, String fileName) {
		File directory = Environment.getExternalStorageDirectory();
		
		if (folder != null) {
			directory = new File(directory, folder);
			
			if (!directory.exists()) {
				return null;
			}
		}
		
		File file = new File(directory, fileName);
		
		if (file.exists()) {
			ObjectInputStream objectStream = null;
			FileInputStream fileStream = null;
			
			try {
				fileStream = new FileInputStream(file);
				objectStream = new ObjectInputStream(fileStream) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Every class in the stream, nested ones included, is checked before it is
						// loaded. A rejected class stops reading with InvalidClassException, an
						// IOException that the catch below turns into null.
						if (!isAllowedClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class");
						}
						
						return super.resolveClass(desc);
					}
				};
				return (Serializable) objectStream.readObject();
			} catch (IOException e) {
				return null;
			} catch (ClassNotFoundException e) {
				return null;
			} finally {
				// Closing the object stream also closes the file stream under it. The file stream
				// is closed on its own only when the object stream was never built.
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
		
		return null;
	}
	
	/**
	 * Strips leading '[' array markers first. "[I" (markers plus one type code) passes,
	 * "[Ljava.lang.String;" is reduced to java.lang.String, and any other array form is rejected.
	 */
	private static boolean isAllowedClass(String name) {
		int i = 0;
		
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		
		if (i > 0) {
			if (name.length() == i + 1) {
				return true;
			}
			
			if (name.charAt(i) != 'L' || !name.endsWith(";")) {
				return false;
			}
			
			name = name.substring(i + 1, name.length() - 1);
		}
		
		// This is a prefix match, so classes in any subpackage of these roots pass as well.
		return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("com.norvelia.");
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * An existing file is overwritten. The result of mkdirs isn't checked: if the folder can't be
	 * made, opening the file throws an IOException and the method returns false.
	 */
	public static boolean writeToExternal(Serializable serializable, String folder, String fileName) {
		File directory = Environment.getExternalStorageDirectory();
		directory = new File(directory, folder);
		
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		File file = new File(directory, fileName);
		ObjectOutputStream objectStream = null;
		
		try {
			objectStream = new ObjectOutputStream(new FileOutputStream(file));
			objectStream.writeObject(serializable);
			objectStream.flush();
		} catch (IOException e) {
			return false;
		} finally {
			if (objectStream != null) {
				try {
					objectStream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return true;
	}
}
