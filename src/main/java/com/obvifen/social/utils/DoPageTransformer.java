/*
 * A ViewPager page transformer that stacks upcoming pages under the current one. Pages at or left
 * of centre stay in place, while pages to the right are pulled back, shrunk and pushed down in
 * proportion to their position.
 */
package com.obvifen.social.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DoPageTransformer implements ViewPager.PageTransformer {
  @Override
  public void transformPage(View page, float position) {
    if (position <= 0) {//[-Infinity,0]
      page.setTranslationX(0f);
    } else {//(0,+Infinity],动画只作用到右边页
      //设置x方向位移为-position*page.getWidth；否则会存在重叠
      page.setTranslationX(-position * page.getWidth());
      //设置缩放大小
      float scaleFactor = (page.getWidth() - position * 50) / page.getWidth();//50用于微调缩放大小
      page.setScaleX(scaleFactor);
      page.setScaleY(scaleFactor);
      //设置position引起的偏移
      page.setTranslationY(position * 50);//50用于微调上下位移
    }
  }
}
