/*
 * An EditText that shows expressions as ImageSpans drawn over their name text. The instance
 * insertIcon either deletes backward or inserts a file's base name at the cursor, covered by its
 * image at 1.3 times the text size. Deleting backward removes a whole "[...]" run when one image
 * span covers exactly that run; otherwise it removes one character. The static insertIcon searches
 * a string for names from the application's expression list. For each match it deletes that text
 * in the edit box and reinserts it with an image span at the same offset.
 */
package com.pelrotor.gif.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.ralretix.android.MainApplication;

import com.pelrotor.util.FileUtils;

public class SmiliesEditText extends EditText {

	public SmiliesEditText(Context context) {
		super(context);
	}

	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 插入表情（注意是ImageSpan表情）
	 * 
	 * @param filename
	 */
	public void insertIcon(String filename, Activity context) {

		if (filename != null) {

			// "ffff" is a command, not a file name, so nothing is loaded for it.
			if (filename.equals("ffff")) // "ffff"代表删除光标前的表情或字符
			{

				// Deletion is measured from the selection start, so with text selected only the
				// character or expression before that start is removed.
				int iCursorEnd = this.getSelectionStart();
				Editable editable = this.getText();
				// 检查光标前是表情还是普通文本
				if (iCursorEnd > 1
						&& getText().toString().charAt(iCursorEnd - 1) == ']') // 表情
				{
					boolean isExpression = false;
					if (iCursorEnd >= 2) {
						// Scans back to the nearest '[' and deletes from there to the cursor when an
						// image span covers exactly that text. Otherwise only the ']' is removed.
						for (int i = iCursorEnd - 2; i >= 0; i--) {
							if (getText().toString().charAt(i) == '[') {
								for (ImageSpan span : editable.getSpans(i, iCursorEnd, ImageSpan.class)) {
									// Only a span covering exactly '[' to the cursor counts. For
									// example, with "ab[smile]" and the cursor at 9, the '[' is at
									// 2, a span over 2–9 matches, and all 7 characters go, leaving
									// "ab".
									if (editable.getSpanStart(span) == i
											&& editable.getSpanEnd(span) == iCursorEnd)
										isExpression = true;
								}
								if (isExpression)
									editable.delete(i, iCursorEnd);
								break;
							}
						}
						if (!isExpression) {
							editable.delete(iCursorEnd - 1, iCursorEnd);
						}

						return;

					}
				} else {
					// This is the plain-character case; with the cursor at 0 nothing is deleted.
					if (iCursorEnd > 0)
						editable.delete(iCursorEnd - 1, iCursorEnd);
				}
			} else {
				// The inserted text is the file name without its extension. Backward deletion only
				// recognises it as one unit if that name begins with '[' and ends with ']'.
				SpannableString string = new SpannableString(
						FileUtils.getFileNameNoEx(filename));

				{
					byte[] datas = FileUtils.load(context,
							filename);
					Bitmap bm = BitmapFactory.decodeByteArray(datas, 0,
							datas.length);
					// The bounds give the image a size. For example, a text size of 40 px gives a
					// 52×52 image, cast down to an int.
					Drawable drawable = new BitmapDrawable(bm);

					// 图片大小为字号的1.3倍
					drawable.setBounds(
							0,
							0,
							(int) (this.getTextSize() * 1.3),
							(int) (this.getTextSize() * 1.3));
					ImageSpan span = new ImageSpan(drawable,
							ImageSpan.ALIGN_BASELINE);
					string.setSpan(span, 0,
							FileUtils.getFileNameNoEx(filename)
									.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The new text is inserted at the selection start and replaces nothing.
					int currentPosition = this.getSelectionStart();
					this.getText().insert(currentPosition, string);
				}
			}
		}
	}

	/**
	 * 
	 * @param str
	 *            str表示需要处理的字符串
	 * @param mContext
	 * @param mEdit
	 *            显示表情的输入框
	 */
	public static void insertIcon(String str, Context mContext,
			SmiliesEditText mEdit) {
		if (((MainApplication) mContext.getApplicationContext())
				.getExpressionNames() != null)
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '[') {
					for (int j = 0; j < ((MainApplication) mContext
							.getApplicationContext()).getExpressionNames().length; j++) {
						String emojiString = FileUtils
								.getFileNameNoEx(((MainApplication) mContext
										.getApplicationContext())
										.getExpressionNames()[j]);
						// The length check keeps subSequence inside str before names are compared
						// at position i.
						if (emojiString.length() + i <= str.length()
								&& str.subSequence(i, emojiString.length() + i)
										.equals(emojiString) // 找到其中的表情
						) {
							// 删除原表情字符
							Editable mEditeable = mEdit.getText();
							// The same text is deleted and reinserted at the same offset, so the
							// length is unchanged and later indices in str still line up with the
							// box. This depends on str matching the box's text.
							mEditeable.delete(i, emojiString.length() + i);
							SpannableString string = new SpannableString(
									emojiString);
							byte[] datas = FileUtils.load(mContext,
									((MainApplication) mContext
											.getApplicationContext())
											.getExpressionNames()[j]);
							Bitmap bm = BitmapFactory.decodeByteArray(datas, 0,
									datas.length);
							Drawable drawable = new BitmapDrawable(bm);
							drawable.setBounds(
									0,
									0,
									(int) (mEdit.getTextSize() * 1.3),
									(int) (mEdit.getTextSize() * 1.3));
							ImageSpan span = new ImageSpan(drawable,
									ImageSpan.ALIGN_BASELINE);
							string.setSpan(span, 0, emojiString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// 插入图片
							mEdit.getText().insert(i, string);
						}
					}
				}
			}

	}
}
