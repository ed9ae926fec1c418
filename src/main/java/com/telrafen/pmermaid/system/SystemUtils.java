/*
 * Opens web pages and builds an email bug report, both through the activity returned by
 * MermaidGLActivity. sendBugReport zips the save files and a logcat dump into report.zip under the
 * temporary path, exposes it through a FileProvider URI and opens an email chooser with it
 * attached. Each method catches any exception and shows it as a toast instead of throwing.
 */
package com.telrafen.pmermaid.system;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SystemUtils
{
    public static void sendToBlog()
    {
        // ACTION_VIEW on a web address hands it to an app that can open it; if none can,
        // startActivity throws and the catch turns that into a toast.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.gamestudio.example/blog"));
            MermaidGLActivity.getActivity().startActivity(i);
        } catch (Exception e) {
            Log.toast("Railroads 2: Can't send feedback (err:"+e.getMessage()+")");
        }
    }
    public static void sendFeedback()
    {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.gamestudio.example/contact"));
            MermaidGLActivity.getActivity().startActivity(i);
        } catch (Exception e) {
            Log.toast("Railroads 2: Can't send feedback (err:"+e.getMessage()+")");
        }
    }

    public static void sendBugReport()
    {
        try {
            // zip save folder
            if (PResourceManager.getTmpPath() == null) {
                return;
            }

            File outputFile = new File(PResourceManager.getTmpPath(), "report.zip");
            FileOutputStream fos = new FileOutputStream(outputFile);
            ZipOutputStream zos = new ZipOutputStream(fos);

            File saves = new File(PResourceManager.getSavePath());
            for (File file : saves.listFiles()) {
                // Only files ending in sav or json are packed, and any whose name contains orig is
                // skipped.
                if (file.getName().endsWith("sav") || file.getName().endsWith("json")) {
                    if (file.getName().contains("orig")) {
                        continue;
                    }
                    FileInputStream fis = new FileInputStream(file);
                    zos.putNextEntry(new ZipEntry(file.getName()));

                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop; each chunk of up to
                    // 1024 bytes goes into the current entry.
                    while ((len = fis.read(buf)) >= 0) {
                        zos.write(buf, 0, len);
                    }
                    fis.close();
                    zos.closeEntry();
                }
            }

            // add logcat
            zos.putNextEntry(new ZipEntry("logcat.txt"));
            // logcat -d dumps the current log buffer and exits, so readLine reaches null instead
            // of blocking.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            StringBuilder log = new StringBuilder();
            while ((line = br.readLine()) != null) {
                log.append(line + "\n");
            }
            String written = log.toString();
            // String.getBytes encodes with the platform default charset.
            byte[] buf = written.getBytes();
            Log.notif("WRITE LOG " + buf.length);
            zos.write(buf, 0, buf.length);
            zos.closeEntry();

            zos.close();
            fos.close();

            // The authority is the package name plus .fileprovider, which must match the provider
            // declared for the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(MermaidGLActivity.getContext(),
                    MermaidGLActivity.getContext()
                            .getApplicationContext().getPackageName() + ".fileprovider",
                    outputFile.getAbsoluteFile());

            // The selector limits the chooser to apps that handle mailto, while the SEND intent
            // carries the recipient, subject, body and attachment.
            Intent filterIntent = new Intent(Intent.ACTION_SENDTO);
            filterIntent.setData(Uri.parse("mailto:GameStudio<support@gamestudio.example>")); // only email apps should handle this

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"GameStudio<support@gamestudio.example>"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Bug report " + SystemInfo.getVersion());
            intent.putExtra(Intent.EXTRA_TEXT, "Device: " + SystemInfo.getDeviceInfo() + "\nDESCRIBE YOUR PROBLEM - Please include as much details as possible");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the zip through the content URI, since the file itself sits
            // in this app's storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setSelector(filterIntent);
            MermaidGLActivity.getActivity().startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            Log.toast("Railroads 2: Can't send report (err:"+e.getMessage()+")");
        }
    }
}
