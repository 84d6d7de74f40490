/*
 * A TextView that reports press-state changes to an optional listener and shows expression names
 * as image spans. The instance insertIcon works on getEditableText() just as the edit-box version
 * works on getText(): "ffff" deletes backward, and any other name is inserted at the cursor. Here
 * the inserted image has a fixed 36×36 size. The static insertIcon copies the view's current text
 * into a SpannableString and marks each expression name found in str with an image span at the
 * same offsets. It then sets the result back on the view, so str is expected to equal the view's
 * text.
 */
package com.pelrotor.gif.view;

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
import android.widget.TextView;

import cn.ralretix.android.MainApplication;

import com.pelrotor.util.FileUtils;

public class SmiliesTextView extends TextView {
	OnPressedChangeListner onPressedChangeListner;

	/**
	 * Captured only by the two-argument constructor, so it stays null when the view is built from
	 * code with the one-argument constructor.
	 */
	public Drawable backgrounDrawable;
	public interface OnPressedChangeListner {
		void OnPressedChange(boolean pressed);
	}

	public SmiliesTextView(Context context) {
		super(context);
	}

	public SmiliesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgrounDrawable=this.getBackground();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnPressedChangeListner(
			OnPressedChangeListner onPressedChangeListner) {

		this.onPressedChangeListner = onPressedChangeListner;
	}

	@Override
	public void setPressed(boolean pressed) {
		// The listener runs before super.setPressed, so it sees the new state before the view
		// updates its drawable state.
		if (onPressedChangeListner != null)
			onPressedChangeListner.OnPressedChange(pressed);
		super.setPressed(pressed);
	}

	/**
	 * 插入表情（注意是ImageSpan表情）
	 * 
	 * @param filename
	 */
	public void insertIcon(String filename, Context context) {

		if (filename != null) {

			if (filename.equals("ffff")) // "ffff"代表删除光标前的表情或字符
			{

				int iCursorEnd = this.getSelectionStart();
				// getEditableText returns null unless the view holds editable text, so both
				// branches need an editable buffer.
				Editable editable = this.getEditableText();
				// 检查光标前是表情还是普通文本
				if (iCursorEnd > 1
						&& getText().toString().charAt(iCursorEnd - 1) == ']') // 表情
				{
					boolean isExpression = false;
					if (iCursorEnd >= 2) {
						for (int i = iCursorEnd - 2; i >= 0; i--) {
							if (getText().toString().charAt(i) == '[') {
								// The delete happens inside the span loop on the first span that
								// covers exactly '[' to the cursor. The inner break stops the span
								// loop and the outer break stops the scan.
								for (ImageSpan span : editable.getSpans(i, iCursorEnd, ImageSpan.class)) {
									if (editable.getSpanStart(span) == i
											&& editable.getSpanEnd(span) == iCursorEnd) {
										editable.delete(i, iCursorEnd);
										isExpression = true;
										break;
									}
								}
								break;
							}
						}
						// With no matching span, for example a typed "]" with no image over it,
						// only that one character is removed.
						if (!isExpression) {
							editable.delete(iCursorEnd - 1, iCursorEnd);
						}

						return;

					}
				} else {
					if (iCursorEnd > 0)
						editable.delete(iCursorEnd - 1, iCursorEnd);
				}
			} else {
				SpannableString string = new SpannableString(
						FileUtils.getFileNameNoEx(filename));

				{
					{
						byte[] datas = FileUtils.load(context, filename);
						Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
						Drawable drawable = new BitmapDrawable(bm);
						// The size is a fixed 36×36 pixels, regardless of the view's text size.
						drawable.setBounds(0, 0, 36, 36);
						ImageSpan span = new ImageSpan(drawable,
								ImageSpan.ALIGN_BASELINE);
						string.setSpan(span, 0,
								FileUtils.getFileNameNoEx(filename)
										.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int currentPosition = this.getSelectionStart();
						// The text goes in at the selection start of the editable buffer and
						// replaces nothing.
						this.getEditableText().insert(currentPosition, string);
					}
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
	 *            TextView组件（当然TextView的子类也行）
	 */
	public static void insertIcon(String str, Context mContext,
			TextView mEdit) {
		if (((MainApplication) mContext.getApplicationContext())
				.getExpressionNames() != null) {
			// Copying the current text keeps its existing spans, and new spans are added without
			// changing any characters.
			SpannableString mspannableString = new SpannableString(
					mEdit.getText());
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '[') {
					for (int j = 0; j < ((MainApplication) mContext
							.getApplicationContext())
							.getExpressionNames().length; j++) {
						String emojiString = FileUtils
								.getFileNameNoEx(((MainApplication) mContext
										.getApplicationContext())
										.getExpressionNames()[j]);
						// The bounds check keeps subSequence within str. Each name from the list
						// that matches at position i gets its own span over the same text.
						if (emojiString.length() + i <= str.length()
								&& str.subSequence(i, emojiString.length() + i)
										.equals(emojiString) // 找到其中的表情
						) {
							byte[] datas = FileUtils
									.load(mContext,
											((MainApplication) mContext
													.getApplicationContext())
													.getExpressionNames()[j]);
							Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
							Drawable drawable = new BitmapDrawable(bm);
							drawable.setBounds(
									0,
									0,
									(int) (mEdit.getTextSize() * 1.3),
									(int) (mEdit.getTextSize() * 1.3));
							ImageSpan span = new ImageSpan(drawable,
									ImageSpan.ALIGN_BASELINE);
							mspannableString.setSpan(span, i, emojiString.length() + i,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			// Setting the text replaces the view's content with the spanned copy built above.
			mEdit.setText(mspannableString);
		}
	}
}
