/*
 * Shows one outline level as rows with a title, a checkbox used as an expand toggle, and a nested
 * list. For each row, getView parses the "teachingBean4List" JSON into maps for an
 * ExamOutlinePointSecondAdapter. It also seeds the matching child list in the shared
 * ExamOutlineData tree at root[rootPosition].child[sectionPosition].child[position]. That node's
 * check flag shows or hides the nested list: the checkbox flips the flag and redraws, and the
 * title opens MaterialContentAty.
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
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第三级目录 考纲查看  知识点名称
 */
public class ExamOutlinePointAdapter extends BaseAdapter{
	
	/**
	 * Serves as the source of the user's book info and the launcher of MaterialContentAty, and is
	 * handed to every nested adapter.
	 */
	private BaseAty aty;
	/** 一级目录索引 */
	private int rootPosition;      
	/** 二级目录索引 */
	private int sectionPosition;    
	/**
	 * Same object as aty, kept as a Context for LayoutInflater.
	 */
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * Passed unchanged to each nested adapter. chapterList also goes into the launch bundle and
	 * must be an ArrayList for that cast to work.
	 */
	private List<Map<String, String>> chapterList,sectionList;
	private String sectionId;
	
	/**
	 * rootPosition and sectionPosition must index existing nodes in ExamOutlineData. For rows with
	 * children, the section node also needs a non-null child list, since getView indexes into it
	 * by row.
	 */
	public ExamOutlinePointAdapter(BaseAty aty,int rootPosition,int sectionPosition,
			List<Map<String, String>> chapterList,List<Map<String, String>> sectionList,
			List<Map<String, String>> list,String sectionId){
		this.aty = aty;
		this.rootPosition = rootPosition;
		this.sectionPosition = sectionPosition;
		this.context=aty;
		this.list=list;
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
		
		// Inflation and injection happen once per new row, and recycled rows reuse the tagged
		// holder, so everything below is rebound on every call.
		ViewHolder viewHolder = null; 
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_outline_section_third, parent, false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder); 
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String id = getItem(position).get("teachingId");
		viewHolder.tv_content.setText(getItem(position).get("name"));
		
		String teachingBeans = getItem(position).get("teachingBean4List");
		// Empty text and the literal text "null" both mean the row has no children.
		if(!TextUtils.isEmpty(teachingBeans)&&!teachingBeans.equals("null")){
			List<Map<String, String>> childList = JsonParser.parseJSONArray(teachingBeans);
			// This row's position becomes the nested adapter's pointPosition, its third index into
			// the shared tree.
			ExamOutlinePointSecondAdapter examOutlineAdapter = new ExamOutlinePointSecondAdapter(aty,childList,rootPosition,sectionPosition,chapterList,sectionList,position,sectionId);
			viewHolder.lv_section.setAdapter(examOutlineAdapter);
			
			List<ExamOutline> thirdList = new ArrayList<ExamOutline>();
			for(int i=0;i<ListUtils.getSize(childList);i++){
				ExamOutline examOutline = new ExamOutline();
				examOutline.setCheck(false);
			
				thirdList.add(examOutline);
			}
			// Seeded only when absent, so flags toggled later survive redraws. For example,
			// rootPosition 0, sectionPosition 2 and row 1 with three children give node
			// root[0].child[2].child[1] three unchecked entries once, and later calls leave them
			// as they are.
			if( ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(position).getChild() == null ){
			    ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(position).setChild(thirdList);
			}
		}else{
			ExamOutlinePointSecondAdapter examOutlineAdapter = new ExamOutlinePointSecondAdapter(aty,null,rootPosition,sectionPosition,chapterList,sectionList,position,sectionId);
			viewHolder.lv_section.setAdapter(examOutlineAdapter);
		}
		
		// A null child list on the section counts as unchecked. Otherwise this row's node flag
		// decides whether the nested list is visible.
		final boolean isChecked = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild() == null ? false : ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(position).isCheck();
		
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
				boolean isCheck = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(position).isCheck();
				
				ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(position).setCheck(!isCheck);
				
				notifyDataSetChanged();
			}
		});
		viewHolder.tv_content.setOnClickListener( new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
					// Only adapter-wide values go in, so every row here opens material for the
					// same sectionId, sent as a one-item sectionIds list.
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
