/*
 * Shows one message passed in the "news" extra: its title, its send time (HH:mm when sent today,
 * yy/MM/dd otherwise) and its content with full-width ASCII forms turned into half-width ones.
 * initViews reads the extra first and uses it for every field, so the extra must be present when
 * the screen starts.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.util.db.News;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class NewsDetailActivity extends Activity implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private News news;
	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		initViews();
	}

	/**
	 * 退出时效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void initViews() {
		news = (News) getIntent().getSerializableExtra("news");

		backView = (ImageView) this.findViewById(R.id.image_view);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.page_title);
		titleView.setText(getResources()
				.getString(R.string.title_activity_news));

		titleText = (TextView) this.findViewById(R.id.title);
		timeText = (TextView) this.findViewById(R.id.time);
		contentText = (TextView) this.findViewById(R.id.content);

		titleText.setText(news.messageTitle);
		String times = dateFormat.format(new Date(news.messageSendDateTime));
		if (dateFormat.format(new Date()).equals(times))
			timeText.setText(timeFormat.format(new Date(news.messageSendDateTime)));
		else
			timeText.setText(times);
		contentText.setText(toHalfWidth(news.messageContent));
	}

	/**
	 * 将全角字符转换为半角字符
	 */
	public String toHalfWidth(String input) {
		// A null input throws NullPointerException; an empty string comes back empty.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// For example, U+FF21 (65313) becomes 65313 - 65248 = 65, which is 'A'. Both bounds of
			// the range test are exclusive, so U+FF00 and U+FF5F are left unchanged.
			if (c[i] == '　') // 全角空格转为半角空格
				c[i] = ' ';
			else if (c[i] > '\uFF00' && c[i] < '\uFF5F') // 全角字符 65281~65374 对应半角字符 33~126，相差 65248
				c[i] -= 65248;
		}
		return new String(c);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_view:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
