/*
 * Shows drop-down PopupWindow menus anchored under a given view. There are subject or type lists
 * backed by different adapters, a register-form selector and a lecture-notes directory with
 * optional important-point and weak-point tabs. Each method first adds a full-screen view to the
 * activity window's content as a backdrop, dimmed in most of them, then inflates a layout and
 * creates a focusable window that also closes on outside touches. It shows the window below the
 * anchor, then attaches the adapter and a slide-up row animation. The dismiss listener only makes
 * the backdrop transparent. Each returns the window so the caller can dismiss it later.
 */
package com.obvifen.social.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.app.page.BaseActivity;
import com.android.utils.Screen;
import com.obvifen.social.R;
import com.obvifen.social.adapter.DirectoryAdapter;
import com.obvifen.social.adapter.NumberContentAdapter;
import com.obvifen.social.adapter.RegisterPopMenuAdapter;
import com.obvifen.social.adapter.SearchPopMenuAdapter;
import com.obvifen.social.adapter.StudyPopMenuAdapter;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnPopMenuClickListener;
import com.obvifen.social.listener.OnSectionClickListener;
import com.obvifen.social.study.StudyFgt;
import com.obvifen.social.week.WeekResultAty;

import java.util.List;
import java.util.Map;

public class PopMenu {

	/**
	 * Fragment variant: the backdrop goes on the fragment's activity window, the menu spans the
	 * full width 10 px below the anchor, and row taps go straight to itemClickListener.
	 */
	public static PopupWindow showStudyTypeMenu(final StudyFgt fgt,
			View parent, List<Map<String, String>> setting,
			AdapterView.OnItemClickListener itemClickListener) {
		final View bgView = new View(fgt.getContext());
		// Translucent black layer sized to the whole screen, behind the popup.
		bgView.setBackgroundColor(Color.parseColor("#8F000000"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Screen.width(), Screen.height());
		fgt.getActivity().getWindow().addContentView(bgView, params);
		View view = LayoutInflater.from(fgt.getContext()).inflate(
				R.layout.pop_menu_study_type, null);
		ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
		PopupWindow popWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focus plus outside touch let back or a tap outside close the window; PopupWindow on
		// older Android versions only detects outside touches when a background drawable is set,
		// as done below.
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only the color is cleared; the backdrop view itself stays in the window,
				// transparent.
				bgView.setBackgroundColor(0);
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#FFFFFF")));
		// Offsets are x 0 and y 10 px below the anchor's bottom edge.
		popWindow.showAsDropDown(parent, 0, 10);

		StudyPopMenuAdapter menuAdapter = new StudyPopMenuAdapter(
				fgt.getContext(), setting);
		lv_menu.setAdapter(menuAdapter);
		// Y starts one parent height down (fromY 1 relative to parent) and ends at 0, so each row
		// slides up into place over 300 ms when the list first lays out.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		LayoutAnimationController laCon = new LayoutAnimationController(
				animation);
		lv_menu.setLayoutAnimation(laCon);

		lv_menu.setOnItemClickListener(itemClickListener);
		return popWindow;
	}

	/**
	 * Same steps as the fragment variant for the week result screen, but the width is screen width
	 * / 1.7, e.g. 1080 px gives 635 px.
	 */
	public static PopupWindow showshowWeekResultTypeMenu(
			final WeekResultAty aty, View parent,
			List<Map<String, String>> setting,
			AdapterView.OnItemClickListener itemClickListener) {
		final View bgView = new View(aty);
		bgView.setBackgroundColor(Color.parseColor("#8F000000"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Screen.width(), Screen.height());
		aty.getWindow().addContentView(bgView, params);
		View view = LayoutInflater.from(aty).inflate(
				R.layout.pop_menu_study_type, null);
		ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
		PopupWindow popWindow = new PopupWindow(view,
				(int) (Screen.width() / 1.7f), LayoutParams.WRAP_CONTENT);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setBackgroundColor(0);
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#FFFFFF")));
		popWindow.showAsDropDown(parent, 0, 10);

		StudyPopMenuAdapter menuAdapter = new StudyPopMenuAdapter(aty, setting);
		lv_menu.setAdapter(menuAdapter);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		LayoutAnimationController laCon = new LayoutAnimationController(
				animation);
		lv_menu.setLayoutAnimation(laCon);

		lv_menu.setOnItemClickListener(itemClickListener);
		return popWindow;
	}

	/**
	 * 搜索科目选择
	 * 
	 * @param aty
	 * @param parent
	 */
	public static PopupWindow showStudyTypeMenu(BaseActivity aty,
			View parent, List<Map<String, String>> setting,
			AdapterView.OnItemClickListener itemClickListener) {
		// Search variant: the backdrop gets no color, so the screen is not dimmed; the popup spans
		// the screen width directly under the anchor with no offset.
		final View bgView = new View(aty);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Screen.width(), Screen.height());
		aty.getWindow().addContentView(bgView, params);
		View view = LayoutInflater.from(aty).inflate(
				R.layout.pop_menu_study_type, null);
		ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
		PopupWindow popWindow = new PopupWindow(view, Screen.width(),
				LayoutParams.WRAP_CONTENT);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setBackgroundColor(0);
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#FFFFFF")));
		popWindow.showAsDropDown(parent);

		// Rows here are drawn by SearchPopMenuAdapter rather than the study adapter.
		SearchPopMenuAdapter menuAdapter = new SearchPopMenuAdapter(aty,
				setting);
		lv_menu.setAdapter(menuAdapter);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		LayoutAnimationController laCon = new LayoutAnimationController(
				animation);
		lv_menu.setLayoutAnimation(laCon);

		lv_menu.setOnItemClickListener(itemClickListener);
		return popWindow;
	}

