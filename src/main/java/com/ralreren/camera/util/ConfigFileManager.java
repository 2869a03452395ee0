/*
 * Keeps the lines of a KEY=value text file in one static list. The order of use is loadFile, then
 * getValueByPrefix or updateWifiCredentials, then saveFile. Edits change only the list until
 * saveFile writes it out. All callers share the list, so loading a second file replaces the lines
 * of the first.
 */
package com.ralreren.camera.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigFileManager {

    /**
     * Shared by all callers. Each loadFile call clears it before reading, replacing the lines
     * already held.
     */
    private static ArrayList<String> lines = new ArrayList<String>();

    /**
     * 加载配置文件中的所有行
     *
     * @param confFile
     */
    public static void loadFile(String confFile) {
        // 读取配置文件
        lines.clear();
        // Read errors are printed and swallowed: a missing file leaves the list empty, and a
        // failure part way keeps the lines read so far.
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(confFile)));
            String line = null;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据属性名称获取 value 值
     * @param prefix
     * @return
     */
    public static String getValueByPrefix(String prefix){
        // Returns the text after the first "=" of the first line that starts with prefix, so
        // "AP_SSID" on "AP_SSID=home" gives "home". A matching line with no "=" returns the whole
        // line, since indexOf gives -1 and substring starts at 0. A short prefix such as "AP"
        // matches the first line that begins with it.
        String value = "";
        if(TextUtils.isEmpty(prefix)){
            return value;
        }
        if (lines != null && lines.size() > 0) {
            for (String line : lines) {
                if(line != null && line.startsWith(prefix)){
                    return line.substring(line.indexOf("=")+1, line.length());
                }
            }
        }
        return value;
    }

    /**
     * 根据 wifi ssid 和 password 更新配置文件
     *
     * @param ssid
     * @param password
     */
    public static void updateWifiCredentials(String ssid, String password) {
        // Rewrites every line starting with either key, in memory only. Nothing changes if no file
        // was loaded.
        if (lines != null && lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line==null){
                    continue;
                }
                if (line.startsWith("AP_SSID=")) {
                    lines.set(i, "AP_SSID=" + ssid);
                }else if (line.startsWith("AP_PASSWD=")){
                    lines.set(i, "AP_PASSWD=" + password);
                }
            }
        }
    }

    // 保存到文件
    public static void saveFile(String confFile) {
        try {
            // An empty list writes nothing and leaves any existing file as it is. Otherwise the
            // file is overwritten, and each line ends in "\n" whatever line endings the source
            // had.
            if (lines != null && lines.size() > 0) {// 将配置行逐行写入
                BufferedWriter br = new BufferedWriter(new FileWriter(new File(confFile)));
                for (String line : lines) {
                    br.write(line + "\n");
                }
                br.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
