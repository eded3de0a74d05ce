/*
 * Supplies a server's playlist entries by keeping a copy of its M3U file on local storage and
 * parsing that copy with M3UToolSet. The file name joins the server's M3U domain, the first server
 * value and a fixed suffix, so each server has its own file. The download is delegated to the
 * app's m3UPlaylist call. Freshness compares today's local date, formatted as yyyy-MM-dd, against
 * a single date that MyApp stores for the whole app.
 */
package com.zalrabex.net;

import com.zalrabex.apps.MyApp;
import com.zalrabex.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

import org.apache.http.NameValuePair;

public class LoadM3UItemsCommand extends BaseCommand {
    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params) {
        super(urlServer, params);
    }

    @Override
    public List<M3UItem> execute() throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        File file=new File(MyApp.getDefaultAssetsPath(MyApp.getInstance()).getPath() + "/" + "MMAIPTV");
        if(!file.exists()){
            file.mkdir();
        }
        File m3uFile=new File( file.getPath()+"/" +Utils.getM3uDomain(urlServer)+MyApp.firstServer.getValue() + "tv_channels_MMA.m3u");
        // The playlist is downloaded again at most once a day
        if (!m3uFile.exists() || !simpleDateFormat.format(new Date()).equals(MyApp.instance.getM3uDate())){
            String playlist = "";
            try {

                // A failed download ends here: nothing is written or dated, so the next try fetches
                // the playlist again.
                playlist = MyApp.instance.getJalriren().m3UPlaylist(urlServer);
            }catch (Exception e){
                // Wraps any fetch failure so that callers see only IOException.
                throw new IOException(e);
            }

            // The stored date is one app-wide value, not one per file.
            MyApp.instance.setM3uDate(simpleDateFormat.format(new Date()));
            saveToM3UFile(playlist,m3uFile);
        }

        // The file is parsed from disk in every case, so a fresh download and a cached copy take
        // the same path.
        return M3UToolSet.load(m3uFile.getPath()).getItems();
    }
    private void saveToM3UFile(String content,File file) throws IOException {

        BufferedWriter bw = null;
        FileWriter fw = null;

        try {
            // Opening a FileWriter without append truncates any older playlist already in the
            // file.
            if (!file.exists()) {
                file.createNewFile();
            }

            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(content);

            System.out.println("File written Successfully");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                // Closing the BufferedWriter flushes it and closes the FileWriter beneath it; a
                // failure here is rethrown.
                if (bw != null)
                    bw.close();
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter" + ex);
                throw ex;
            }

        }
    }
}
