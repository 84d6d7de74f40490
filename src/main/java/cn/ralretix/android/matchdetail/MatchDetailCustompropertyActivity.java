/*
 * Displays a match's summary and its list of custom title/content properties. The intent's
 * "matchJson" string is decoded with JsonParser and turned into a Match1d5. Its summary fills a
 * TextView, and each non-null entry of custom_property_list inflates one item row that is added to
 * a LinearLayout. If the extra is missing or parsing yields null, the screen keeps its layout
 * defaults. Back finishes with a slide-right animation.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.Match1d5;
import com.pelrotor.jason.JsonParser;

/**
 * 自定义属性页面
 */
public class MatchDetailCustompropertyActivity extends DJQBaseActivity {
	private View back;
	private TextView summary;
	private LinearLayout customproperty;
	/**
	 * Null until parsed; it stays null when the intent has no "matchJson".
	 */
	private Match1d5 match1d5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchdetailcustomproperty);

		back = findViewById(R.id.matchdetailcustomproperty_back);
		summary = (TextView) findViewById(R.id.matchdetailcustomproperty_summary);
		customproperty = (LinearLayout) findViewById(R.id.matchdetailcustomproperty_customproperty);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MatchDetailCustompropertyActivity.this.finish();
				MatchDetailCustompropertyActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
			}
		});

		 /*
        根据 INTENT 构造数据
         */
		Intent intent = this.getIntent();
		if (intent != null) {
			String matchJson = intent.getStringExtra("matchJson");
			if (matchJson != null) {
				match1d5 = Match1d5.getMatch1d5(JsonParser.decode(matchJson));
			}
		}
 /*
        生成界面
         */
		if (match1d5 != null) {
			summary.setText(match1d5.summary);
			// Removes any child views the layout placed in the container before the rows are
			// added.
			customproperty.removeAllViews();
			if (match1d5.custom_property_list != null && match1d5.custom_property_list.size() > 0) {
				for (int i = 0; i < match1d5.custom_property_list.size(); i++) {
					// Null list entries are skipped, so there can be fewer rows than entries; for
					// example, three entries with one null give two rows.
					if (match1d5.custom_property_list.get(i) != null) {
						FormatHolder formatHolder = new FormatHolder();
						// Inflating against the container with attachToRoot false gives the row
						// the container's layout params without attaching it; addView attaches it
						// below.
						formatHolder.ll = LayoutInflater.from(this).inflate(R.layout.matchdetailcustomproperty_item, customproperty, false);
						formatHolder.title = (TextView) formatHolder.ll.findViewById(R.id.matchdetailcustomproperty_title);
						formatHolder.content = (TextView) formatHolder.ll.findViewById(R.id.matchdetailcustomproperty_content);
						formatHolder.title.setText(match1d5.custom_property_list.get(i).title);
						formatHolder.content.setText(match1d5.custom_property_list.get(i).content);
						customproperty.addView(formatHolder.ll);
					}
				}
			}
		}
	}

	/**
	 * 自定义属性ViewHolder
	 */
	class FormatHolder {
		/**
		 * Holds the row's root view and its two TextViews for one loop pass; nothing keeps the
		 * holder after its row is added.
		 */
		public View ll;
		public TextView title, content;
	}

}