	/**
	 * 注册 下拉选择
	 * 
	 * @param ra
	 * @param parent
	 * @return
	 */
	public static PopupWindow showRegisterDownMenu(BaseActivity ra,
			View parent, List<Map<String, String>> setting,
			OnPopMenuClickListener onItemClickListener) {
		final View bgView = new View(ra);
		bgView.setBackgroundColor(Color.parseColor("#8F000000"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Screen.width(), Screen.height());
		ra.getWindow().addContentView(bgView, params);
		View view = LayoutInflater.from(ra).inflate(
				R.layout.pop_menu_study_type, null);
		ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
		PopupWindow popWindow = new PopupWindow(view,
				parent.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setBackgroundColor(0);
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#FFFFFF")));
		popWindow.showAsDropDown(parent);
		// No item listener is set on the ListView; the adapter instead receives the window, the
		// anchor and the click listener.
		RegisterPopMenuAdapter menuAdapter = new RegisterPopMenuAdapter(ra,
				setting, popWindow, parent, onItemClickListener);
		lv_menu.setAdapter(menuAdapter);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		LayoutAnimationController laCon = new LayoutAnimationController(
				animation);
		lv_menu.setLayoutAnimation(laCon);

		return popWindow;
	}

	/**
	 * 讲义 目录
	 * 
	 * @param aty
	 * @param parent
	 * @param setting
	 * @param importanceList
	 * @param weakPointList
	 * @param onItemClickListener
	 * @param showImportance
	 * @param showWeak
	 * @return
	 */
	public static PopupWindow showDirectory(BaseAty aty, View parent,
			List<Map<String, String>> setting,
			final List<Map<String, String>> importanceList,
			final List<Map<String, String>> weakPointList,
			final OnSectionClickListener onItemClickListener,
			final boolean showImportance, final boolean showWeak) {
		final View bgView = new View(aty);
		bgView.setBackgroundColor(Color.parseColor("#8F000000"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Screen.width(), Screen.height());
		aty.getWindow().addContentView(bgView, params);
		View view = LayoutInflater.from(aty).inflate(
				R.layout.pop_material_directory, null);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radioGroup);
		final ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
		final RadioButton rb_important = (RadioButton) view
				.findViewById(R.id.rb_important);
		RadioButton rb_weak = (RadioButton) view.findViewById(R.id.rb_weak);

		// Each optional tab is hidden with GONE so it takes no space in the group.
		rb_important.setVisibility(showImportance ? View.VISIBLE : View.GONE);
		rb_weak.setVisibility(showWeak ? View.VISIBLE : View.GONE);

		// With neither tab shown the whole group is hidden, leaving only the directory list.
		if (!(showImportance || showWeak)) {
			radioGroup.setVisibility(View.GONE);
		}

		// 80% of screen width and full height, e.g. 864 px wide on a 1080 px screen.
		final PopupWindow popWindow = new PopupWindow(view,
				(int) (Screen.width() * 0.8f), LayoutParams.MATCH_PARENT);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setBackgroundColor(0);
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#FFFFFF")));
		popWindow.showAsDropDown(parent);

		// The directory adapter is built once and reused whenever its tab is checked again, while
		// the two tab adapters are rebuilt on every switch from the lists passed in.
		final DirectoryAdapter contentAdapter = new DirectoryAdapter(aty,
				setting, onItemClickListener, popWindow);
		lv_content.setAdapter(contentAdapter);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.rb_directory:
					lv_content.setAdapter(contentAdapter);
					break;
				case R.id.rb_important:
					NumberContentAdapter importantContentAdaper = new NumberContentAdapter(
							aty, importanceList, onItemClickListener, popWindow);
					lv_content.setAdapter(importantContentAdaper);
					break;
				case R.id.rb_weak:
					NumberContentAdapter weakContentAdapter = new NumberContentAdapter(
							aty, weakPointList, onItemClickListener, popWindow);
					lv_content.setAdapter(weakContentAdapter);
					break;
				// Any other checked id leaves the list unchanged.
				default:
				}
			}
		});

		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		// Rows here slide in over 200 ms, shorter than the 300 ms of the other menus.
		animation.setDuration(200);
		LayoutAnimationController laCon = new LayoutAnimationController(
				animation);
		lv_content.setLayoutAnimation(laCon);

		// Any row click closes the popup; the adapters also receive popWindow together with the
		// section listener.
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popWindow.dismiss();
			}
		});

		return popWindow;

	}
}
