/*
 * Shows a swipeable guide of four full-screen images over a background from MainApplication, with
 * one indicator dot per page. Page views are built once into imgs, and the pager adapter adds and
 * removes those same ImageViews by position; the page listener recolours dots and shows the use
 * button only on the last page. Sizes of the button, dots and dot row are scaled from a
 * 1920-pixel-tall reference to the device height. Both buttons simply finish the activity, and
 * resume and pause report page timing to the analytics agent.
 */
package cn.ralretix.android.start;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.device.DeviceInfo;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends DJQBaseActivity {

	/**
	 * Page order follows this array; its length fixes the number of pages and dots.
	 */
	private int[] imgres = {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
	private ViewPager viewpager;
	private List<ImageView> imgs;
	private View cancel;
	private View use;
	private ImageView[] points;
	/**
	 * Index of the last selected page, updated by the page listener.
	 */
	private int choose;
	private ImageView full;
	private ImmersionBar iMmersionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide2);
		iMmersionBar = ImmersionBar.with(this);
		iMmersionBar.transparentStatusBar().statusBarDarkFont(true).keyboardEnable(true).init();
		full = (ImageView) findViewById(R.id.guide_bg);
		full.setImageDrawable(MainApplication.getApplication().getGuideBackGroud());
		cancel = findViewById(R.id.guide_cancel);
		use = findViewById(R.id.guide_use);
		viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) use.getLayoutParams();
		// Example: on a 1280-pixel-tall screen the button is 116*1280/1920 ≈ 77 pixels high with a
		// bottom margin of 297*1280/1920 = 198 pixels.
		linearParams.height = (int) (116.0f * DeviceInfo.getHeight(this) / 1920.0f);
		linearParams.bottomMargin = (int) (297.0f * DeviceInfo.getHeight(this) / 1920.0f);
		use.setLayoutParams(linearParams);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置显示图片
		imgs = new ArrayList<ImageView>();
		for (int i = 0; i < imgres.length; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageDrawable(BitmapUtils.getDrawable(this, imgres[i]));
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imgs.add(imageView);
		}
		//定义PagerAdapter
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is its own ImageView, so identity is enough to match a view to
				// a page.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imgs.size();
			}

			// The pooled ImageView for a position is removed here and re-added in instantiateItem,
			// so no page view is created after onCreate.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(imgs.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(imgs.get(position));
				return imgs.get(position);
			}
		};

		// Must run after imgs is filled, since the dot array is sized from it.
		initCirclePoint();

		viewpager.setAdapter(mPagerAdapter);
		//状态改变监听
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				//让点变亮
				choose = arg0;
				// The selected dot is set red and every other dot black; selecting page 2 leaves
				// dot 2 red and dots 0, 1 and 3 black.
				for (int i = 0; i < points.length; i++) {
					points[arg0].setBackgroundResource(R.drawable.ico_guide_point_red);
					if (arg0 != i) {
						points[i].setBackgroundResource(R.drawable.ico_guide_point_black);
					}
				}
				// The use button appears only on the last page, index imgs.size()-1, which is 3
				// with four images.
				if (arg0 == imgs.size() - 1) {
					use.setVisibility(View.VISIBLE);
				} else {
					use.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/*
	* 初始化指示点，每页一个
	 */
	private void initCirclePoint() {
		ViewGroup layout_viewpoints = (ViewGroup) findViewById(R.id.guide_viewpoints);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_viewpoints.getLayoutParams();
		// Integer arithmetic: on a 1280-pixel-tall screen the dot row sits 96*1280/1920 = 64
		// pixels above the bottom.
		layoutParams.bottomMargin = DeviceUtils.getScreenHeight(this) * (96) / 1920;

		layout_viewpoints.requestLayout();

		points = new ImageView[imgs.size()];

		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Dot size scales the same way: 60x28 pixels at 1920 high, 40x18 at 1280 high, since
			// fractions are dropped.
			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(DeviceUtils.getScreenHeight(this) * (60 )/ 1920, DeviceUtils.getScreenHeight(this) * (28) / 1920);
			imageView.setLayoutParams(layoutParam);
			points[i] = imageView;
			// Page 0 starts red, matching the pager's initial position.
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.ico_guide_point_red);//设置灰色或者红色
			} else {
				points[i].setBackgroundResource(R.drawable.ico_guide_point_black);
			}
			layout_viewpoints.addView(points[i]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iMmersionBar != null) {
			iMmersionBar.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currentActivity = this;
		// Page start and resume pair with page end and pause in onPause, keyed by the simple class
		// name, so time on this screen is reported.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Page end is reported before super.onPause, mirroring the order used in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
