/*
 * Lays out the app's folder tree on external storage and turns a relative folder constant into a
 * full path. isCreateDir creates each folder in the tree that is missing whenever storage is
 * mounted. getStoragePath runs it on each call, so the folder exists before its path is handed
 * back.
 */
package com.dravivex.cbmweibao.common;

import android.os.Environment;

import java.io.File;

public class DirUtil {

	/**
	 * Each constant is appended to the storage root, so it must begin with a slash; the ones
	 * naming folders also end with one, so a file name can be appended directly.
	 */
	public final static String ROOT_PATH = "/dravivex/cbm/";
	public final static String PHOTO_PATH = "/dravivex/cbm/photo/";
	public final static String CACHE_PATH = "/dravivex/cbm/cache/";
	public final static String ARTICLE_PATH = "/dravivex/cbm/article/";
	public final static String TEMP_PATH = "/dravivex/cbm/tmp/";
	public final static String LOG_PATH = "/dravivex/cbm/log/";
	public final static String CHANNEL_PATH = "/dravivex/cbm/channel/";
	public final static String AD_PATH = "/dravivex/cbm/ad/";
	public final static String SHARE_CONFIG_APTH = "/dravivex/cbm/shareconfig/";
	public final static String UUID_PATH = "/.dravivex/";
	public final static String UUID_FILE_PATH = "/.dravivex/cbm_uuid";
	public final static String UOP_PATH = "/dravivex/cbm/log/uop/";
	
	/**
	 * 检测目录是否存在,不存在则创建
	 * @return 外部存储可用时为true
	 */
	public static boolean isCreateDir(){
		// Stays false only when storage is not mounted; the mkdirs results are not checked, so
		// true reports the mount state, not that every folder now exists.
		boolean isCreate=false;
		// 创建缓存目录
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			isCreate=true;
			String sdCardDir = Environment.getExternalStorageDirectory().getPath();
			
			File rootDir = new File(sdCardDir+ROOT_PATH);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			File photoDir = new File(sdCardDir+PHOTO_PATH);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			File cacheDir = new File(sdCardDir+CACHE_PATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File articleDir = new File(sdCardDir+ARTICLE_PATH);
			if(!articleDir.exists()){
				articleDir.mkdirs();
			}
			
			File logDir = new File(sdCardDir+LOG_PATH);
			if(!logDir.exists()){
				logDir.mkdirs();
			}
			// mkdirs also builds missing parents, so this nested folder under the log folder would
			// be created even if the log folder step above were skipped.
			File uopDir = new File(sdCardDir+UOP_PATH);
			if(!uopDir.exists()){
				uopDir.mkdirs();
			}
			File tmpDir = new File(sdCardDir+TEMP_PATH);
			if(!tmpDir.exists()){
				tmpDir.mkdirs();
			}
			File channelDir = new File(sdCardDir+CHANNEL_PATH);
			if(!channelDir.exists()){
				channelDir.mkdirs();
			}
			File adDir = new File(sdCardDir+AD_PATH);
			if(!adDir.exists()){
				adDir.mkdirs();
			}
			
			// The UUID directory sits beside the dravivex tree rather than inside it.
			File uuidDir = new File(sdCardDir+UUID_PATH);
			if(!uuidDir.exists()){
				uuidDir.mkdirs();
			}
			File shareConfigDir = new File(sdCardDir+SHARE_CONFIG_APTH);
			if(!shareConfigDir.exists()){
				shareConfigDir.mkdirs();
			}
		}
		return isCreate;
	}

	
	/**
	 * 获取存储的路径
	 */
	public static String getStoragePath(String dirPath){
		// With root /sdcard, PHOTO_PATH gives /sdcard/dravivex/cbm/photo/ when storage is mounted,
		// and just /sdcard when it is not.
		String storagePath=Environment.getExternalStorageDirectory().getPath();
		if(isCreateDir()){
			storagePath=storagePath+dirPath;
		}
		return storagePath;
	}
}
