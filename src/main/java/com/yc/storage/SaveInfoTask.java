package com.yc.storage;

import android.content.Context;
import android.os.Environment;

import com.yc.sdk.core.util.AppUtils;
import com.yc.sdk.core.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储信息
 */
public class SaveInfoTask extends Thread{

	/**
	 * Each value is expected to be a non-empty JSONArray; getJSONArray throws JSONException for
	 * any other value, and that ends the task without writing.
	 */
	public JSONObject jsonData;
	public Context context;
	
	public SaveInfoTask(Context context,JSONObject jsonData) {
		this.jsonData=jsonData;
		this.context=context;	
	}
	@Override
	public void run() {
		super.run();
		try {
			// 判断sd卡
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)
					&& AppUtils.hasPermission(context,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// mkdir creates only the last folder level, so a missing parent folder makes
				// createNewFile throw IOException.
				File folder = new File(StoragePaths.dataDir);
				if (!folder.exists()) {
					folder.mkdir();
				}
				File file = new File(StoragePaths.dataFilePrefix + context.getPackageName());
				if (!file.exists()) {
					file.createNewFile();
					AppUtils.log("SaveInfo->run,path="
							+ "No path");
				} else {
					AppUtils.log("SaveInfo->run,path="
							+ file.getAbsolutePath());
				}
				FileInputStream fileInputStream = new FileInputStream(
						StoragePaths.dataFilePrefix + context.getPackageName());
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// The whole file is read before it is decoded, so a multi-byte character split
				// across a 4096-byte boundary stays whole.
				for(int n=0;(n=fileInputStream.read(b))!=-1;){
					buffer.write(b, 0, n);
				}
				fileInputStream.close();
				//正常读取分两种情况
				//不为空--有数据
				if (buffer.size()!=0) {
					JSONObject jsonobject = new JSONObject(buffer.toString());// 原有的数据

					@SuppressWarnings("unchecked")
					Iterator<String> keys = jsonData.keys();
					// 遍历json数据
					while (keys.hasNext()) {
						String jsonKey = keys.next();
						JSONArray newData = jsonData.getJSONArray(jsonKey);// 最新的数据
						// For an existing key only element 0 of the new array is appended; further
						// elements are dropped, and an empty array throws JSONException.
						if (jsonobject.has(jsonKey)) {// 已存在该key
							JSONArray jsonArray = jsonobject.getJSONArray(jsonKey);// 获取存储的数据
							
							AppUtils.log("SaveInfo->run,newData="
									+ newData);
							jsonArray.put(newData.get(0));// 插入最新的数据
						} else {// 不存在该key 直接插入										
							// Keys seen for the first time are stored whole, with every element of
							// the new array.
							jsonobject.put(jsonKey, jsonData.getJSONArray(jsonKey));
							AppUtils.log("SaveInfo->run,jsonobject="
									+ jsonobject);
						}					
					}
					// 将更新后的数据写入文件
					FileOutputStream fileOutputStream = new FileOutputStream(
							StoragePaths.dataFilePrefix + context.getPackageName(), false);
					try {
						fileOutputStream.write(jsonobject.toString().getBytes());
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
					return ;
				}else{
					//为空--无数据
					@SuppressWarnings("unchecked")
					Iterator<String> keys=jsonData.keys();
					JSONObject firstSevedata=new JSONObject();
					while(keys.hasNext()) {
						String jsonKey=keys.next();
						firstSevedata.put(jsonKey, jsonData.getJSONArray(jsonKey));//插入最新的数据
					}
					// The app key is written only when the file starts empty; later merges keep
					// whatever key is already stored.
					firstSevedata.put("appkey", AppUtils.getAppKey(context));//存储appKey
					// 将数据写入文件
					FileOutputStream fileOutputStream = new FileOutputStream(
							StoragePaths.dataFilePrefix + context.getPackageName(), false);
					try {
						fileOutputStream.write(firstSevedata.toString().getBytes());
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
					return ;
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
	}
}
