/*
 * Shows the outline level below ExamOutlinePointAdapter, and each row has a title, a checkbox used
 * as an expand toggle, and a nested list. The nested list is filled by
 * ExamOutlinePointThreeAdapter from the row's "teachingBean5List" JSON. State lives in the shared
 * ExamOutlineData tree at
 * root[rootPosition].child[sectionPosition].child[pointPosition].child[position]. getView seeds
 * that node's child list and reads its check flag to show or hide the nested list. The checkbox
 * flips the flag and redraws, and the title opens MaterialContentAty.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第四级目录 考纲查看  知识点和考点
 */
public class ExamOutlinePointSecondAdapter extends BaseAdapter{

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
	/**
	 * Rows of this level. The list is null when the ExamOutlinePointAdapter row has no child JSON,
	 * and getCount handles that through ListUtils.getSize rather than list.size().
	 */
	private List<Map<String, String>> list;
	/**
	 * Row index in ExamOutlinePointAdapter, used as the third index into the shared tree.
	 */
	private int pointPosition; 
	private String sectionId;
	private List<Map<String, String>> chapterList,sectionList;
	
	/**
	 * Needs node root[rootPosition].child[sectionPosition].child[pointPosition] to exist with a
	 * child list. ExamOutlinePointAdapter seeds that list in the same getView call that creates
	 * this adapter, when its row has children.
	 */
	public ExamOutlinePointSecondAdapter(BaseAty aty,List<Map<String, String>> list,int rootPosition,int sectionPosition,
			List<Map<String, String>> chapterList,List<Map<String, String>> sectionList,
			int pointPosition,String sectionId){
		this.aty = aty;
		this.context=aty;
		this.list=list;
		this.rootPosition = rootPosition;
		this.sectionPosition = sectionPosition;
		
		this.pointPosition = pointPosition;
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
		// holder, so all bindings below are redone on each call.
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_outline_section, parent, false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String id = getItem(position).get("teachingId");

		viewHolder.tv_content.setText(getItem(position).get("name"));
		
		String teachingBeans = getItem(position).get("teachingBean5List");
		// Empty text and the literal text "null" both mean no children.
		if(!TextUtils.isEmpty(teachingBeans)&&!teachingBeans.equals("null")){
			List<Map<String, String>> childList = JsonParser.parseJSONArray(teachingBeans);
			// This row's position is passed on next to pointPosition, so
			// ExamOutlinePointThreeAdapter gets both ancestor indexes.
			ExamOutlinePointThreeAdapter examOutlineAdapter = new ExamOutlinePointThreeAdapter(aty,childList,rootPosition,sectionPosition,chapterList,sectionList,pointPosition,position,sectionId);
			viewHolder.lv_section.setAdapter(examOutlineAdapter);
			
			// One unchecked entry per child, so two children give two entries with check false.
			List<ExamOutline> thirdList = new ArrayList<ExamOutline>();
			for(int i=0;i<ListUtils.getSize(childList);i++){
				ExamOutline examOutline = new ExamOutline();
				examOutline.setCheck(false);
				
				thirdList.add(examOutline);
			}
			// Seeded only when absent, so toggled flags survive redraws. For example, with
			// pointPosition 1 and row 0, node root[r].child[s].child[1].child[0] gets its child
			// list once, and later calls keep it.
			if( ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(position).getChild() == null ){
			    ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(position).setChild(thirdList);
			}
		}else{
			// A childless row still gets an adapter, built over a null list.
			ExamOutlinePointThreeAdapter examOutlineAdapter = new ExamOutlinePointThreeAdapter(aty,null,rootPosition,sectionPosition,chapterList,sectionList,pointPosition,position,sectionId);
			viewHolder.lv_section.setAdapter(examOutlineAdapter);
		}
		
		// A null child list at pointPosition counts as unchecked. Otherwise the row's own node
		// flag decides whether the nested list is visible.
		final boolean isChecked = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild() == null ? false : ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(position).isCheck();
		if(!isChecked){
			viewHolder.lv_section.setVisibility(View.GONE);
		}else{
			viewHolder.lv_section.setVisibility(View.VISIBLE);
		}
		viewHolder.cb_chapter.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the row's flag in the shared tree. The redraw reruns getView, which reads
				// the new flag and shows or hides the nested list.
				boolean isCheck = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(position).isCheck();
				
				ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(position).setCheck(!isCheck);
				
				notifyDataSetChanged();
			}
		});
		viewHolder.tv_content.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only adapter-wide values go in, so every row opens the same sectionId.
				// chapterList must be an ArrayList for the cast.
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
