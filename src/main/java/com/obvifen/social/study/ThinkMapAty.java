/*
 * Builds a zoomable mind map of the current book from the server's chapter list and opens the
 * matching content screen when a section node is tapped. onHttpRequest fetches the chapters for
 * the user's bookId, and the result arrives in onHttpSucceed. There the book name becomes the
 * root, each chapter a child of the root, and each of that chapter's sections a grandchild. The
 * tree is handed to ThinkMapView only after it is fully built, and then zoomed out to 0.5. The
 * zoom buttons step the shared scale field, and node taps come back through onNodeClick.
 */
package com.obvifen.social.study;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.widget.ThinkMapView;
import com.obvifen.social.widget.ThinkNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThinkMapAty extends BaseAty implements ThinkMapView.OnNodeClickListener{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;
	@ViewInject(R.id.thinkMap)
	private ThinkMapView thinkMap;
	@ViewInject(R.id.zc)
	private ZoomControls zc;
	@ViewInject(R.id.iv_img)
	private ImageView iv_img;
	private Index index;
	/**
	 * Chapter rows from the last successful response, each carrying its own "sections" JSON
	 * string.
	 */
	private List<Map<String,String>> list;
	/**
	 * Current zoom shared by both zoom buttons and onHttpSucceed; it starts at 1.0 until a tree is
	 * shown.
	 */
	private float scale = 1.0f;
	@Override
	protected void onPrepare() {
		super.onPrepare();
		StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
		tv_title.setText("思维导图");
		index = new Index();
		thinkMap.setOnNodeClickListener(this);
		zc.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// scale is set to 0.5 when the tree is shown, so the first zoom-in gives 0.6. Steps are
				// 0.1 per tap; zoom-out stops above 0.1, the least scale the map takes.
				scale += 0.1f;
				thinkMap.setScale(scale);
			}
		});
		zc.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (scale - 0.1f > 0.1f) {
					scale -= 0.1f;
				}
				// setScale runs even when the lower bound left scale unchanged.
				thinkMap.setScale(scale);
			}
		});
	}

	@OnClick(R.id.iv_back)
	private void onClick(View view){
		int viewId = view.getId();
			if (viewId == R.id.iv_back){
				finish();
			}
	}
	@Override
	public void onHttpRequest() {
		super.onHttpRequest();
		showLoadingDialog(LoadingMode.DIALOG);
		// Passing this activity as the callback routes the response to onHttpSucceed below.
		index.getChapterList(getUserInfo().get("bookId"),ThinkMapAty.this);
	}

	@Override
	public void onHttpSucceed(HttpResponse httpResponse) {
		super.onHttpSucceed(httpResponse);
		Map<String,String> result = JsonParser.parseJSONObject(httpResponse.body());
		String code = result.get("code");
		String msg = result.get("msg");
		// Any other code only shows the server message and leaves the map without a tree.
		if (code.equals("0")){
			list = JsonParser.parseJSONArray(result.get("data"));
			String title = getUserInfo().get("bookName");
			// The root is created first so that chapters can be attached to it in list order.
			ThinkNode originNode = thinkMap.createOriginNode(title);
			for (int i = 0; i < ListUtils.getSize(list); i++) {
				Map<String, String> map = list.get(i);
				String chapterName = map.get("chapterName");
				// Each chapter is appended to the root as it is read, so chapter i ends up as root
				// child i.
				thinkMap.addChildNode(originNode, chapterName);
				String sections = map.get("sections");
				// A missing, empty or literal "null" sections value leaves the chapter as a leaf
				// with no section nodes.
				if (!TextUtils.isEmpty(sections)&&!sections.equals("null")){
					List<Map<String, String>> sectionList = JsonParser.parseJSONArray(sections);
				for (int j = 0; j < ListUtils.getSize(sectionList); j++) {
					Map<String, String> sectionMap = sectionList.get(j);
					String sectionName = sectionMap.get("sectionName");
					String sectionId = sectionMap.get("sectionId");
					Log.e("RRL","sectionId:"+sectionId);
					// Looking up root child i depends on chapters being added one per iteration in
					// list order. Sections carry the server's sectionId so a tap can identify
					// them.
					thinkMap.addChildNode(originNode.getChildren().get(i), sectionId, sectionName);
				}
			}
			}

			// Setting the root only after the loops hands the view the finished tree at once.
			thinkMap.setOriginNode(originNode);
			scale = 0.5f;
			thinkMap.setScale(scale);
		}else {
			showToast(msg);
		}
	}

	@Override
	public void onNodeClick(ThinkNode node) {
		String sectionId = node.getId();
		// Ids with a hyphen end the tap without navigation; only other ids go on to open content.
		if (sectionId.contains("-")){//没有sectionId有子节点的父节点
			return;
		}
		Log.e("RRL","===>sectionId"+sectionId);
		ArrayList<String> ids = new ArrayList<>();
		// Collects the ids of every child of the tapped node's parent, the tapped node included
		// and in tree order, so the content screen receives the whole sibling set along with the
		// chosen id.
		for (int i = 0; i < node.getParent().getChildren().size(); i++) {
			String id = node.getParent().getChildren().get(i).getId();
			ids.add(id);
		}
		Bundle data = new Bundle();
		data.putString("title", getUserInfo().get("bookName"));
		data.putString("sectionId", sectionId);
		data.putString("bookId",getUserInfo().get("bookId"));
		data.putSerializable("sectionIds",ids);
		data.putInt("type",Constants.MATERIAL_WEBVIEW);
		startActivity(MaterialContentAty.class,data);
	}
	/**
	 * Renders a view into a new RGB_565 bitmap at its current width and height. RGB_565 has no
	 * alpha, so a white fill stands in when the view has no background. A view with zero width or
	 * height makes Bitmap.createBitmap throw.
	 */
	public Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Re-applies the view's current bounds before drawing.
		view.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return bitmap;
	}
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_think_map;
	}
}
