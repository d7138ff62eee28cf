package com.lordalix.picbazr.utilities;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Every file of the app (cache files, photos, messages, logs, exports) lives in one directory: the
 * ISALES folder of the external storage, for which svLoginScreen asks the storage permissions.
 */
public class svFileSystem
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String MESSAGE_DIRECTORY = "messages";

	/**
	 * The app's directory, created when missing (a logout may have deleted it).
	 */
	public static File getApplicationDirectory()
	{
		// The folder name is fixed. Every path built by this class resolves under it.
		File directory = new File(Environment.getExternalStorageDirectory(), "ISALES");
		if(!directory.exists())
			directory.mkdirs();
		return directory;
	}

	/**
	 * Full path of a file name inside the app's directory.
	 */
	public static String getFullPath(String fileName)
	{
		// The name is joined with "/", so a name like "messages/x.html" reaches a subdirectory.
		return getApplicationDirectory().getAbsolutePath() + "/" + fileName;
	}

	/**
	 * True when the file at this full path exists.
	 */
	public static boolean isFileExistsRaw(String fullPath)
	{
		// A full path is used as given and is not resolved against the app's directory.
		if(fullPath == null || fullPath.length() == 0)
			return false;
		return new File(fullPath).exists();
	}

	/**
	 * True when a file of this name exists in the app's directory.
	 */
	public static boolean isFileExists(String fileName)
	{
		if(fileName == null || fileName.length() == 0)
			return false;
		return new File(getFullPath(fileName)).exists();
	}

	/**
	 * Deletes a file of the app's directory. False when there was nothing to delete.
	 */
	public static boolean deleteFile(String fileName)
	{
		if(fileName == null || fileName.length() == 0)
			return false;
		File file = new File(getFullPath(fileName));
		if(!file.exists())
			return false;
		return file.delete();
	}

	/**
	 * Deletes a directory with everything in it.
	 */
	public static boolean deleteDirectory(File directory)
	{
		if(directory == null || !directory.exists())
			return false;
		// listFiles gives null for a non-directory or a read error. Then only the final delete is
		// tried.
		File[] children = directory.listFiles();
		if(children != null)
		{
			for(File child : children)
			{
				// Children go first because File.delete fails on a directory that is not empty.
				if(child.isDirectory())
					deleteDirectory(child);
				else
					child.delete();
			}
		}
		// Only the top directory's result is returned. A child that could not be deleted shows up
		// as false here.
		return directory.delete();
	}

	/**
	 * The directory of received messages, one yyMMddHHmmss.html file each.
	 */
	public static File getMessageDirectory()
	{
		File directory = new File(getApplicationDirectory(), MESSAGE_DIRECTORY);
		if(!directory.exists())
			directory.mkdirs();
		return directory;
	}

	/**
	 * Lists every file under the directory, one line each: "path size lastmodified". The path is
	 * the first space separated token. An empty directory gives "".
	 */
	public static String getAllDirectories(String directoryPath)
	{
		StringBuilder builder = new StringBuilder();
		if(directoryPath != null)
			listFiles(new File(directoryPath), builder);
		return builder.toString();
	}

	private static void listFiles(File directory, StringBuilder builder)
	{
		File[] children = directory.listFiles();
		if(children == null)
			return;
		for(File child : children)
		{
			if(child.isDirectory())
			{
				listFiles(child, builder);
				continue;
			}
			// A newline goes only between entries, so there is no trailing newline, and an empty
			// tree gives "".
			if(builder.length() > 0)
				builder.append("\n");
			// The size is in bytes and lastModified is in milliseconds since the epoch.
			builder.append(child.getAbsolutePath()).append(" ").append(child.length()).append(" ").append(child.lastModified());
		}
	}

	/**
	 * The text of a file, given by full path or by a name in the app's directory. "" when it
	 * cannot be read.
	 */
	public static String readFile(String path)
	{
		if(path == null || path.length() == 0)
			return "";
		File file = new File(path);
		// A relative name is taken to be inside the app's directory.
		if(!file.isAbsolute())
			file = new File(getFullPath(path));
		if(!file.exists())
			return "";
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
			char[] buffer = new char[4096];
			int read;
			while((read = reader.read(buffer)) != -1)
				builder.append(buffer, 0, read);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(reader);
		}
		return builder.toString();
	}

	/**
	 * Writes text into a file of the app's directory, replacing what was there.
	 */
	public static boolean saveFile(String fileName, String text)
	{
		if(fileName == null || fileName.length() == 0)
			return false;
		return saveFileRaw(getFullPath(fileName), text);
	}

	/**
	 * Writes text into the file at this full path, replacing what was there.
	 */
	public static boolean saveFileRaw(String fullPath, String text)
	{
		if(fullPath == null || fullPath.length() == 0)
			return false;
		Writer writer = null;
		try
		{
			// Without the append flag the file is truncated first, so its old text is gone even if
			// the write fails.
			writer = new OutputStreamWriter(new FileOutputStream(fullPath), UTF8);
			writer.write(text == null ? "" : text);
			writer.flush();
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			closeQuietly(writer);
		}
	}

	/**
	 * Appends text to a file of the app's directory.
	 */
	public static boolean appendFile(String fileName, String text)
	{
		Writer writer = null;
		try
		{
			// Append mode. A missing file is created.
			writer = new OutputStreamWriter(new FileOutputStream(getFullPath(fileName), true), UTF8);
			writer.write(text == null ? "" : text);
			writer.flush();
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			closeQuietly(writer);
		}
	}

	/**
	 * Copies the stream into a file of the app's directory and closes the stream. Returns the
	 * file, or null when it could not be written.
	 */
	public static File createFileFromInputStream(InputStream inputStream, String fileName)
	{
		if(inputStream == null || fileName == null || fileName.length() == 0)
			return null;
		File file = new File(getFullPath(fileName));
		OutputStream output = null;
		try
		{
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while((read = inputStream.read(buffer)) != -1)
				output.write(buffer, 0, read);
			output.flush();
			return file;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			closeQuietly(output);
			// The input stream is closed in every case, on failure too, so the caller must not use
			// it afterwards.
			closeQuietly(inputStream);
		}
	}

	/**
	 * Saves a key or other private value, Base64 encoded so that no raw text sits in the file.
	 * A null value is saved as "".
	 */
	public static boolean saveEncryptedData(String fileName, String data)
	{
		String value = (data == null) ? "" : data;
		// NO_WRAP keeps the result on one line without line breaks. For example, "abc" is saved as
		// "YWJj".
		String encoded = Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
		return saveFile(fileName, encoded);
	}

	/**
	 * Close errors are dropped because writers are already flushed and reads already finished.
	 */
	private static void closeQuietly(java.io.Closeable closeable)
	{
		if(closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch(IOException e)
		{
		}
	}
}
