/*
 * Models one remote media file: its name, creation time, URL, type and an optional paired
 * thumbnail-video entry. The static getFileAttr parses a JSON listing, pairs each "_thm" file with
 * its main file and sorts the result newest first through compareTo. The three-argument form then
 * rewrites local paths and URLs for a given folder. The other static helpers filter or search such
 * lists, and instances move between components as Parcelables.
 */
package com.ralreren.geneliveman.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreren.geneliveman.wifi.CommonUtils;
import com.ralreren.geneliveman.wifi.WifiApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileAttr implements Parcelable, Comparable<FileAttr> {

	/**
	 * Shared by every compareTo call; creation times must follow this pattern to sort.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Types are bit flags for getSpecifiedFileAttr: PHOTO is 1, VIDEO is 2, and ALL, -1, has every
	 * bit set, so it matches both.
	 */
	public static final int FILE_TYPE_ALL = -1;
	public static final int FILE_TYPE_PHOTO = 1;
	public static final int FILE_TYPE_VIDEO = 2;
	private String name;
	private String createTime;
	private int fileType;
	private String uri;
	private String thumbFile;
	private String thumbFileUrl;
	private int width;
	private int height;
	private long duration;
	private String filePath;
	private FileAttr thumbVideo;
	private int size;
        public FileAttr(String name, String createTime, WifiApi mApiInterface) {
		this.name = name;
		this.createTime = createTime;
		setUri(mApiInterface.getMediaUrl(name, createTime));
		String type = CommonUtils.getMimeType(name);
		// Any other extension leaves fileType 0, which matches no filter mask and counts as
		// neither image nor video.
		if("image/*".equals(type)) {
			fileType = FILE_TYPE_PHOTO;
		} else if("video/*".equals(type)) {
			fileType = FILE_TYPE_VIDEO;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public static List<FileAttr> getFileAttr(Object response, WifiApi mApiInterface) {
        // Parse response array
        Map<String, FileAttr> fileAttrs = new HashMap<>();
        Map<String, FileAttr> thumbFileAttrs = new HashMap<>();
        List<FileAttr> fileAttrList = new ArrayList<>();
        try {
            String str = response.toString();
            // The listing is an array of objects, where each key is a file name and its value the
            // creation time.
            JSONArray array = JSONArray.parseArray(str);
            for (int i = 0, l = array.size(); i < l; i++) {
                JSONObject object = (JSONObject) array.get(i);
                Set<String> keys = object.keySet();
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    String createTime = object.getString(name);
                    if (!name.endsWith("/") && !name.startsWith(".")&& !name.toLowerCase().endsWith(".thm")) {
	                    String baseName = null;
	                    // A name with no dot, or with the dot first, gets a null baseName and is
	                    // treated as a main file.
	                    int index = name.lastIndexOf('.');
	                    if(index > 0){
	                    	baseName = name.substring(0, index);
	                    }
	                    // A base ending in "_thm" marks a thumbnail video for the file with the
	                    // same base: "V001_thm.MP4" pairs with "V001.MP4" under the key "V001".
	                    if(baseName != null && baseName.endsWith("_thm")){
	                    	String fileName = baseName.replace("_thm", "");
	                    	FileAttr thumbVideo = new FileAttr(name,createTime,mApiInterface);
	                        thumbFileAttrs.put(fileName, thumbVideo);
	                        // Both maps are checked, so pairing works whichever of the two entries
	                        // the listing gives first.
	                        if(fileAttrs.containsKey(fileName)){
	                        	fileAttrs.get(fileName).setThumbVideo(thumbVideo);
	                        }
	                    }else{
		                    FileAttr attr = new FileAttr(name,createTime,mApiInterface);
		                    if(thumbFileAttrs.containsKey(baseName)){
		                    	attr.setThumbVideo(thumbFileAttrs.get(baseName));
		                    }
		                    fileAttrList.add(attr);
		                    fileAttrs.put(baseName, attr);
	                    }
					}
                }
            }
            // Sorts newest first. If parsing fails partway, the entries built so far are returned
            // unsorted.
            Collections.sort(fileAttrList);
        } catch (Exception e) {
            e.printStackTrace();
        }    	
    	return fileAttrList;
	}

	/**
	 * 获取文件列表
	 * 
	 * @return 文件列表
	 */
	public static List<FileAttr> getFileAttr(Object response, WifiApi mApiInterface,String filePath) {
		// filePath must contain "/DCIM", or substring throws; "/sd/DCIM/100/" gives the remote
		// path "/DCIM/100/". Names are appended to filePath directly, so it needs a trailing
		// separator.
		String remotePath = filePath.substring(filePath.indexOf("/DCIM"));
		List<FileAttr> fileAttrs = getFileAttr(response, mApiInterface);
		if(fileAttrs != null){
			for(FileAttr mFileAttr : fileAttrs){
				mFileAttr.setFilePath(filePath + mFileAttr.name);
				mFileAttr.setUri(mApiInterface.getFileUrl(mFileAttr.name, mFileAttr.createTime, remotePath));
				FileAttr mThumbAttr = mFileAttr.getThumbVideo();
				if(mThumbAttr != null){
					mThumbAttr.setFilePath(filePath + mThumbAttr.getName());
					mThumbAttr.setUri(mApiInterface.getFileUrl(mThumbAttr.name, mThumbAttr.createTime, remotePath));
				}
			}
		}
		return fileAttrs;
	}
	
	public static List<FileAttr> getSpecifiedFileAttr(List<FileAttr> fileAttrs,int mType){
		List<FileAttr> results = new ArrayList<FileAttr>();
		for(FileAttr mFileAttr : fileAttrs){
			// A video (2) matches the masks 2 and -1 but not 1.
			if((mFileAttr.fileType & mType) != 0){
				results.add(mFileAttr);
			}
		}
		return results;
	}
	
	public static int getPosition(String paramString, List<FileAttr> paramList) {
		int i = 0;
		int j = paramList.size();
		while (true) {
			// Returns 0 both when nothing matches and when the first entry matches. An entry with
			// a null URI throws.
			if (i >= j) {
				i = 0;
				break;
			}
			if (paramList.get(i).getUri().equals(paramString))
				break;
			++i;
		}
		return i;
	}

	public static void removePositionFileAttr(String paramString,
			List<FileAttr> paramList) {
		int i = paramList.size();
		for (int j = 0;; ++j) {
			if (j >= i)
				return;
			// Removes only the first entry with that URI.
			if (paramList.get(j).getUri().equals(paramString)) {
				paramList.remove(j);
				return;
			}
		}
	}
	
	public String getUri() {
		return uri;
	}
	
	public String getVideoThumbUri(){
		// Falls back to this file's own URI when no thumbnail video is paired.
		return thumbVideo != null ? thumbVideo.getUri() : getUri();
	}

	public String getThumbUri() {
		return TextUtils.isEmpty(thumbFile) ? getUri() : thumbFileUrl;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public boolean isImage() {
		return fileType == FILE_TYPE_PHOTO;
	}
	
	public boolean isVideo() {
		return fileType == FILE_TYPE_VIDEO;
	}
	
	public String getThumbFile() {
		return thumbFile;
	}

	public void setThumbFile(String thumbFile,WifiApi mApiInterface) {
		this.thumbFile = thumbFile;
		if(!TextUtils.isEmpty(thumbFile)){
			// Replaces every occurrence of name in uri with thumbFile: ".../V001.MP4" with
			// "V001.JPG" becomes ".../V001.JPG". uri must already be set.
			thumbFileUrl = uri.replace(name, thumbFile);
		}
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public FileAttr getThumbVideo() {
		return thumbVideo;
	}

	public void setThumbVideo(FileAttr thumbVideo) {
		this.thumbVideo = thumbVideo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flow) {
		// The field order must match the Parcel constructor exactly. thumbFileUrl and size are not
		// written, so they come back as null and 0.
		dest.writeString(name);
		dest.writeString(createTime);
		dest.writeInt(fileType);
		dest.writeString(uri);
		dest.writeString(thumbFile);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(duration);
		dest.writeString(filePath);
		dest.writeParcelable(thumbVideo,flow);
	}

	public static final Creator<FileAttr> CREATOR = new Creator<FileAttr>() {
		@Override
		public FileAttr createFromParcel(Parcel in) {
			return new FileAttr(in);
		}

		@Override
		public FileAttr[] newArray(int size) {
			return new FileAttr[size];
		}
	};

	protected FileAttr(Parcel in) {
		name = in.readString();
		createTime = in.readString();
		fileType = in.readInt();
		uri = in.readString();
		thumbFile = in.readString();
		width = in.readInt();
		height = in.readInt();
		duration = in.readLong();
		filePath = in.readString();
		// Reads the paired entry recursively; it is null when none was written.
		thumbVideo = in.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int compareTo(FileAttr rhs) {
		int result = 0;
		try {
			// The arguments are reversed so later times sort first. A parse error makes the pair
			// compare equal.
			result = DATE_FORMAT.parse(rhs.createTime).compareTo(DATE_FORMAT.parse(this.createTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FileAttr fileAttr = (FileAttr) o;

		// Equality depends on the name alone.
		return TextUtils.equals(name, fileAttr.name);

	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize(){
		return this.size;
	}
}
