/*
 * Shows a leaf level of the outline, where each row sets its title from the item's "name". No
 * child JSON is parsed, no nested adapter is set, and no ExamOutlineData state is read or written.
 * The checkbox only calls notifyDataSetChanged, and tapping the title starts MaterialContentAty
 * with the same book and section bundle that ExamOutlinePointAdapter and
 * ExamOutlinePointSecondAdapter build.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第五级目录 考纲查看 知识点和考点
 */
public class ExamOutlinePointFourAdapter extends BaseAdapter{

	/**
	 * Supplies the user's book info for the bundle and starts MaterialContentAty.
	 */
	private BaseAty aty;
	private BaseFgt fgt;
	/** 一级目录索引 */
	private int rootPosition;
	/** 二级目录索引 */
	private int sectionPosition;
	/**
	 * Same object as aty, used as the Context for LayoutInflater.
	 */
	private Context context;
	private List<Map<String, String>> list;
	private int pointPosition,secondPointPosition,threePointPosition; 
	private String sectionId;
	private List<Map<String, String>> chapterList,sectionList;
	
	/**
	 * Keeps references to the given lists without copying them, so changes the caller makes to
	 * them appear after the next notifyDataSetChanged.
	 */
	public ExamOutlinePointFourAdapter(BaseAty aty,List<Map<String, String>> list,int rootPosition,int sectionPosition,
			List<Map<String, String>> chapterList,List<Map<String, String>> sectionList,
			int pointPosition,int secondPointPosition,int threePointPosition,String sectionId){
		this.aty = aty;
		this.context=aty;
		this.list=list;
		this.rootPosition = rootPosition;
		this.sectionPosition = sectionPosition;
		
		this.pointPosition = pointPosition;
		this.secondPointPosition = secondPointPosition;
		this.threePointPosition = threePointPosition;
		this.sectionId = sectionId;
		
		this.chapterList = chapterList;
		this.sectionList = sectionList;
	}

	@Override
	public int getCount() {
		
		return ListUtils.getSize(list);
	}
	
	

	@Override
	public Map<String, String> getItem(int position) {
	
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated, injected and tagged once, and recycled rows reuse the tagged
		// holder.
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Same row layout as ExamOutlinePointSecondAdapter, but its nested list slot gets no
			// adapter at this level.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_outline_section, parent, false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String id = getItem(position).get("teachingId");

		viewHolder.tv_content.setText(getItem(position).get("name"));
		
		// Only forces a redraw. No check flag is kept at this level, so rows rebind with unchanged
		// content.
		viewHolder.cb_chapter.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
			}
		});
		viewHolder.tv_content.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built from adapter-wide values only, so every row opens the same sectionId, and
				// sectionIds holds just that one id. chapterList must be an ArrayList for the
				// cast.
				Bundle bundle = new Bundle();
				bundle.putInt("holderType", -1);
				bundle.putString("title", aty.getUserInfo().get("bookName"));
				bundle.putString("sectionId", sectionId);
				bundle.putString("bookId", aty.getUserInfo().get("bookId"));
				bundle.putInt("chapterPosition", rootPosition);
				bundle.putInt("sectionPosition", sectionPosition);
				bundle.putSerializable("chapterList", (ArrayList<Map<String, String>>)chapterList);
				List<String> idsList = new ArrayList<String>();
				idsList.add(sectionId);
				bundle.putSerializable("sectionIds", (ArrayList<String>)idsList);
				bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
				bundle.putBoolean("isRead", false);
				aty.startActivity(MaterialContentAty.class, bundle);
			}
		});
		return convertView;
	}

	private class ViewHolder {		
		/** 容器 */
		@ViewInject(R.id.ll_item)
		private LinearLayout ll_item;
		/** 文字 */
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		/** 选择框 */
		@ViewInject(R.id.cb_chapter)
		private CheckBox cb_chapter;
		/** 知识点列表 */
		@ViewInject(R.id.lv_section)
		private MeasureListView lv_section;
		
	}

}
