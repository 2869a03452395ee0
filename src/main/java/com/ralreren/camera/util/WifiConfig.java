/*
 * Holds a Wi-Fi config text in memory as one string, and remembers the trimmed lines that carry
 * the AP SSID, AP password and STA device name. load must run first, because getters read the
 * remembered lines and setters replace their text inside content. The edited content is then
 * written either as UTF-8 bytes by saveToFile or through FileWriter by writeToFile.
 */
package com.ralreren.camera.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class WifiConfig {

    private static final String AP_SSID_PREFIX = "AP_SSID=";
    private static final String AP_PASSWD_PREFIX = "AP_PASSWD=";
    public static final String STA_DEVICE_NAME_PREFIX = "STA_DEVICE_NAME=";
    private static final String UTF8_CHARSET = "UTF-8";
    /**
     * Set by load from the last line containing each prefix, and they keep the loaded text
     * afterwards, because setters edit only content.
     */
    private String ssidLine;
    private String passwordLine;
    private String deviceNameLine;

    public String getStaDeviceName(){
        return getValue(deviceNameLine);
    }

    public void setStaDeviceName(String deviceName){
        // String.replace swaps every occurrence of the remembered line text in content. It throws
        // NullPointerException if load found no such line.
        content = content.replace(deviceNameLine, STA_DEVICE_NAME_PREFIX + deviceName);
    }

    public String getApSsid(){
        return getValue(ssidLine);
    }

    public String getApPassword(){
        return getValue(passwordLine);
    }

    public void setApSsid(String ssid){
        content = content.replace(ssidLine, AP_SSID_PREFIX + ssid);
    }

    public void setApPassword(String password){
        content = content.replace(passwordLine, AP_PASSWD_PREFIX + password);
    }

    private String content;

    public String getContent() {
        return content;
    }

    public static String getValue(String line){
        // Returns the text after the first "=", so "AP_SSID=home" gives "home". A line without "="
        // is returned whole, and a null line, meaning the key was never found, gives an empty
        // string.
        if(line != null){
            String name = line.substring(line.indexOf("=")+1, line.length());
            return name;
        }
        return "";
    }

    public void load(InputStream fis) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp=new byte[8192];
            int i;
            // Reads the whole stream in 8192-byte chunks before decoding, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            while((i=fis.read(temp))!=-1){
                bos.write(temp,0,i);
            }
            bos.close();
            content = bos.toString(UTF8_CHARSET);
            String[] lines = content.split("\n");
            for(String line: lines){
                System.out.println(line);
                // contains matches the prefix anywhere in the line. trim strips a trailing "\r",
                // and because setters replace this trimmed text, the original line ending stays in
                // content.
                if(line.contains(AP_SSID_PREFIX)){
                    ssidLine = line.trim();
                    for (byte b: ssidLine.getBytes()){
                        System.out.print("WifiConfProperties ssid:" + Integer.toHexString(b) + " ");
                    }
                }
                if(line.contains(AP_PASSWD_PREFIX)){
                    passwordLine = line.trim();
                    for (byte b: passwordLine.getBytes()){
                        System.out.print("WifiConfProperties password:" + Integer.toHexString(b) + " ");
                    }
                }
                if(line.contains(STA_DEVICE_NAME_PREFIX)){
                    deviceNameLine = line.trim();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on every path, so load takes ownership of it and callers
            // must not reuse it.
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveToFile(String fileName) {
        File infoCf = new File(fileName);
        File infoCd = infoCf.getParentFile();
        // getParentFile is null for a bare file name, which makes this line throw. A file already
        // in an existing folder is deleted before being rewritten.
        if (!infoCd.exists()) {
            infoCd.mkdirs();
        } else {
            if (infoCf.exists()) {
                infoCf.delete();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            // Writes content as explicit UTF-8 bytes, the same charset load decoded with.
            fos.write(content.getBytes(UTF8_CHARSET));
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeToFile(String path) {// 向文件写入内容
        File infoCf = new File(path);
        File infoCd = infoCf.getParentFile();
        if (!infoCd.exists()) {         //如果文件夹不存在则根据路径创建文件夹信息
            infoCd.mkdirs();
        } else {
            if (infoCf.exists()) {
                infoCf.delete();        //如果文件已经存在则可以先删除之
            }
        }

        try {
            // FileWriter encodes with the platform default charset rather than the explicit UTF-8
            // of saveToFile, although the folder and old-file handling above are the same.
            FileWriter fw = new FileWriter(infoCf.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
