/*
 * Describes one media file listed by the camera and turns a JSON file listing into a list of these
 * entries. getFileAttr pairs each video or photo with its _thm thumbnail entry.
 * getSpecifiedFileAttr filters that list by a type bit mask, and getPosition and
 * removePositionFileAttr find or drop entries by uri. Entries are Parcelable so they can be passed
 * between Android components, including the nested thumbnail.
 */
package com.norveto.aerialphotography.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.PublicUtils;
import com.norveto.aerialphotography.utils.SortFiles;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.teldalio.common.b.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 文件信息
 * 
 */
public class FileAttr implements Parcelable {

	/**
	 * The type codes are separate bits so that one mask can select several types. PHOTO is 1 and
	 * VIDEO is 2, so a mask of 3 or FILE_TYPE_ALL (-1, all bits set) matches both.
	 */
	public static final int FILE_TYPE_PHOTO = 1; // 图片
	public static final int FILE_TYPE_VIDEO = 1 << 1; // 视频
	public static final int FILE_TYPE_ALL = -1;

	private String name;
	private String createTime;
	private int fileType;
	/** 缩略图文件名 */
	private String thumbFile;
	// 图片/视频的信息
	private int width;
	private int height;
	private long duration;

	private String uri;
	private FileAttr thumbVideo; //视频的缩略图

	public FileAttr(String name, String createTime) {
		this.name = name;
		this.createTime = createTime;

		this.setUri(Constants.AMBA_URL+name+"?"+Md5Utils.md5Hex(createTime));
		String type = PublicUtils.thisFileType(name);

		if ("image/*".equals(type)) {
			fileType = FILE_TYPE_PHOTO;
		} else if ("video/*".equals(type)) {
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

	/**
	 * Expects a JSON array of objects whose keys are file names and whose values are create times.
	 * Any exception is caught and the list built so far is returned, unsorted if the failure came
	 * before the sort.
	 */
	public static List<FileAttr> getFileAttr(Object object) {
		HashMap<String, FileAttr> mHashMap = new HashMap<String, FileAttr>();
		HashMap<String, FileAttr> mThumHashMap = new HashMap<String, FileAttr>();
		List<FileAttr> fileList = new ArrayList<FileAttr>();

		try {
			JSONArray iLst = JSONArray.parseArray(object.toString());
			int fileNum = iLst.size();

			for (int i = 0; i < fileNum; i++) {
				JSONObject fileData = (JSONObject) iLst.get(i);
				String key;

				Iterator<String> it = fileData.keySet().iterator();
				while (it.hasNext()) {
					key = it.next();// name
					String createTime = fileData.getString(key);
					String tempStr = null;

					if (key.endsWith("/") || key.startsWith(".")|| key.toLowerCase().endsWith(".thm")) {
						//文件夹过滤或者隐藏文件或者.thm
						continue;
					}

					// tempStr is the name without its last extension. It stays null when no dot
					// follows the first character, and null is then one shared HashMap key for all
					// such names.
					int point = key.lastIndexOf('.');
					if (point > 0) {
						tempStr = key.substring(0, point);
					}

					// A thumbnail named like A_thm.jpg pairs with A.mp4 under the key A. Both maps
					// are checked, so the pair links in whichever order the keys arrive.
					// Thumbnails never enter the returned list.
					if (tempStr != null && tempStr.endsWith("_thm")) {
					
						tempStr = tempStr.replace("_thm", "");
						FileAttr fileAttr = new FileAttr(key, createTime); // 缩略图
						mThumHashMap.put(tempStr, fileAttr);
						if (mHashMap.containsKey(tempStr)) {
							// 为视频设置缩略图
							mHashMap.get(tempStr).setThumbVideo(fileAttr);
						}
						continue;
					}

					FileAttr fileAttr = new FileAttr(key, createTime);

					if (mThumHashMap.containsKey(tempStr)) {
						fileAttr.setThumbVideo(mThumHashMap.get(tempStr));
					}

					fileList.add(fileAttr);
					mHashMap.put(tempStr, fileAttr);
				}
			}

			SortFiles.sortCreateTime(fileList);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return fileList;
	}

	public static List<FileAttr> getSpecifiedFileAttr(List<FileAttr> fileList,
			int fileType) {
		List<FileAttr> listFiles = new ArrayList<FileAttr>();

		for (FileAttr fileAttr : fileList) {
			// With mask 1, a video gives 2 & 1 = 0 and is dropped. The input order is kept.
			if ((fileAttr.fileType & fileType) != 0) {
				listFiles.add(fileAttr);
			}
		}

		return listFiles;

	}

	/**
	 * When no entry matches, this returns 0, which is indistinguishable from a match at index 0.
	 */
	public static int getPosition(String url, List<FileAttr> list) {

		for (int i = 0, size = list.size(); i < size; i++) {
			FileAttr orgFileAtt = list.get(i);

			if (orgFileAtt.getUri().equals(url)) {
				return i;
			}
		}
		return 0;
	}
	
	//删除
	public static void removePositionFileAttr(String delUrl, List<FileAttr> list){
		// Only the first match is removed. The break also keeps the loop from using the size
		// cached before the removal.
		for (int i = 0, size = list.size(); i < size; i++) {
			FileAttr orgFileAtt = list.get(i);

			if (orgFileAtt.getUri().equals(delUrl)) {
				list.remove(i);
				break;
			}
		}
	}

	public String getUri() {
		return uri;
	}

	public String getVideoThumbUri() {
		if (thumbVideo!=null) {
			return thumbVideo.getUri();
		}
		
		return getUri();
	}

	public String getThumbUri() {
		if (!TextUtils.isEmpty(thumbFile)) {
			return Constants.AMBA_URL + thumbFile+"?"+Md5Utils.md5Hex(createTime);
		}
		return getUri();
	}
	
	public String getRtspUri() {
		return Constants.AMBA_RTSP + this.getName();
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

	public void setThumbFile(String thumbFile) {
		this.thumbFile = thumbFile;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getDuration() {
		return duration;
	}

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
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.createTime);
		dest.writeInt(this.fileType);
		dest.writeString(this.uri);
		dest.writeString(this.thumbFile);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeLong(this.duration);
		dest.writeParcelable(this.thumbVideo, flags);
	}

	protected FileAttr(Parcel in) {
		this.name = in.readString();
		this.createTime = in.readString();
		this.fileType = in.readInt();
		this.uri = in.readString();
		this.thumbFile = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.duration = in.readLong();
		this.thumbVideo = in.readParcelable(FileAttr.class.getClassLoader());
	}

	public static final Creator<FileAttr> CREATOR = new Creator<FileAttr>() {
		public FileAttr createFromParcel(Parcel source) {
			return new FileAttr(source);
		}

		public FileAttr[] newArray(int size) {
			return new FileAttr[size];
		}
	};
}
