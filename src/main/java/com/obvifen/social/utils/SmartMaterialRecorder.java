/*
 * Saves and reloads one reading-progress record per book in DataStorage, under the key
 * SmartMaterialRecorder_ followed by the book id. add builds the record as JSON object text by
 * hand, with every value written as a quoted string. value reads that text back and parses it into
 * a string map.
 */
package com.obvifen.social.utils;

import android.util.Log;

import com.android.json.JsonParser;
import com.android.utils.DataStorage;
import com.obvifen.social.app.SocialApplication;

import java.util.Map;

/**
 * 说明:教材进度记录
 *
 */
public class SmartMaterialRecorder {
	/**
	 * 添加教材进度
	 * @param mBookId 教材id
	 * @param mChapterId 章节id
	 * @param mSectionId 节id
	 * @param mChapterIndex 章的位置
	 * @param mSectionIndex 节的位置
	 * @param progress 百分比
	 */
	public static void add(String mBookId, String mChapterId, String mSectionId ,int  mChapterIndex ,int mSectionIndex, float progress){
		// Each call replaces the book's earlier record. Numbers are stored quoted, so a progress
		// of 0.5 is saved as "0.5" and section index 3 as "3".
		StringBuffer data = new StringBuffer();
		data.append("{");
		data.append("\"bookId\":");//教科书id
		data.append("\"" + mBookId + "\"");
		data.append(",");
		data.append("\"chapterId\":");//章id
		data.append("\"" + mChapterId + "\"");
		data.append(",");
		data.append("\"sectionId\":");//节id
		data.append("\"" + mSectionId + "\"");
		data.append(",");
		data.append("\"progress\":");//进度百分百
		data.append("\"" + progress + "\"");
		data.append(",");
		data.append("\"chapterPosition\":");//章
		data.append("\"" + mChapterIndex + "\"");
		data.append(",");
		data.append("\"sectionPosition\":");//节
		data.append("\"" + mSectionIndex + "\"");
		data.append("}");
		Log.i("RRL","->添加智能教材记录学习进度:" + data.toString());
		DataStorage.with(SocialApplication.app).put("SmartMaterialRecorder_"+mBookId, data.toString());
	}
	/**
	 * 获取教材进度
	 * @param mBookId 教材ID
	 */
	public static Map<String, String> value(String mBookId) {
		// A book with no record falls back to "{}". That case returns null rather than an empty
		// map, so callers must check for null.
		String str=DataStorage.with(SocialApplication.app).getString("SmartMaterialRecorder_"+mBookId, "{}");
		if(str.equals("{}")){
			return null;
		}
		// Removes the quotes around nested braces before parsing, turning "{ into { and }" into }.
		str= str.replace("\"{", "{").replace("}\"", "}");//统一转成我们想要的
		Log.i("RRL","->获取智能教材记录学习进度:" + str);
		return JsonParser.parseJSONObject(str);
	}
}
