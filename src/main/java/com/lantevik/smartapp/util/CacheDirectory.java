/*
 * Keeps a named folder under the app's cache directory within a size cap and an age limit. getSize
 * sums file lengths recursively. checkDirectory creates the folder, sorts its entries oldest first
 * with ModifiedTimeComparator, deletes expired files, and deletes further old files while the
 * total is over the cap, recursing into subfolders with a reduced cap. Errors are logged and
 * swallowed, so a failed pass leaves files in place.
 */
package com.lantevik.smartapp.util;

import android.content.Context;

import app.core2.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheDirectory
{
    /**
     * Orders files by ascending last-modified time; if reading a time throws, the pair is treated
     * as equal.
     */
    public static class ModifiedTimeComparator implements Comparator<File>
    {
        @Override
        public int compare(File o1, File o2)
        {
            try
            {
                if(o1.lastModified() > o2.lastModified())
                    return 1;
                if(o1.lastModified() == o2.lastModified())
                    return 0;

                return -1;
            }
            catch (Throwable t) { Logger.error(t); }

            return 0;
        }
    }

    /**
     * Sums the lengths of every file beneath file, descending into subfolders; a plain file yields
     * 0 because listFiles returns null for it.
     */
    public static final long getSize(File file)
    {
        long size = 0;

        try
        {
            final File[] files = file.listFiles();

            if (files != null)
            {
                for (File child : files)
                {
                    size += child.isDirectory() ? getSize(child) : child.length();
                }
            }
        }
        catch (Throwable t) { Logger.error(t); }

        return size;
    }

    public final File directory;
    public final Context context;

    public CacheDirectory(Context context, String name)
    {
        this.context = context; this.directory = new File(context.getCacheDir(), name);
    }

    public void checkDirectory()
    {
        // 256 MB limit, files older than 7 days expire
        checkDirectory(directory, 256 * 1024 * 1024, 7 * 24 * 60 * 60 * 1000);
    }

    public static final void checkDirectory(File file, long sizeLimit, long expiredTerm)
    {
        try
        {
            if (!file.exists()) {
                file.mkdirs();
            }

            long size = getSize(file);

            // Any nonzero expiredTerm forces a scan even under the cap, since old files go
            // regardless of size.
            if (size >= sizeLimit || expiredTerm != 0)
            {
                final File[] files = file.listFiles();
                // oldest files first
                Arrays.sort(files, new ModifiedTimeComparator());

                long now = System.currentTimeMillis();
                long fSize;
                for (File f : files)
                {
                    if (f.isDirectory())
                    {
                        // The subfolder's cap is its own size minus the parent's overage: a 300 MB
                        // parent against 256 MB with a 100 MB subfolder gives the subfolder 56 MB,
                        // so it sheds 44 MB; the parent total is then re-measured.
                        checkDirectory(f, Math.max(0, getSize(f) - (size - sizeLimit)), expiredTerm);
                        size = getSize(file);
                    }
                    else
                    {
                        fSize = f.length();

                        // Expired files are deleted unconditionally; others only while the running
                        // total is still over the cap, and size drops only when delete succeeds.
                        if (expiredTerm != 0 && Math.abs(f.lastModified() - now) >= expiredTerm ? f.delete() : size > sizeLimit && f.delete())
                            size -= fSize;
                    }
                }
            }
        }
        catch (Throwable t) { Logger.error(t); }
    }

    public final File file(String filename)
    {
        return new File(directory, filename);
    }
}
